/*
 * Wires MusicActivity's tab strip and view pager to the layout views found by id, and clears both
 * references on unbind.
 */
package com.syterix.tiesto.ui.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class MusicActivity$$ViewBinder<T extends MusicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with the quoted field name rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.music_tabs, "field 'musicTabs'");
    target.musicTabs = finder.castView(view, R.id.music_tabs, "field 'musicTabs'");
    view = finder.findRequiredView(source, R.id.viewpager, "field 'musicViewPager'");
    target.musicViewPager = finder.castView(view, R.id.viewpager, "field 'musicViewPager'");
  }

  @Override public void unbind(T target) {
    target.musicTabs = null;
    target.musicViewPager = null;
  }
}
