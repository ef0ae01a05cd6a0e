/*
 * Connects a tour row holder to its views for ButterKnife: bind looks up each required id in
 * source, casts it into the matching holder field and wires click handling, and unbind clears the
 * fields again. A missing id makes findRequiredView fail with the quoted description, which names
 * the field or method involved. Both the ticket button and the whole rlRowTicket row route clicks
 * to the holder's buyTourTicket.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class TourListAdapter$ViewHolder$$ViewBinder<T extends TourListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblTourMonth, "field 'lblTourMonth'");
    target.lblTourMonth = finder.castView(view, R.id.lblTourMonth, "field 'lblTourMonth'");
    view = finder.findRequiredView(source, R.id.lblTourDay, "field 'lblTourDay'");
    target.lblTourDay = finder.castView(view, R.id.lblTourDay, "field 'lblTourDay'");
    view = finder.findRequiredView(source, R.id.lblTourYear, "field 'lblTourYear'");
    target.lblTourYear = finder.castView(view, R.id.lblTourYear, "field 'lblTourYear'");
    view = finder.findRequiredView(source, R.id.lblTourCountry, "field 'lblTourCountry'");
    target.lblTourCountry = finder.castView(view, R.id.lblTourCountry, "field 'lblTourCountry'");
    view = finder.findRequiredView(source, R.id.lblTourVenue, "field 'lblTourVenu'");
    target.lblTourVenu = finder.castView(view, R.id.lblTourVenue, "field 'lblTourVenu'");
    // The same view is both a field and a click target, so one lookup covers both and its
    // description names both.
    view = finder.findRequiredView(source, R.id.btnBuyTix, "field 'btnBuyTicket' and method 'buyTourTicket'");
    target.btnBuyTicket = finder.castView(view, R.id.btnBuyTix, "field 'btnBuyTicket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.buyTourTicket(p0);
      }
    });
    // The row container has no field; it is looked up only to attach the second click handler.
    view = finder.findRequiredView(source, R.id.rlRowTicket, "method 'buyTourTicket'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.buyTourTicket(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.lblTourMonth = null;
    target.lblTourDay = null;
    target.lblTourYear = null;
    target.lblTourCountry = null;
    target.lblTourVenu = null;
    target.btnBuyTicket = null;
  }
}
