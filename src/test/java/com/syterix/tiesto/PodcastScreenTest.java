package com.syterix.tiesto;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.fragments.PodcastListFragment;
import com.syterix.tiesto.util.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The podcasts screen's All tab, its rows and their menu, and the player opened from a row.
 */
public abstract class PodcastScreenTest extends AppTest {

    protected static final int MENU_TRACKS = 0, MENU_COMMENTS = 1, MENU_FAVOURITE = 3;

    protected PodcastListViewPagerActivity screen;
    protected PodcastListFragment all;

    protected void openAllTab() throws Exception {
        screen = launch(PodcastListViewPagerActivity.class);
        waitUntil(() -> TiestoApp.podcastListAdapterAll != null && TiestoApp.podcastListAdapterAll.getPodcastCount() > 0);
        all = (PodcastListFragment) fragmentWith(TiestoApp.podcastListAdapterAll);
    }

    protected Fragment fragmentWith(Object adapter) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PodcastListFragment && ((PodcastListFragment) f).podcastListAdapter == adapter) {
                return f;
            }
        }
        throw new AssertionError("no list with that adapter");
    }

    /** The row at an adapter position of the All list (0 is the two-hour header). */
    protected View row(int position) {
        RecyclerView list = (RecyclerView) all.getView().findViewById(R.id.podcastList);
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    /** Opens the row's options button and picks an entry of its popup menu. */
    protected void chooseFromRowMenu(int position, int entry) {
        row(position).findViewById(R.id.btnPodcastOptions).performClick();
        ListView menu = findListView(shadowOf(app).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, entry, 0);
        idle(100);
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findListView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps a row, opens the player it starts and runs MusicService until it plays. The player's
     * seek bar animates without end, so the choreographer only draws as the clock moves.
     */
    protected PodcastPlayerActivity play(int position) throws Exception {
        row(position).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowChoreographer.setPaused(true);
        PodcastPlayerActivity player = Robolectric.buildActivity(PodcastPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        MusicService service = runStartedService(MusicService.class);
        waitUntil(service::isPlayingMusic);
        return player;
    }
}
