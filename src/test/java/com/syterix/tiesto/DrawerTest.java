/*
 * Tests the navigation drawer used by the app's screens: which screen each entry and the settings
 * button starts, which entry is highlighted, whether the drawer closes after a pick, and the
 * locked-open mode under tablet qualifiers. The static helpers pick, click, touch and settle work
 * the drawer's RecyclerView and the window the way a user would, and CountdownTest and HomeTest
 * reuse them. A pick starts the drawer's close as a slide, so settle must run before the open or
 * closed state is checked. Entry positions are 0 home, 1 podcasts, 2 social, 3 tours, 4 videos and
 * 5 music, the order of the icon arrays in assertHighlighted.
 */
package com.syterix.tiesto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterix.tiesto.ui.activities.HomeActivity;
import com.syterix.tiesto.ui.activities.MusicActivity;
import com.syterix.tiesto.ui.activities.PodcastListViewPagerActivity;
import com.syterix.tiesto.ui.activities.PodcastPlayerActivity;
import com.syterix.tiesto.ui.activities.SettingsActivity;
import com.syterix.tiesto.ui.activities.TourActivity;
import com.syterix.tiesto.ui.activities.VideosActivity;
import com.syterix.tiesto.util.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The drawer opens every screen, highlights the current one, and stays open on tablets.
 */
public class DrawerTest extends AppTest {

    @Test
    public void pickingToursStartsToursClosesTheDrawerAndHomeIsHighlighted() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        // The first start opens the drawer by itself.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertHighlighted(home, 0);

