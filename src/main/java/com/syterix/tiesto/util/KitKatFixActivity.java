/*
 * Activity that finishes itself in onCreate, so starting it shows nothing and returns at once.
 */
package com.syterix.tiesto.util;

import android.app.Activity;
import android.os.Bundle;

public class KitKatFixActivity extends Activity {

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        finish();
    }

}
