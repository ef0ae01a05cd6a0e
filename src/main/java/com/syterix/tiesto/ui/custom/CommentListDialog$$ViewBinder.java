/*
 * Connects CommentListDialog to its inflated layout for ButterKnife. bind looks up each view by
 * id, casts it into the matching package-visible field of the dialog, and attaches click listeners
 * that call the dialog's sendComment, closeDialog and facebookLogin. unbind clears the fields that
 * bind filled, so the dialog stops holding the views once it is unbound.
 */
package com.syterix.tiesto.ui.custom;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syterix.tiesto.R;

/**
 * The generic bound lets the same binder serve CommentListDialog and any subclass of it.
 */
public class CommentListDialog$$ViewBinder<T extends CommentListDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for every lookup, because each view is needed only until it is
    // cast or given a listener.
    View view;
    // The quoted description is used only in the error that ButterKnife raises when the id is
    // missing from the layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.podcastCommentList, "field 'commentsRecyclerView'");
    target.commentsRecyclerView = finder.castView(view, R.id.podcastCommentList, "field 'commentsRecyclerView'");
    view = finder.findRequiredView(source, R.id.empty, "field 'lblEmpty'");
    target.lblEmpty = finder.castView(view, R.id.empty, "field 'lblEmpty'");
    view = finder.findRequiredView(source, R.id.lblCommentCount, "field 'lblCommentCount'");
    target.lblCommentCount = finder.castView(view, R.id.lblCommentCount, "field 'lblCommentCount'");
    view = finder.findRequiredView(source, R.id.lblCommentsTitle, "field 'lblCommentsTitle'");
    target.lblCommentsTitle = finder.castView(view, R.id.lblCommentsTitle, "field 'lblCommentsTitle'");
    view = finder.findRequiredView(source, R.id.commentViewSwitcher, "field 'commentsViewSwitcher'");
    target.commentsViewSwitcher = finder.castView(view, R.id.commentViewSwitcher, "field 'commentsViewSwitcher'");
    // The send button is both a field and a click target, so the view is cast into the field and
    // also gets a listener.
    view = finder.findRequiredView(source, R.id.btnSendComment, "field 'btnSendComment' and method 'sendComment'");
    target.btnSendComment = finder.castView(view, R.id.btnSendComment, "field 'btnSendComment'");
    // The debouncing listener ignores taps that repeat quickly after an accepted one, so a fast
    // double tap calls sendComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    view = finder.findRequiredView(source, R.id.txtComment, "field 'txtComment'");
    target.txtComment = finder.castView(view, R.id.txtComment, "field 'txtComment'");
    view = finder.findRequiredView(source, R.id.commentsLoading, "field 'commentsProgress'");
    target.commentsProgress = finder.castView(view, R.id.commentsLoading, "field 'commentsProgress'");
    view = finder.findRequiredView(source, R.id.message_holder, "field 'messageHolder'");
    target.messageHolder = finder.castView(view, R.id.message_holder, "field 'messageHolder'");
    // The close and login buttons are bound only for clicks and have no field, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnCloseCommentDialog, "method 'closeDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.login_button, "method 'facebookLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.facebookLogin();
      }
    });
  }

  /**
   * Sets to null each of the nine fields that bind assigned; the listeners stay on the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.commentsRecyclerView = null;
    target.lblEmpty = null;
    target.lblCommentCount = null;
    target.lblCommentsTitle = null;
    target.commentsViewSwitcher = null;
    target.btnSendComment = null;
    target.txtComment = null;
    target.commentsProgress = null;
    target.messageHolder = null;
  }
}
