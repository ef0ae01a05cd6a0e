/*
 * Tests that favouriting a podcast with no user logged in goes through the Facebook dialog, stores
 * the returned user, and reloads the favourites and all-podcasts lists. Before the UI part, the
 * REST client is used directly to log the same Facebook id in, add cl458-1 as a favourite on the
 * server and clear the token, so the server has a favourite to send back after the app's login.
 * openAllTab, chooseFromRowMenu, fragmentWith and the all fragment come from PodcastScreenTest.
 */
package com.syterix.tiesto;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;

/**
 * Logging in with Facebook from the podcast lists.
 */
public class LoginTest extends PodcastScreenTest {

    @Test
    public void favouritingWithoutAUserLogsInAndTheListsReloadWithTheUsersFavourites() throws Exception {
        // This install's Facebook user already keeps cl458-1 among its favourites on the server.
        User user = new User();
        user.fbId = "100000000000042";
        user.accessToken = "t";
        // The stored user's fbId is later expected to match the id written here.
        app.getSharedPreferences("com.facebook.login.LoginManager", Context.MODE_PRIVATE).edit().putString("userId", user.fbId).commit();
        // The token from the login answer authorises addToFavorites; setting null afterwards
        // leaves the app with no user.
        RestClient.setupTiestoRestClient(RestClient.getTiestoApiService().login(user).execute().body().authToken);
        RestClient.getTiestoApiService().addToFavorites("cl458-1").execute();
        RestClient.setupTiestoRestClient(null);

        openAllTab();
        // The favourites list must exist and show its login button, which shows that no user is
        // set.
        waitUntil(() -> TiestoApp.podcastListAdapterFav != null && loginView() != null && loginView().isShown());
        // Favouriting row 1 without a user opens the dialog tagged facebookDialog.
        chooseFromRowMenu(1, MENU_FAVOURITE);
        DialogFragment login = (DialogFragment) all.getChildFragmentManager().findFragmentByTag("facebookDialog");
        ((AlertDialog) login.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // After login the favourites list reloads to the single favourite kept on the server.
        waitUntil(() -> TiestoApp.podcastListAdapterFav.getPodcastCount() == 1);
        assertEquals(user.fbId, PreferencesHelper.use().getUser().fbId);
        assertNotNull(PreferencesHelper.use().getUser().authToken);
        assertEquals("cl458-1", TiestoApp.podcastListAdapterFav.getItem(0).id);
        assertFalse(loginView().isShown());
        // The all list also reloads, with cl458-1 marked as a favourite.
        waitUntil(() -> TiestoApp.podcastListAdapterAll.currentPodcastList().stream().anyMatch(p -> p.id.equals("cl458-1") && p.isFavorite));

        // A login with another account replaces the stored user.
        User other = new User();
        other.fbId = "100000000000043";
        // Calling onFacebookLogin directly skips the dialog.
        all.onFacebookLogin(other);
        assertEquals(other.fbId, PreferencesHelper.use().getUser().fbId);
    }

    private View loginView() {
        // The login button lives in the fragment whose list uses the favourites adapter.
        return fragmentWith(TiestoApp.podcastListAdapterFav).getView().findViewById(R.id.btnFacebookLogin);
    }
}
