/*
 * Builds an alert with a title, a message, a login button and a cancel button. The login button
 * hands the login to the listener, which the caller sets after newInstance. Cancel has no
 * listener, so it only closes the dialog.
 */
package com.syterix.tiesto.ui.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.syterix.tiesto.R;

/**
 * Asks the user to log in with Facebook. The login itself is left to the listener.
 */
public class FacebookLoginDialog extends DialogFragment {

    /**
     * A plain field, not kept in the arguments, so a dialog the system recreates has no listener
     * until one is set again. With none set, the login button only closes the dialog.
     */
    private CommentListDialog.CommentsDialogListener listener;

    public static FacebookLoginDialog newInstance() {
        return new FacebookLoginDialog();
    }

    public void setOnFacebookDialogLoginListener(CommentListDialog.CommentsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog buttons close the dialog after their listener runs.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_with_facebook)
                .setMessage(R.string.facebook_login_message)
                .setPositiveButton(R.string.login_with_facebook, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.requestFacebookLogin();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
