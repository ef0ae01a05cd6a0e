/*
 * Connects PodcastPlayerActivity's view fields and click handlers to its inflated layout. bind
 * looks up each view by resource id in source through the Finder, casts it to the field's type and
 * stores it on the target. For buttons it also installs DebouncingOnClickListener instances that
 * call the matching activity method. unbind sets the same fields back to null. bind must run after
 * the layout is set, because findRequiredView fails on any id missing from source, and the
 * description string names the field or method in that failure.
 */
package com.syterix.tiesto.ui.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

/**
 * Typed on T so the same binder serves PodcastPlayerActivity and any subclass. The fields it
 * writes have no access modifier in the activity, so this class has to sit in the same package to
 * reach them.
 */
public class PodcastPlayerActivity$$ViewBinder<T extends com.syterix.tiesto.ui.activities.PodcastPlayerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fields are assigned in layout-id order. A missing id stops binding at that point with an error
   * carrying the description string, so the fields after it are never set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView returns the view or fails. castView then checks it against the field's
    // declared type, such as TextView for lblNowPlayingEp, so a widget type changed in the layout
    // fails here rather than at first use.
    view = finder.findRequiredView(source, R.id.lblNPTitle, "field 'lblNowPlayingEp'");
    target.lblNowPlayingEp = finder.castView(view, R.id.lblNPTitle, "field 'lblNowPlayingEp'");
    view = finder.findRequiredView(source, R.id.lblEpisode, "field 'lblEpisode'");
    target.lblEpisode = finder.castView(view, R.id.lblEpisode, "field 'lblEpisode'");
    view = finder.findRequiredView(source, R.id.lblEpDate, "field 'lblEpisodeDate'");
    target.lblEpisodeDate = finder.castView(view, R.id.lblEpDate, "field 'lblEpisodeDate'");
    view = finder.findRequiredView(source, R.id.nowPlayingCover, "field 'nowPlayingCover'");
    target.nowPlayingCover = finder.castView(view, R.id.nowPlayingCover, "field 'nowPlayingCover'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.progressSpinner, "field 'progressSpinner'");
    target.progressSpinner = finder.castView(view, R.id.progressSpinner, "field 'progressSpinner'");
    view = finder.findRequiredView(source, R.id.lblNpPodcastDuration, "field 'lblDuration'");
    target.lblDuration = finder.castView(view, R.id.lblNpPodcastDuration, "field 'lblDuration'");
    view = finder.findRequiredView(source, R.id.lblPodcastPosition, "field 'lblCurrentPodcastPosition'");
    target.lblCurrentPodcastPosition = finder.castView(view, R.id.lblPodcastPosition, "field 'lblCurrentPodcastPosition'");
    // The play button is both a field and a click target, so its description names both for the
    // error message. The listener goes on the same view object that was stored in the field.
    view = finder.findRequiredView(source, R.id.btnPlayerPlay, "field 'btnPlayerPlayPause' and method 'playPauseToggle'");
    target.btnPlayerPlayPause = finder.castView(view, R.id.btnPlayerPlay, "field 'btnPlayerPlayPause'");
    // The anonymous listener captures the final target, so a click calls the activity method
    // directly. DebouncingOnClickListener drops clicks that arrive before an earlier debounced
    // click has been handled, which keeps a double tap from toggling playback twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playPauseToggle();
      }
    });
    view = finder.findRequiredView(source, R.id.viewSwitcher, "field 'viewSwitcher'");
    target.viewSwitcher = finder.castView(view, R.id.viewSwitcher, "field 'viewSwitcher'");
    view = finder.findRequiredView(source, R.id.podcastOverlay, "field 'podcastOverlay'");
    // podcastOverlay is declared as a plain View, so the found view is stored without castView.
    target.podcastOverlay = view;
    view = finder.findRequiredView(source, R.id.btnPodcastOptions, "field 'btnPodcastOptions' and method 'podcastOptions'");
    target.btnPodcastOptions = finder.castView(view, R.id.btnPodcastOptions, "field 'btnPodcastOptions'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.podcastOptions();
      }
    });
    view = finder.findRequiredView(source, R.id.podcastOptionsLayout, "field 'podcastOptionsLayout'");
    target.podcastOptionsLayout = finder.castView(view, R.id.podcastOptionsLayout, "field 'podcastOptionsLayout'");
    view = finder.findRequiredView(source, R.id.lblPlayerTitle, "field 'lblPlayerTitle'");
    target.lblPlayerTitle = finder.castView(view, R.id.lblPlayerTitle, "field 'lblPlayerTitle'");
    view = finder.findRequiredView(source, R.id.lblCurrentTrack, "field 'lblCurrentTrackTitle'");
    target.lblCurrentTrackTitle = finder.castView(view, R.id.lblCurrentTrack, "field 'lblCurrentTrackTitle'");
    view = finder.findRequiredView(source, R.id.frameLayout, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.frameLayout, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.nowPlayingCoverBlur, "field 'nowPlayingCoverBlur'");
    target.nowPlayingCoverBlur = finder.castView(view, R.id.nowPlayingCoverBlur, "field 'nowPlayingCoverBlur'");
    view = finder.findRequiredView(source, R.id.btnFavPodcast, "field 'btnFavPodcast' and method 'favoriteAction'");
    target.btnFavPodcast = finder.castView(view, R.id.btnFavPodcast, "field 'btnFavPodcast'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.favoriteAction();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSavePodcast, "field 'btnSavePodcast' and method 'saveAction'");
    target.btnSavePodcast = finder.castView(view, R.id.btnSavePodcast, "field 'btnSavePodcast'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.saveAction();
      }
    });
    // From here on, the buttons have click methods but no fields: each gets only a listener, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnPlayerPrev, "method 'playerPrev'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playerPrev();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPlayerNext, "method 'playerNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.playerNext();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPlayerAhead30, "method 'fastFowardBy30'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.fastFowardBy30();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPlayerBack10, "method 'rewindBy10'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.rewindBy10();
      }
    });
    view = finder.findRequiredView(source, R.id.btnViewPodcastTracks, "method 'viewPodcastTracks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewPodcastTracks();
      }
    });
    view = finder.findRequiredView(source, R.id.btnViewPodcastComments, "method 'viewPodcastComments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.viewPodcastComments();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSharePodcast, "method 'sharePodcast'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.sharePodcast();
      }
    });
  }

  /**
   * Nulls every field that bind assigned, in the same order. The click listeners set on the views
   * are not removed here.
   */
  @Override public void unbind(T target) {
    target.lblNowPlayingEp = null;
    target.lblEpisode = null;
    target.lblEpisodeDate = null;
    target.nowPlayingCover = null;
    target.seekBar = null;
    target.progressSpinner = null;
    target.lblDuration = null;
    target.lblCurrentPodcastPosition = null;
    target.btnPlayerPlayPause = null;
    target.viewSwitcher = null;
    target.podcastOverlay = null;
    target.btnPodcastOptions = null;
    target.podcastOptionsLayout = null;
    target.lblPlayerTitle = null;
    target.lblCurrentTrackTitle = null;
    target.frameLayout = null;
    target.nowPlayingCoverBlur = null;
    target.btnFavPodcast = null;
    target.btnSavePodcast = null;
  }
}
