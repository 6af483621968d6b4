package com.zaldavio.perfectguitar.ui;

/**
 * Told when the user closes a tip by touching outside its anchor.
 */
public interface TipListener {
    public void onTipClosed();
}
