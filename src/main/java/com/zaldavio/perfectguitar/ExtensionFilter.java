/*
 * Filename filter that accepts names ending in the given suffix; the match is case-sensitive and
 * the directory argument is never used.
 */
package com.zaldavio.perfectguitar;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
    private final String suffix;
    
    ExtensionFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.endsWith(suffix);
    }
}
