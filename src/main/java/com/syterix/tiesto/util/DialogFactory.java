/*
 * Builds and at once shows a Material dialog with a delete button and the platform's cancel
 * button, handing the given callback to the positive button.
 */
package com.syterix.tiesto.util;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.syterix.tiesto.R;

public class DialogFactory {

    /**
     * Static helpers only, so nothing creates an instance.
     */
    private DialogFactory() {
    }

    /**
     * Shows a delete confirmation. The callback runs only when the user confirms.
     */
    public static MaterialDialog createConfirmDeleteDialog(Activity activity, String title, String message,
                                                           MaterialDialog.SingleButtonCallback onConfirm) {
        // show() both displays the dialog and returns it, so the caller gets the live instance.
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(message)
                .positiveText(R.string.delete)
                .negativeText(android.R.string.cancel)
                .onPositive(onConfirm)
                .show();
    }
}
