// Stand-in for the Facebook login SDK: only the members this app calls; a login always succeeds, offline.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Collection;

/**
 * Logs in without a login screen or a network: every login succeeds as the install's own user,
 * "Club Listener", whose numeric id is made once and kept in a private preferences file.
 */
public class LoginManager {

    private static final String PREFS_NAME = "com.facebook.login.LoginManager";
    private static final String KEY_USER_ID = "userId";

    private static LoginManager instance;

    private final SecureRandom random = new SecureRandom();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The stand-in keeps only the latest callback; the CallbackManager plays no part.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity());
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }

    /**
     * The permissions asked for are all granted. The profile is set at once; onSuccess is posted
     * to the main thread, as after a real login screen.
     */
    private void logIn(Context context) {
        String userId = getUserId(context);
        Profile.setCurrentProfile(new Profile(userId, "Club", "Listener"));
        final FacebookCallback<LoginResult> target = callback;
        final LoginResult result = new LoginResult(new AccessToken(new BigInteger(160, random).toString(32), userId));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSuccess(result);
                }
            }
        });
    }

    private String getUserId(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            // 15 digits, not starting with 0, like a Facebook user id.
            userId = String.valueOf(100000000000000L + (long) (random.nextDouble() * 900000000000000L));
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        return userId;
    }
}
