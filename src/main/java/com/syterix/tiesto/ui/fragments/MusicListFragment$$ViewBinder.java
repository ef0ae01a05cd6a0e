/*
 * Binds the musicList field of a MusicListFragment to the RecyclerView with id musicList found in
 * the given source, and clears it again on unbind.
 */
package com.syterix.tiesto.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class MusicListFragment$$ViewBinder<T extends MusicListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.musicList, "field 'musicList'");
    target.musicList = (RecyclerView) finder.castView(view, R.id.musicList, "field 'musicList'");
  }

  @Override public void unbind(T target) {
    // After this, the fragment's musicList is null, so later code must null-check it.
    target.musicList = null;
  }
}
