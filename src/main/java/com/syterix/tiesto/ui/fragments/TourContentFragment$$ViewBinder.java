/*
 * Copies each view of the inflated layout into the matching field of a TourContentFragment, and
 * later clears those fields again. bind looks up every id in source through the Finder and casts
 * the view to the field's type. unbind sets the same eleven fields back to null, so each field set
 * by bind is released there.
 */
package com.syterix.tiesto.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class TourContentFragment$$ViewBinder<T extends com.syterix.tiesto.ui.fragments.TourContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reused holder: each found view is stored in its field before the next lookup overwrites
    // it.
    View view;
    // findRequiredView treats every id here as required, and the quoted text names the field in
    // the error reported when that view is missing from source.
    view = finder.findRequiredView(source, R.id.toursListView, "field 'toursListView'");
    // castView narrows the found View to the field's declared type, so toursListView receives a
    // RecyclerView and lblTourHeaderDay a TextView.
    target.toursListView = finder.castView(view, R.id.toursListView, "field 'toursListView'");
    view = finder.findRequiredView(source, R.id.lblTourHeaderDay, "field 'lblTourHeaderDay'");
    target.lblTourHeaderDay = finder.castView(view, R.id.lblTourHeaderDay, "field 'lblTourHeaderDay'");
    view = finder.findRequiredView(source, R.id.lblTourHeaderMonth, "field 'lblTourHeaderMonth'");
    target.lblTourHeaderMonth = finder.castView(view, R.id.lblTourHeaderMonth, "field 'lblTourHeaderMonth'");
    view = finder.findRequiredView(source, R.id.lblTourHeaderYear, "field 'lblTourHeaderYear'");
    target.lblTourHeaderYear = finder.castView(view, R.id.lblTourHeaderYear, "field 'lblTourHeaderYear'");
    view = finder.findRequiredView(source, R.id.lblTourHeaderTitle, "field 'lblTourHeaderTitle'");
    target.lblTourHeaderTitle = finder.castView(view, R.id.lblTourHeaderTitle, "field 'lblTourHeaderTitle'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.app_bar_layout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.app_bar_layout, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.image_offline, "field 'imageOffline'");
    target.imageOffline = finder.castView(view, R.id.image_offline, "field 'imageOffline'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'coordinatorLayout'");
    target.coordinatorLayout = finder.castView(view, R.id.main_content, "field 'coordinatorLayout'");
    view = finder.findRequiredView(source, R.id.tourHeaderView, "field 'tourHeaderView'");
    target.tourHeaderView = finder.castView(view, R.id.tourHeaderView, "field 'tourHeaderView'");
  }

  @Override
  public void unbind(T target) {
    // Drops every view reference so the fragment holds nothing from the destroyed layout; reached
    // through ButterKnife.unbind in onDestroyView.
    target.toursListView = null;
    target.lblTourHeaderDay = null;
    target.lblTourHeaderMonth = null;
    target.lblTourHeaderYear = null;
    target.lblTourHeaderTitle = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.imageOffline = null;
    target.mToolbar = null;
    target.coordinatorLayout = null;
    target.tourHeaderView = null;
  }
}
