/*
 * Wires PodcastListViewPagerActivity's tab strip and view pager to their layout views by id and
 * clears both on unbind, so the activity drops its view references.
 */
package com.syterix.tiesto.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class PodcastListViewPagerActivity$$ViewBinder<T extends PodcastListViewPagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id or wrong view type fails at bind time with the quoted field name.
    view = finder.findRequiredView(source, R.id.podcast_tabs, "field 'podcastTabs'");
    target.podcastTabs = finder.castView(view, R.id.podcast_tabs, "field 'podcastTabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'podcastViewPager'");
    target.podcastViewPager = finder.castView(view, R.id.viewpager, "field 'podcastViewPager'");
  }

  @Override public void unbind(T target) {
    target.podcastTabs = null;
    target.podcastViewPager = null;
  }
}
