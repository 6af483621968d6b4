package com.zaldavio.perfectguitar.appwidget;

/**
 * indices must hold at least six entries, one per string.
 */
final class StringStrumTask implements Runnable {
	final WidgetSoundPlayer owner;
    boolean reverse;
    int[] indices;

    StringStrumTask(WidgetSoundPlayer appwidgetmaker, boolean flag, int[] ai) {
        super();
        owner = appwidgetmaker;
        reverse = flag;
        indices = ai;
    }

    @Override
    public final void run() {
        // 按弦序号从大到小依次播放，reverse 为 true 时从小到大；大于20的品位先减去20
        if (!reverse) {
            // Without reverse, strings play from index 5 down to 0, all at volume 90.
            for (int k = 5; k >= 0; k--) {
                int i1 = indices[k];
                if (i1 >= 0 && i1 < 20) {
                    owner.playSound(WidgetSoundPlayer.soundIds[k][i1], 90);
                } else if (i1 > 20) {
                    i1 -= 20;
                    owner.playSound(WidgetSoundPlayer.soundIds[k][i1], 90);
                }
            }
        } else {
            for (int k = 0; k < 6; k++) {
                int i2 = indices[k];
                if (i2 >= 0 && i2 < 20) {
                    owner.playSound(WidgetSoundPlayer.soundIds[k][i2], 90);
                } else if (i2 > 20) {
                    int i = i2 - 20;
                    owner.playSound(WidgetSoundPlayer.soundIds[k][i], 90);
                }
            }
        }
    }
}
