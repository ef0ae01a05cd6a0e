/*
 * Connects the date label, title label and cover image of a music row to a
 * MusicListAdapter.MusicListItemViewHolder. bind finds each required view by id inside source,
 * casts it to the field's type and stores it on target, failing if an id is missing. unbind sets
 * the three fields back to null.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class MusicListAdapter$MusicListItemViewHolder$$ViewBinder<T extends MusicListAdapter.MusicListItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblMusicDate, "field 'lblMusicDate'");
    target.lblMusicDate = finder.castView(view, R.id.lblMusicDate, "field 'lblMusicDate'");
    view = finder.findRequiredView(source, R.id.lblMusicTitle, "field 'lblMusicTitle'");
    target.lblMusicTitle = finder.castView(view, R.id.lblMusicTitle, "field 'lblMusicTitle'");
    view = finder.findRequiredView(source, R.id.ivMusicCover, "field 'ivMusicCover'");
    target.ivMusicCover = finder.castView(view, R.id.ivMusicCover, "field 'ivMusicCover'");
  }

  @Override public void unbind(T target) {
    target.lblMusicDate = null;
    target.lblMusicTitle = null;
    target.ivMusicCover = null;
  }
}
