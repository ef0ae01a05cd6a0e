// Stand-in for the Facebook login SDK: only the members this app calls; a login always succeeds, offline.
package com.facebook;

import android.content.Intent;

/**
 * Passed from the host's onActivityResult. This stand-in opens no login screen, so it never has
 * a result to handle.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
