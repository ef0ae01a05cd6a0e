/*
 * Connects the four header image views to a MusicListAdapter.HeaderHolder and routes clicks on the
 * two main images to its headerOneClick and headerTwoClick methods. bind finds each required view
 * by id in source, casts it and stores it on target. unbind nulls the four fields but leaves the
 * click listeners attached to the views.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class MusicListAdapter$HeaderHolder$$ViewBinder<T extends MusicListAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerImage1, "field 'headerImage1' and method 'headerOneClick'");
    target.headerImage1 = finder.castView(view, R.id.headerImage1, "field 'headerImage1'");
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, so a quick double tap produces one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.headerOneClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.headerImage2, "field 'headerImage2' and method 'headerTwoClick'");
    target.headerImage2 = finder.castView(view, R.id.headerImage2, "field 'headerImage2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.headerTwoClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.headerImage2Blur, "field 'headerImage2Blur'");
    target.headerImage2Blur = finder.castView(view, R.id.headerImage2Blur, "field 'headerImage2Blur'");
    view = finder.findRequiredView(source, R.id.headerImage1Blur, "field 'headerImage1Blur'");
    target.headerImage1Blur = finder.castView(view, R.id.headerImage1Blur, "field 'headerImage1Blur'");
  }

  @Override public void unbind(T target) {
    target.headerImage1 = null;
    target.headerImage2 = null;
    target.headerImage2Blur = null;
    target.headerImage1Blur = null;
  }
}
