package com.syterix.tiesto.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syterix.tiesto.TiestoApp;
import com.syterix.tiesto.util.TiestoImpl;

/**
 * Fragment base that shows errors as a snackbar and keeps a reference to the application object
 * while the fragment is attached.
 */
public class BaseFragment extends Fragment implements TiestoImpl {

    TiestoApp mApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the error message in a snackbar when the fragment has a view.
     *
     * @param error error message
     */
    @Override
    public void handleError(String error) {
        View view = getView();
        if (view != null) {
            Snackbar.make(view, error, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Any fragments that need to respond to network connectivity changes should override this.
     * <p/>
     * NOTE: Do not override if fragment does not care about network connectivity.
     *
     * @param isConnected network connectivity status
     */
    @Override
    public void handleConnectionChange(boolean isConnected) {

    }

    @Override
    public String TAG() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the application class to be TiestoApp. mApp is non-null only between
        // onAttach and onDetach.
        mApp = (TiestoApp) context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        // Cleared before super so that no application reference outlives the attachment.
        mApp = null;
        super.onDetach();
    }
}
