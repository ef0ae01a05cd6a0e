/*
 * ButterKnife binder for PodcastListFragment: bind looks up the RecyclerView and its FrameLayout
 * container by id in the given source and casts them into the fragment's fields. The quoted field
 * name is the label findRequiredView uses when an id cannot be found.
 */
package com.syterix.tiesto.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class PodcastListFragment$$ViewBinder<T extends PodcastListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.podcastList, "field 'podcastList'");
    target.podcastList = finder.castView(view, R.id.podcastList, "field 'podcastList'");
    view = finder.findRequiredView(source, R.id.podcastListContainter, "field 'podcastListContainer'");
    target.podcastListContainer = finder.castView(view, R.id.podcastListContainter, "field 'podcastListContainer'");
  }

  /**
   * Reached through ButterKnife.unbind in the fragment's onDestroyView, so both fields are null
   * once the view is gone.
   */
  @Override public void unbind(T target) {
    target.podcastList = null;
    target.podcastListContainer = null;
  }
}
