/*
 * A Runnable that plays a chord's six strings one after another through the owning player, passing
 * 90 to playSound for each string.
 */
package com.zaldavio.perfectguitar.appwidget;

final class StringStrumTask implements Runnable {
	final WidgetSoundPlayer owner;
    boolean reverse;
    /**
     * Holds one fret value per string, so six entries are required.
     */
    int[] indices;

    StringStrumTask(WidgetSoundPlayer owner, boolean reverse, int[] indices) {
        super();
        this.owner = owner;
        this.reverse = reverse;
        this.indices = indices;
    }

    @Override
    public final void run() {
        // 按弦序号从大到小依次播放，reverse 为 true 时从小到大；大于20的品位先减去20
        if (!reverse) {
            // Values 0 to 19 index fretKeys directly. Values above 20 have 20 subtracted, so 23
            // plays fret 3. Negative values and exactly 20 are skipped, leaving that string
            // silent.
            for (int k = 5; k >= 0; k--) {
                int fret = indices[k];
                if (fret >= 0 && fret < 20) {
                    owner.playSound(WidgetSoundPlayer.fretKeys[k][fret], 90);
                } else if (fret > 20) {
                    fret -= 20;
                    owner.playSound(WidgetSoundPlayer.fretKeys[k][fret], 90);
                }
            }
        } else {
            for (int k = 0; k < 6; k++) {
                int fret = indices[k];
                if (fret >= 0 && fret < 20) {
                    owner.playSound(WidgetSoundPlayer.fretKeys[k][fret], 90);
                } else if (fret > 20) {
                    owner.playSound(WidgetSoundPlayer.fretKeys[k][fret - 20], 90);
                }
            }
        }
    }
}
