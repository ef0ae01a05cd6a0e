/*
 * Sets up the settings screen: it shows how much space the podcast directory takes, and offers a
 * delete-all button and a logout button. The delete button opens a confirmation dialog, and only
 * that dialog's callback tells FileManager to delete the saved podcasts. The activity is handed to
 * FileManager as its OnTaskListener, and onFinish re-reads the size into the same label. Logout
 * fires the server call and then clears the local login at once: the stored user, the Facebook
 * session and the logout button.
 */
package com.syterix.tiesto.ui.activities;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.login.LoginManager;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.AnalyticsHelper;
import com.syterix.tiesto.util.DialogFactory;
import com.syterix.tiesto.util.FileManager;
import com.syterix.tiesto.util.OnTaskListener;
import com.syterix.tiesto.util.PreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the space the saved podcasts take, deletes them all after a confirmation, and logs the
 * user out.
 */
public class SettingsActivity extends BaseActivity implements OnTaskListener {

    private FileManager fileManager;
    private TextView lblSavedPodcastsSize;
    private View btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.title_activity_settings);

        // The second argument makes this activity the OnTaskListener, so FileManager's onFinish
        // calls refresh the size label.
        fileManager = new FileManager(this, this);
        lblSavedPodcastsSize = (TextView) findViewById(R.id.lblSavedPodcastsSize);
        // The size is read here once; after that only onFinish reads it again.
        showSavedPodcastsSize();

        findViewById(R.id.btnDeleteAllPodcasts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.createConfirmDeleteDialog(SettingsActivity.this,
                        getString(R.string.delete_all_podcasts_title),
                        getString(R.string.delete_all_podcasts_message), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Runs only from the dialog's callback, so nothing is deleted
                                // unless the user confirms.
                                fileManager.deleteAllSavedPodcasts();
                            }
                        });
            }
        });

        btnLogout = findViewById(R.id.btnLogout);
        // Visibility is decided once, at creation, from whether a user is stored; logout hides the
        // button again, and nothing here shows it later.
        btnLogout.setVisibility(PreferencesHelper.use().getUser() != null ? View.VISIBLE : View.GONE);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag("Settings");
    }

    private void showSavedPodcastsSize() {
        lblSavedPodcastsSize.setText(getString(R.string.settings_saved_space, fileManager.getPodcastDirectorySize()));
    }

    /**
     * Called before the files are gone, so the size is read once the deletion has run.
     */
    @Override
    public void onFinish() {
        // View.post queues the refresh on the UI thread, so the label may be touched whichever
        // thread calls onFinish.
        lblSavedPodcastsSize.post(new Runnable() {
            @Override
            public void run() {
                showSavedPodcastsSize();
            }
        });
    }

    /**
     * The server call carries the token, so it is made before the stored user is cleared.
     */
    private void logout() {
        // Both callbacks are empty, so the server's answer is ignored and the local logout below
        // goes ahead without waiting for it.
        RestClient.getTiestoApiService().logout().enqueue(new Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {
            }
        });
        PreferencesHelper.use().logout();
        LoginManager.getInstance().logOut();
        AnalyticsHelper.use().sendFacebookLogoutEvent();
        // Tells the screens listening for app-wide updates, such as the podcast list whose
        // constant is sent, that the Facebook user has logged out.
        mApp.broadcastUpdateUICommand(new String[]{PodcastListFragment.FACEBOOK_LOGOUT}, new String[]{""});
        btnLogout.setVisibility(View.GONE);
    }

    @Override
    protected int getNavDrawerPosition() {
        return 7;
    }
}
