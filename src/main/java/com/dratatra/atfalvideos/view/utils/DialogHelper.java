/*
 * Builds AlertDialogs and shows them at once. The confirm buttons adapt View listeners, so callers
 * pass the same listener type they use for plain buttons.
 */
package com.dratatra.atfalvideos.view.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dratatra.atfalvideos.R;

/**
 * Message and yes/no dialogs; a button runs its listener, and the dialog closes.
 */
public class DialogHelper {

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void showConfirmDialog(Context context, String message,
                                         View.OnClickListener yesListener, View.OnClickListener noListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, run(yesListener))
                .setNegativeButton(android.R.string.no, run(noListener))
                .show();
    }

    /**
     * Wraps a View listener as a dialog listener and hands it the pressed dialog Button as its
     * View.
     */
    private static DialogInterface.OnClickListener run(final View.OnClickListener listener) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, the ids getButton expects.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
