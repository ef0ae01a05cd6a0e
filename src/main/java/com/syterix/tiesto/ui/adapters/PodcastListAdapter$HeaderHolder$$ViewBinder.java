/*
 * Uses ButterKnife's Finder to look up the four header TextViews by id and store them in the
 * HeaderHolder's fields. It also attaches debouncing click listeners to the two header slots,
 * which forward to podcastHeaderOneClick and podcastHeaderTwoClick. The slot views themselves are
 * not kept in fields. unbind clears only the four label fields, and the click listeners stay on
 * their views.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class PodcastListAdapter$HeaderHolder$$ViewBinder<T extends PodcastListAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.lblHeaderDate1, "field 'lblHeaderDate1'");
    target.lblHeaderDate1 = finder.castView(view, R.id.lblHeaderDate1, "field 'lblHeaderDate1'");
    view = finder.findRequiredView(source, R.id.lblHeaderDate2, "field 'lblHeaderDate2'");
    target.lblHeaderDate2 = finder.castView(view, R.id.lblHeaderDate2, "field 'lblHeaderDate2'");
    view = finder.findRequiredView(source, R.id.lblHeaderEp1, "field 'lblHeaderEp1'");
    target.lblHeaderEp1 = finder.castView(view, R.id.lblHeaderEp1, "field 'lblHeaderEp1'");
    view = finder.findRequiredView(source, R.id.lblHeaderEp2, "field 'lblHeaderEp2'");
    target.lblHeaderEp2 = finder.castView(view, R.id.lblHeaderEp2, "field 'lblHeaderEp2'");
    view = finder.findRequiredView(source, R.id.podcastHeader1, "method 'podcastHeaderOneClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.podcastHeaderOneClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.podcastHeader2, "method 'podcastHeaderTwoClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.podcastHeaderTwoClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.lblHeaderDate1 = null;
    target.lblHeaderDate2 = null;
    target.lblHeaderEp1 = null;
    target.lblHeaderEp2 = null;
  }
}
