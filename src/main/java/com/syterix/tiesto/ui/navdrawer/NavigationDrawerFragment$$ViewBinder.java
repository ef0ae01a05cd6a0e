/*
 * Connects NavigationDrawerFragment to its inflated layout. bind looks up each view by ID in the
 * source, stores the drawer list, countdown layout and countdown image in the target's fields, and
 * makes three views forward clicks to the target's methods. unbind clears those three fields
 * again.
 */
package com.syterix.tiesto.ui.navdrawer;

import android.view.View;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class NavigationDrawerFragment$$ViewBinder<T extends com.syterix.tiesto.ui.navdrawer.NavigationDrawerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the ID is missing, so the layout
    // must contain all five IDs used here.
    view = finder.findRequiredView(source, R.id.drawerList, "field 'mDrawerList'");
    target.mDrawerList = finder.castView(view, R.id.drawerList, "field 'mDrawerList'");
    view = finder.findRequiredView(source, R.id.podcastCountdownLayout, "field 'podcastCountdown'");
    target.podcastCountdown = finder.castView(view, R.id.podcastCountdownLayout, "field 'podcastCountdown'");
    view = finder.findRequiredView(source, R.id.countdownImage, "field 'countdownImage' and method 'openLatestPodcast'");
    target.countdownImage = finder.castView(view, R.id.countdownImage, "field 'countdownImage'");
    // DebouncingOnClickListener drops clicks repeated in quick succession, so a double tap runs
    // openLatestPodcast only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openLatestPodcast();
        }
      });
    view = finder.findRequiredView(source, R.id.btnInfo, "method 'infoClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.infoClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSettings, "method 'settingsClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.settingsClick();
        }
      });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mDrawerList = null;
    target.podcastCountdown = null;
    target.countdownImage = null;
  }
}
