/*
 * Connects a TracklistDialog's seven view fields to the views with matching ids in the source, and
 * wires the close button to the dialog's closeDialog method. Every lookup is required, so binding
 * fails if the layout lacks any of these ids. unbind sets all seven fields to null but does not
 * remove the click listener from the button view.
 */
package com.syterix.tiesto.ui.custom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class TracklistDialog$$ViewBinder<T extends TracklistDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.podcastTrackList, "field 'lstTracks'");
    target.lstTracks = finder.castView(view, R.id.podcastTrackList, "field 'lstTracks'");
    view = finder.findRequiredView(source, R.id.empty, "field 'lblEmpty'");
    target.lblEmpty = finder.castView(view, R.id.empty, "field 'lblEmpty'");
    view = finder.findRequiredView(source, R.id.lblTrackCount, "field 'lblTrackCount'");
    target.lblTrackCount = finder.castView(view, R.id.lblTrackCount, "field 'lblTrackCount'");
    view = finder.findRequiredView(source, R.id.lblTrackTitle, "field 'lblTrackTitle'");
    target.lblTrackTitle = finder.castView(view, R.id.lblTrackTitle, "field 'lblTrackTitle'");
    // The same view object is both cast into the field on the next line and given the click
    // listener below, which is why this description names both the field and the method.
    view = finder.findRequiredView(source, R.id.btnCloseTrackDialog, "field 'btnCloseTrackDialog' and method 'closeDialog'");
    target.btnCloseTrackDialog = finder.castView(view, R.id.btnCloseTrackDialog, "field 'btnCloseTrackDialog'");
    // A debouncing listener, so a second tap that comes in quick succession is ignored instead of
    // calling closeDialog again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.img_no_tracks_available, "field 'imgNoTracksAvailable'");
    target.imgNoTracksAvailable = finder.castView(view, R.id.img_no_tracks_available, "field 'imgNoTracksAvailable'");
    view = finder.findRequiredView(source, R.id.image_offline, "field 'imgOffline'");
    target.imgOffline = finder.castView(view, R.id.image_offline, "field 'imgOffline'");
  }

  /**
   * After this, every bound field is null, so the dialog must be bound again before its views are
   * used.
   */
  @Override public void unbind(T target) {
    target.lstTracks = null;
    target.lblEmpty = null;
    target.lblTrackCount = null;
    target.lblTrackTitle = null;
    target.btnCloseTrackDialog = null;
    target.imgNoTracksAvailable = null;
    target.imgOffline = null;
  }
}
