/*
 * Binds a PodcastListItemViewHolder to its row layout through ButterKnife's Finder. The options
 * and download buttons are stored in fields and given debouncing click listeners that call
 * podcastOptions and podcastDownload. The title label, info label and progress bar are only
 * stored. The holder's constructor calls ButterKnife.bind and then uses progressBar and btnMore,
 * so these fields must be set by then; unbind nulls all five.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class PodcastListAdapter$PodcastListItemViewHolder$$ViewBinder<T extends PodcastListAdapter.PodcastListItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the listener, so the same view object gets the cast and
    // the click handler.
    view = finder.findRequiredView(source, R.id.btnPodcastOptions, "field 'btnMore' and method 'podcastOptions'");
    target.btnMore = finder.castView(view, R.id.btnPodcastOptions, "field 'btnMore'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.podcastOptions(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnCachePodcast, "field 'btnDownload' and method 'podcastDownload'");
    target.btnDownload = finder.castView(view, R.id.btnCachePodcast, "field 'btnDownload'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.podcastDownload(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvPodcastRowTitle, "field 'lblPodcastTitle'");
    target.lblPodcastTitle = finder.castView(view, R.id.tvPodcastRowTitle, "field 'lblPodcastTitle'");
    view = finder.findRequiredView(source, R.id.lblPodcastInfo, "field 'lblPodcastInfo'");
    target.lblPodcastInfo = finder.castView(view, R.id.lblPodcastInfo, "field 'lblPodcastInfo'");
    view = finder.findRequiredView(source, R.id.downloadProgressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.downloadProgressBar, "field 'progressBar'");
  }

  /**
   * Listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.btnMore = null;
    target.btnDownload = null;
    target.lblPodcastTitle = null;
    target.lblPodcastInfo = null;
    target.progressBar = null;
  }
}
