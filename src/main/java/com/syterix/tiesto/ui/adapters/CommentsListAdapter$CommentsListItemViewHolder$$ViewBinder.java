/*
 * Connects the seven views of a comment row to the fields of a
 * CommentsListAdapter.CommentsListItemViewHolder. bind finds each view by resource id inside
 * source through the ButterKnife Finder, casts it to the field's declared type and stores it on
 * target. unbind sets the same seven fields back to null. Every lookup is required, so if the row
 * layout lacks one of these ids, bind fails with the quoted field name instead of leaving a field
 * null.
 */
package com.syterix.tiesto.ui.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.syterix.tiesto.R;

public class CommentsListAdapter$CommentsListItemViewHolder$$ViewBinder<T extends CommentsListAdapter.CommentsListItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lblCommentUsername, "field 'lblCommentUsername'");
    target.lblCommentUsername = finder.castView(view, R.id.lblCommentUsername, "field 'lblCommentUsername'");
    view = finder.findRequiredView(source, R.id.lblCommentDate, "field 'lblCommentDate'");
    target.lblCommentDate = finder.castView(view, R.id.lblCommentDate, "field 'lblCommentDate'");
    view = finder.findRequiredView(source, R.id.lblCommentText, "field 'lblCommentText'");
    target.lblCommentText = finder.castView(view, R.id.lblCommentText, "field 'lblCommentText'");
    view = finder.findRequiredView(source, R.id.userProfileImage, "field 'userProfileImage'");
    target.userProfileImage = finder.castView(view, R.id.userProfileImage, "field 'userProfileImage'");
    // The id and field names differ here and for btnCommentAction, which fills commentAction; the
    // message quotes the field name, not the id.
    view = finder.findRequiredView(source, R.id.swipe, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipe, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.btnCommentAction, "field 'commentAction'");
    target.commentAction = finder.castView(view, R.id.btnCommentAction, "field 'commentAction'");
    view = finder.findRequiredView(source, R.id.commentOptionContainer, "field 'commentOptionContainer'");
    target.commentOptionContainer = finder.castView(view, R.id.commentOptionContainer, "field 'commentOptionContainer'");
  }

  @Override public void unbind(T target) {
    target.lblCommentUsername = null;
    target.lblCommentDate = null;
    target.lblCommentText = null;
    target.userProfileImage = null;
    target.swipeLayout = null;
    target.commentAction = null;
    target.commentOptionContainer = null;
  }
}
