package com.cyvano.minecrafte.action;

/**
 * Button clicks of a dialog shown by {@link DialogHelper}.
 */
public interface DialogCallback {

    /**
     * Called on a positive click; the dialog closes afterwards.
     */
    void onPositive();

    void onNegative();
}
