package com.syterix.tiesto.ui.activities;

import android.net.Uri;
import android.os.Bundle;

import com.syterix.tiesto.R;
import com.syterix.tiesto.ui.fragments.TourContentFragment;
import com.syterix.tiesto.util.AnalyticsHelper;

/**
 * Hosts the tours list, and the ticket page on top of it. The list fragment brings its own
 * toolbar and ties the drawer to it.
 */
public class TourActivity extends BaseActivity implements TourContentFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        setTitle(R.string.title_activity_tour);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, TourContentFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.use().sendScreenTag("Tours");
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected int getNavDrawerPosition() {
        return 3;
    }
}
