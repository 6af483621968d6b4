package com.zaldavio.perfectguitar.guitar;

final class ActionThread extends Thread {
    final GuitarActivity activity;
    int action;

    ActionThread(GuitarActivity activity, int action) {
        super();
        this.activity = activity;
        this.action = action;
    }

    /**
     * Only action 2 does work: loadChords runs on this new thread. Other values end at
     * once.
     */
    public final void run() {
        switch (action) {
        case 2:
            activity.loadChords();
            return;
        }
    }
}
