/*
 * Runs a two-step login: Facebook's LoginManager yields an access token, whose user id and token,
 * plus the profile's names when present, are posted to the server's login call. A returned user
 * carrying an auth token goes to the listener's success method; an error body, a missing token, a
 * transport failure or a Facebook error goes to its fail method. The host screen must pass its
 * onActivityResult through, since that is the only way the callback manager hears Facebook's
 * answer. Each instance is built around either an activity or a fragment, and login starts from
 * whichever was given.
 */
package com.syterix.tiesto.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.User;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs the user in with Facebook, then on the podcast server, which answers with the user and
 * its token. The screen hears the outcome through FacebookManagerListener.
 */
public class FacebookManager {

    /**
     * Only the public profile is requested, which is enough for the id and the names read below.
     */
    private static final List<String> READ_PERMISSIONS = Collections.singletonList("public_profile");

    private Activity activity;
    private Fragment fragment;
    /**
     * One per manager; the callback registered in loginWithFacebook is tied to this instance and
     * fires only when onActivityResult feeds it.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * May stay null; every notification checks it, so without a listener results are dropped.
     */
    private FacebookManagerListener listener;

    public interface FacebookManagerListener {
        void onFacebookLogin(User user);

        void onFacebookLoginFail(String errorMessage);
    }

    public FacebookManager(Activity activity) {
        this.activity = activity;
    }

    public FacebookManager(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setFacebookManagerListener(FacebookManagerListener listener) {
        this.listener = listener;
    }

    /**
     * The callback is registered on each login, so the answer reaches the screen that asked.
     */
    public void loginWithFacebook() {
        // A cancelled login reaches neither listener method, since onCancel does nothing.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                loginOnServer(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                loginFailed(error.getMessage());
            }
        });

        // fragment is non-null only when the Fragment constructor was used; the other constructor
        // leaves it null and sets activity.
        if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, READ_PERMISSIONS);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
        }
    }

    /**
     * Must be called from the host's own onActivityResult, or the FacebookCallback above never
     * runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void loginOnServer(AccessToken accessToken) {
        User user = new User();
        user.fbId = accessToken.getUserId();
        user.accessToken = accessToken.getToken();
        // getCurrentProfile can return null, and then only the id and token are sent, with the
        // names left unset.
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            user.firstname = profile.getFirstName();
            user.lastname = profile.getLastName();
        }

        // Asynchronous; the callbacks below run once the server answers or the call fails.
        RestClient.getTiestoApiService().login(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User loggedInUser = response.body();
                // body() is null for an unsuccessful status, so that case and a user without an
                // auth token both fail with the HTTP status message.
                if (loggedInUser != null && loggedInUser.authToken != null) {
                    // The analytics event is sent only on success, before the listener is told.
                    AnalyticsHelper.use().sendFacebookLoginEvent();
                    if (listener != null) {
                        listener.onFacebookLogin(loggedInUser);
                    }
                } else {
                    loginFailed(response.message());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Covers transport errors and failures to read the response.
                loginFailed(t.getLocalizedMessage());
            }
        });
    }

    private void loginFailed(String errorMessage) {
        if (listener != null) {
            listener.onFacebookLoginFail(errorMessage);
        }
    }
}
