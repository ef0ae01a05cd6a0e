/*
 * Fills a video grid holder's thumbnail and title fields from its item view for ButterKnife, and
 * clears both on unbind. If either id is missing from the layout, findRequiredView fails with the
 * quoted field description.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.syterix.tiesto.R;

public class VideoGridAdapter$YoutubeViewHolder$$ViewBinder<T extends VideoGridAdapter.YoutubeViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.youtubeThumbImageView, "field 'youtubeThumbnail'");
    // castView converts the found view to the field's declared type.
    target.youtubeThumbnail = finder.castView(view, R.id.youtubeThumbImageView, "field 'youtubeThumbnail'");
    view = finder.findRequiredView(source, R.id.lblYoutubeTitle, "field 'lblYoutubeTitle'");
    target.lblYoutubeTitle = finder.castView(view, R.id.lblYoutubeTitle, "field 'lblYoutubeTitle'");
  }

  @Override public void unbind(T target) {
    target.youtubeThumbnail = null;
    target.lblYoutubeTitle = null;
  }
}
