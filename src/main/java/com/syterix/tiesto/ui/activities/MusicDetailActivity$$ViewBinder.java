/*
 * Connects MusicDetailActivity's track list, cover images, title and date labels, collapsing
 * toolbar, app bar and share button to their layout views by id, and routes share-button clicks to
 * the activity's shareAlbum. unbind drops all eight view references but leaves the click listener
 * on the button view.
 */
package com.syterix.tiesto.ui.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

public class MusicDetailActivity$$ViewBinder<T extends MusicDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its quoted description if the id is absent, and castView checks the
    // view against the field's declared type.
    view = finder.findRequiredView(source, R.id.musicList, "field 'trackList'");
    target.trackList = finder.castView(view, R.id.musicList, "field 'trackList'");
    view = finder.findRequiredView(source, R.id.albumCover, "field 'albumCover'");
    target.albumCover = finder.castView(view, R.id.albumCover, "field 'albumCover'");
    view = finder.findRequiredView(source, R.id.albumCoverBlur, "field 'albumCoverBlur'");
    target.albumCoverBlur = finder.castView(view, R.id.albumCoverBlur, "field 'albumCoverBlur'");
    view = finder.findRequiredView(source, R.id.lblAlbumReleaseDate, "field 'lblAlbumReleaseDate'");
    target.lblAlbumReleaseDate = finder.castView(view, R.id.lblAlbumReleaseDate, "field 'lblAlbumReleaseDate'");
    view = finder.findRequiredView(source, R.id.lblAlbumTitle, "field 'lblAlbumTitle'");
    target.lblAlbumTitle = finder.castView(view, R.id.lblAlbumTitle, "field 'lblAlbumTitle'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    target.collapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
    // The description names both the field and the method because the same view carries the
    // shareAlbum click binding.
    view = finder.findRequiredView(source, R.id.shareFab, "field 'shareFab' and method 'shareAlbum'");
    target.shareFab = finder.castView(view, R.id.shareFab, "field 'shareFab'");
    // The debouncing listener drops taps that come in quick succession, so a double tap opens a
    // single share chooser.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is final so the anonymous listener can call back into the bound activity.
        target.shareAlbum();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.trackList = null;
    target.albumCover = null;
    target.albumCoverBlur = null;
    target.lblAlbumReleaseDate = null;
    target.lblAlbumTitle = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.shareFab = null;
  }
}