        // Position 3 is the tours entry.
        pick(home, 3);
        assertEquals(TourActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Without settling, the drawer would still count as open mid-slide.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onATabletTheDrawerIsLockedOpenAndStaysOpenAfterAPick() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        // Under sw600dp the drawer is locked open and the toggle's drawer indicator is disabled.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, drawer.getDrawerLockMode(GravityCompat.START));
        assertFalse(home.getDrawerToggle().isDrawerIndicatorEnabled());

        // Position 5 is the music entry; a locked drawer must not close after it.
        pick(home, 5);
        assertEquals(MusicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp") // sw600dp alone keeps the sandbox's 320dp-wide screen
    public void onATabletTapsBesideTheLockedDrawerReachTheScreenAndToursHasItsDrawer() throws Exception {
        // Taps go through the window's decor view, so each must pass beside the locked drawer to
        // reach the home button, then a podcast tab.
        HomeActivity home = launch(HomeActivity.class);
        touch(home, home.findViewById(R.id.btnPlayLatest));
        assertEquals(PodcastPlayerActivity.class.getName(), CountdownTest.waitForStartedActivity(home).getComponent().getClassName());
        PodcastListViewPagerActivity podcasts = launch(PodcastListViewPagerActivity.class);
        // The TabLayout's first child holds the tab views, and its child 1 is the second tab, so
        // the pager must move to item 1.
        touch(podcasts, ((ViewGroup) ((TabLayout) podcasts.findViewById(R.id.podcast_tabs)).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((ViewPager) podcasts.findViewById(R.id.viewpager)).getCurrentItem());
        TourActivity tours = launch(TourActivity.class);
        // Tours, started on its own, also gets the locked-open drawer.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_OPEN, ((DrawerLayout) tours.findViewById(R.id.drawer)).getDrawerLockMode(GravityCompat.START));
    }

    /* Branches */

    @Test
    public void everyEntryAndFooterButtonOpensItsScreen() throws Exception {
        // From the settings screen, so that home (0) is not the current screen.
        SettingsActivity settings = launch(SettingsActivity.class);
        // Position 2, the social entry, starts no screen of the app, so null stands for an
        // ACTION_VIEW intent there.
        Class<?>[] screens = {HomeActivity.class, PodcastListViewPagerActivity.class, null, TourActivity.class,
                VideosActivity.class, MusicActivity.class};
        for (int position = 0; position < screens.length; position++) {
            // Each started intent is consumed right after its pick, so each round checks only its
            // own intent.
            pick(settings, position);
            Intent intent = shadowOf(settings).getNextStartedActivity();
            if (screens[position] == null) {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
            } else {
                assertEquals(screens[position].getName(), intent.getComponent().getClassName());
            }
        }
        HomeActivity home = launch(HomeActivity.class);
        // The settings button is reached from home, because the loop above ran from the settings
        // screen.
        click(home, R.id.btnSettings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingTheCurrentScreenOpensNothingButClosesTheDrawer() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        // Home is the current screen, so picking entry 0 starts nothing.
        pick(home, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void eachScreenHighlightsItsOwnEntryAndANegativePositionKeepsIt() throws Exception {
        MusicActivity music = launch(MusicActivity.class);
        // Music highlights position 5 on its own.
        assertHighlighted(music, 5);
        music.setDrawerSetSelectedItem(1);
        assertHighlighted(music, 1);
        // MENU_CURRENT_POSITION is a negative position, so the highlight set to 1 stays.
        music.setDrawerSetSelectedItem(Const.MENU_CURRENT_POSITION);
        assertHighlighted(music, 1);
    }

    @Test
    public void theDrawerOpensByItselfOnlyOnTheFirstStart() throws Exception {
        launch(HomeActivity.class);
        // The first launch records that the drawer was shown.
        assertTrue(PreferencesHelper.use().userDidLearnAboutNavDrawer());
        HomeActivity again = launch(HomeActivity.class);
        // On the second launch that flag is set, so the drawer stays closed.
        assertFalse(((DrawerLayout) again.findViewById(R.id.drawer)).isDrawerOpen(GravityCompat.START));
    }

    /**
     * Only the given entry shows as selected, with its selected icon.
     */
    static void assertHighlighted(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.drawerList);
        int[] selectedIcons = {R.drawable.menu_home_sel, R.drawable.menu_podcast_sel, R.drawable.menu_social_sel,
                R.drawable.menu_tours_sel, R.drawable.menu_videos_sel, R.drawable.menu_music_sel};
        int[] icons = {R.drawable.menu_home_main, R.drawable.menu_podcast_main, R.drawable.menu_social_main,
                R.drawable.menu_tours_main, R.drawable.menu_videos_main, R.drawable.menu_music_main};
        // The pause lets the RecyclerView bind its rows; an unbound row would have a null holder
        // and the lookup would throw.
        idle(100);
        for (int i = 0; i < icons.length; i++) {
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.drawerItemName);
            // Each row is checked both ways, so a second highlighted row also fails, and the
            // message names the row.
            assertEquals("row " + i, i == position, row.isSelected());
            // Index 0 of the compound drawables is the left drawable, the entry's icon.
            assertEquals("row " + i, i == position ? selectedIcons[i] : icons[i],
                    shadowOf(row.getCompoundDrawables()[0]).getCreatedFromResId());
        }
    }

    /**
     * Taps the drawer entry at position.
     */
    static void pick(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.drawerList);
        // The pause binds the rows before the holder lookup, as in assertHighlighted.
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Taps a view bound with ButterKnife's debouncing listener, then lets it take taps again.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /**
     * A finger's tap at the middle of the view, given to the window as the system does, once the
     * drawer has settled.
     */
    static void touch(Activity activity, View view) {
        // Settling first means the drawer is not mid-slide and the positions read below are final.
        settle((DrawerLayout) activity.findViewById(R.id.drawer));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view: a view at (100, 200) in the window, 80 wide and 40 high, is
        // tapped at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later, both sent to the decor view so the whole hierarchy, the
        // DrawerLayout included, handles them.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * Robolectric doesn't draw, so the drawer's slide is driven here until it settles.
     */
    static void settle(DrawerLayout drawer) {
        // Forty 50 ms steps give the slide two seconds of clock, and computeScroll after each step
        // moves the drawer on.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
