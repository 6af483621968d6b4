/*
 * Builds paths under a PerfectPiano folder on external storage and creates folders when they are
 * missing. getAppDirectory is the root of every path: it returns null when the storage root isn't
 * writable, and otherwise makes sure the folder and a .nomedia marker exist. The subfolder getters
 * append Learning, Learnmode or Guitar, create that folder, and pass a null root straight through,
 * so callers must treat null as storage being unavailable. Nothing is cached, so each call checks
 * the file system again.
 */
package com.zaldavio.perfectguitar;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class StoragePaths {
    public static String getAppDirectory() {
        File path = Environment.getExternalStorageDirectory();
        String appDir = null;
        if (!path.canWrite()) {
            appDir = null;
        } else {
            // For example, a storage root of /sdcard gives /sdcard/PerfectPiano; the result of
            // mkdir is not checked.
            appDir = path.toString() + File.separator + "PerfectPiano";
            File dir = new File(appDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            
            // 防止媒体库扫描到文件
            File nomedia = new File(appDir + File.separator + ".nomedia");
            if (!nomedia.exists()) {
                // A failure to create the marker is only printed, and the directory path is still
                // returned.
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return appDir;
    }
    
    /**
     * Returns false when storage is unavailable or the file is absent; calling it also creates the
     * Learning folder if it is missing.
     */
    public static boolean hasLearningFile(String name) {
        String dir = getLearningDir();
        if (dir == null) return false;
        
        File learning = new File(dir, name);
        return learning.exists();
    }
    
    /**
     * Returns true whenever dir is non-null, even if the file didn't exist or delete returned
     * false; only a null dir gives false.
     */
    public static boolean deleteFile(String dir, String name) {
        boolean res;
        
        if (dir == null) {
            res = false;
        } else {
            File learning = new File(dir, name);
            if (learning.exists()) {
                learning.delete();
            }
            
            res = true;
        }
        
        return res;
    }

    /**
     * Appends matching entries from path to files without clearing the list. It returns true
     * whenever the app directory is available, even when path is missing or isn't a directory and
     * nothing is added. path itself need not lie under the app directory.
     */
    public static boolean listFiles(ArrayList<File> files, String path, String extension) {
        boolean res = false;
        ExtensionFilter pathFilter = new ExtensionFilter(extension);
        
        if (getAppDirectory() != null) {
            File internal = new File(path);
            if (internal.exists() && internal.isDirectory()) {
                for (String name : internal.list(pathFilter)) {
                    files.add(new File(internal, name));
                }
            }
            
            res = true;
        }
        
        return res;
    }
    
    public static String getLearningDir() {
        String root = getAppDirectory();
        String dir;
        
        if (root == null) {
            dir = null;
        } else {
            dir = root + File.separator + "Learning";
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        
        return dir;
    }
    
    public static String getLearnmodeDir() {
        String root = getAppDirectory();
        String dir;
        
        if (root == null) {
            dir = null;
        } else {
            dir = root + File.separator + "Learnmode";
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        
        return dir;
    }
    
    public static String getGuitarDir() {
        String root = getAppDirectory();
        String dir;
        
        if (root == null) {
            dir = null;
        } else {
            dir = root + File.separator + "Guitar";
            File f = new File(dir);
            if (!f.exists()) {
                f.mkdir();
            }
        }
        
        return dir;
    }
    
    /**
     * For root /sdcard/PerfectPiano this returns
     * /sdcard/PerfectPiano/Guitar/last_chords_list.json; mkdirs creates only the Guitar folder,
     * not the file.
     */
    public static String getLastChordsFile() {
        String root = getAppDirectory();
        String path = null;
        if (root != null) {
            path = root + File.separator + "Guitar"
                    + File.separator + "last_chords_list.json";
            File f = new File(path);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
        }
        return path;
    }
}
