/*
 * Connects a CountdownLayout's four day, hour, minute and second text fields to the views with
 * matching ids in the given source, and clears them again. bind looks up each view, casts it to
 * the field's type and stores it, while unbind sets all four fields back to null.
 */
package com.syterix.tiesto.ui.custom;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class CountdownLayout$$ViewBinder<T extends CountdownLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error that is raised when this id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.tvCountDownDays, "field 'tvCountdownDays'");
    target.tvCountdownDays = finder.castView(view, R.id.tvCountDownDays, "field 'tvCountdownDays'");
    view = finder.findRequiredView(source, R.id.tvCountDownHours, "field 'tvCountdownHours'");
    target.tvCountdownHours = finder.castView(view, R.id.tvCountDownHours, "field 'tvCountdownHours'");
    view = finder.findRequiredView(source, R.id.tvCountDownMin, "field 'tvCountdownMin'");
    target.tvCountdownMin = finder.castView(view, R.id.tvCountDownMin, "field 'tvCountdownMin'");
    view = finder.findRequiredView(source, R.id.tvCountDownSec, "field 'tvCountdownSec'");
    target.tvCountdownSec = finder.castView(view, R.id.tvCountDownSec, "field 'tvCountdownSec'");
  }

  @Override public void unbind(T target) {
    target.tvCountdownDays = null;
    target.tvCountdownHours = null;
    target.tvCountdownMin = null;
    target.tvCountdownSec = null;
  }
}
