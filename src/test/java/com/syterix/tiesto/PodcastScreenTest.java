package com.syterix.tiesto;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

    /** The player's seek bar animates without end: frames come only as the clock moves. */
    protected void openAllTab() throws Exception {
        ShadowChoreographer.setPaused(true);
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

    /** A row of the All list (0 is the two-hour header). */
    protected View row(int position) throws Exception {
        return scrolledTo((RecyclerView) all.getView().findViewById(R.id.podcastList), position);
    }

    protected static View scrolledTo(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the row's options button and picks an entry of its popup menu, a frame apart. */
    protected void chooseFromRowMenu(int position, int entry) throws Exception {
        idle(100); // ButterKnife takes one click per frame
        row(position).findViewById(R.id.btnPodcastOptions).performClick();
        idle(100);
        findListView(shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, entry, 0);
        idle(100);
    }

    private static ListView findListView(View view) {
        ListView found = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = findListView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** Taps a row, opens the player it starts and runs MusicService until it plays. */
    protected PodcastPlayerActivity play(int position) throws Exception {
        row(position).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        PodcastPlayerActivity player = Robolectric.buildActivity(PodcastPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        MusicService service = runStartedService(MusicService.class);
        waitUntil(service::isPlayingMusic);
        return player;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
