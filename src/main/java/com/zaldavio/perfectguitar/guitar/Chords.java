/*
 * Holds one chord as a serializable value: its name, base and alternative chord strings, and two
 * six-entry arrays, one value per string. ChordsLibraryActivity fills lists of these through Gson
 * and passes them as intent extras, and equality rests on the toString text.
 */
package com.zaldavio.perfectguitar.guitar;

import java.io.Serializable;
import java.util.Arrays;

public class Chords implements Serializable{
    private static final long serialVersionUID = 6549058324815564009L;
    /**
     * Both arrays default to six zeros; the setters store the given array rather than copying it.
     */
    int[] fingers = new int[6];
    int[] capo = new int[6];
    String baseChords;
    String altChords;
    String name;

    @Override
    public boolean equals(Object o) {
        // Chords whose five fields print alike are equal; a null argument throws, and when the
        // texts differ the result falls back to identity.
        boolean isEqual = toString().equals(o.toString());
        return isEqual ? isEqual : super.equals(o);
    }

    public String getAltChords() {
        return altChords;
    }

    public String getBaseChords() {
        return baseChords;
    }

    public int[] getCapo() {
        // Returns the stored array itself, so a caller's changes alter this chord.
        return capo;
    }

    public int[] getFingers() {
        return fingers;
    }

    public String getName() {
        return name;
    }

    public void setAltChords(String altChords) {
        this.altChords = altChords;
    }

    public void setBaseChords(String baseChords) {
        this.baseChords = baseChords;
    }

    public void setCapo(int[] capo) {
        this.capo = capo;
    }

    public void setFingers(int[] fingers) {
        this.fingers = fingers;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with string fields appended unquoted, e.g.
        // {"name":Am,...,"fingers":[0, 1, ...]}; equals depends on this exact format.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"name\":");
        sb.append(name);
        sb.append(",\"baseChords\":");
        sb.append(baseChords);
        sb.append(",\"altChords\":");
        sb.append(altChords);
        sb.append(",\"fingers\":");
        sb.append(Arrays.toString(fingers));
        sb.append(",\"capo\":");
        sb.append(Arrays.toString(capo));
        sb.append("}");
        return sb.toString();
    }
}
