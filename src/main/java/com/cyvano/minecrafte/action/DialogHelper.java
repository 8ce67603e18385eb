package com.cyvano.minecrafte.action;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Shows simple two-button dialogs.
 */
public final class DialogHelper {

    /**
     * Only static helpers; no instances.
     */
    private DialogHelper() {
    }

    /**
     * Shows an AlertDialog with a title, a message and two buttons. Either button reports its
     * click to the callback and closes the dialog.
     */
    public static void showDialog(Context context, String positiveLabel, String negativeLabel,
                                  String title, String message, final DialogCallback callback) {
        // The callback is first used on a click, so a null callback fails only when a button is
        // pressed, not when the dialog is shown.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button closes the dialog by itself.
                        callback.onPositive();
                    }
                })
                .setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onNegative();
                    }
                })
                .show();
    }
}
