/*
 * Public static int arrays grouped by name, which any code that needs a set reads directly. The
 * references are final, but the elements can still be assigned, so every reader shares whatever
 * values the arrays hold at that moment.
 */
package com.zaldavio.perfectguitar;

public final class StyleableAttrs {
    public static final int[] gallerySlotAttrs = {2130771968, 2130771969, 2130771970};
    /**
     * Fourteen values in ascending order; code that indexes into this array depends on their
     * positions, so entries shouldn't be reordered or removed.
     */
    public static final int[] keyboardViewAttrs =
        {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984};
    public static final int[] rotationAttrs = {2130772000};
    public static final int[] shadowAttrs = {2130772001};
    public static final int[] indicatorAttrs = {2130771985, 2130771986, 2130771987, 2130771988};
    public static final int[] waveformAttrs = {2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995,
            2130771996, 2130771997, 2130771998, 2130771999};
    public static final int[] knobAttrs = {2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021,
            2130772022};
    public static final int[] pianoKeyAttrs = {2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014};
    public static final int[] labelAttrs = {2130772006, 2130772007};
}
