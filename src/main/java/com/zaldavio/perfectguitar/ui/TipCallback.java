package com.zaldavio.perfectguitar.ui;

/**
 * Told when the user touches the anchor a tip points at.
 */
public interface TipCallback {
    public void onAnchorClick();
}
