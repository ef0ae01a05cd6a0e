/*
 * Settings is tested against the test server and the app's stored state. savePodcast fakes a saved
 * podcast in the three places the app keeps one, so the size label and Delete All have something
 * to work on. logIn posts to the server's login endpoint and stores the returned user and token
 * through PreferencesHelper, the way the app does, so Settings shows Log out. listenToBroadcasts
 * collects local UPDATE_UI_ACTION intents, which logout must send to the lists.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syterix.tiesto.data.datamanagement.LocalDatabase;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.PodcastContainer;
import com.syterix.tiesto.ui.activities.SettingsActivity;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings shows the space the saved podcasts take, deletes them all, and logs out.
 */
public class SettingsTest extends AppTest {

    @Test
    public void showsTheSavedSpaceAndDeleteAllEmptiesSavedPodcastsAndTheFolder() throws Exception {
        File file = savePodcast("cl459-1");
        SettingsActivity settings = launch(SettingsActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.lblSavedPodcastsSize);
        // The sparse file made by savePodcast is 1.5 GB, so the label shows "1.5".
        assertEquals(settings.getString(R.string.settings_saved_space, "1.5"), size.getText().toString());

        settings.findViewById(R.id.btnDeleteAllPodcasts).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The idle gives the deletion and the label refresh time to run before the checks.
        idle(200);
        assertEquals(0, LocalDatabase.getPodcastsSavedCount());
        assertTrue(app.getCachedPodcasts().isEmpty());
        assertFalse(file.exists());
        // With the folder empty the label is refreshed to "0".
        assertEquals(settings.getString(R.string.settings_saved_space, "0"), size.getText().toString());
    }

    @Test
    public void logOutClearsTheUserTellsTheServerAndTheLists() throws Exception {
        String token = logIn();
        // A non-null answer shows the server accepts the token now, which gives the later null
        // answer its meaning.
        assertNotNull(HomeTest.json(server, "/podcasts/favorite?from=1&count=15", token));
        // The receiver is registered before logout so its broadcast cannot be missed.
        List<Intent> broadcasts = listenToBroadcasts();
        SettingsActivity settings = launch(SettingsActivity.class);
        View logout = settings.findViewById(R.id.btnLogout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The stored user is cleared and the button hidden as soon as the click returns; the
        // server call comes later and is awaited.
        assertNull(PreferencesHelper.use().getUser());
        assertFalse(app.getSharedPreferences("localstorage", Context.MODE_PRIVATE).contains("user"));
        assertEquals(View.GONE, logout.getVisibility());
        waitUntil(() -> server.requests().contains("POST /user/logout"));
        // The server has let go of the token.
        waitUntil(() -> HomeTest.json(server, "/podcasts/favorite?from=1&count=15", token) == null);
        // Exactly one broadcast is expected, and it carries the FACEBOOK_LOGOUT extra.
        waitUntil(() -> broadcasts.size() == 1);
        assertTrue(broadcasts.get(0).hasExtra(PodcastListFragment.FACEBOOK_LOGOUT));
    }

    /* Branches */

    @Test
    public void cancellingTheConfirmationKeepsTheSavedPodcasts() throws Exception {
        File file = savePodcast("cl459-1");
        SettingsActivity settings = launch(SettingsActivity.class);
        settings.findViewById(R.id.btnDeleteAllPodcasts).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Negative dismisses the confirmation, so nothing may be deleted.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        idle(200);
        assertEquals(1, LocalDatabase.getPodcastsSavedCount());
        assertTrue(app.getCachedPodcasts().containsKey("cl459-1"));
        assertTrue(file.exists());
    }

    @Test
    public void withoutAUserThereIsNoLogOut() {
        SettingsActivity settings = launch(SettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.btnLogout).getVisibility());
    }

    /**
     * A saved podcast as the app keeps it: database row, cached entry and a 1.5 GB (sparse) file.
     */
    private File savePodcast(String id) throws Exception {
        Podcast podcast = new Podcast();
        podcast.id = id;
        podcast.isCached = true;
        // The podcast is marked cached and saved to the database before its cached entry and file
        // are made, matching what a finished download leaves.
        podcast.save();
        app.getCachedPodcasts().put(id, new PodcastContainer(podcast));
        File file = new File(app.getPodcastLocalPath(podcast));
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // 3L keeps the product a long: 3 * 1024 * 1024 * 1024 is 3,221,225,472, past the int
            // limit of 2,147,483,647; halved, it is 1,610,612,736 bytes, 1.5 GB.
            out.setLength(3L * 1024 * 1024 * 1024 / 2);
        }
        return file;
    }

    /**
     * Logs in at the server as the app does and stores the user; returns the user's token.
     */
    private String logIn() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/user/login").openConnection();
        // With output enabled and a body written, HttpURLConnection sends the request as a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("{\"fbId\":\"1001\",\"accessToken\":\"fb-token\",\"firstname\":\"Ann\"}".getBytes("UTF-8"));
        }
        // Reading the input stream sends the request and waits for the server's answer, a JSON
        // user object.
        JsonObject user = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8"))
                .getAsJsonObject();
        String token = user.get("userToken").getAsString();
        // The whole user JSON and its token are stored, so the app treats the user as logged in.
        PreferencesHelper.use().setLogin(user.toString(), token);
        return token;
    }

    private List<Intent> listenToBroadcasts() {
        List<Intent> received = new ArrayList<>();
        // Only intents with TiestoApp.UPDATE_UI_ACTION reach the list; it fills as they are
        // delivered.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(TiestoApp.UPDATE_UI_ACTION));
        return received;
    }
}
