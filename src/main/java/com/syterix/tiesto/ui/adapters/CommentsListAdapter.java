/*
 * Feeds a swipeable list of comments to a RecyclerView, one row per Comment held in an in-memory
 * list. Each row shows the name, a relative date, the text and a circular Facebook profile
 * picture, with one action hidden behind a swipe. That action is delete for comments whose
 * facebookId matches the logged-in user's and report for all others. A tap on it passes the row's
 * current adapter position to the registered OnCommentActionClick, and for delete the adapter also
 * drops the row itself. Login state is read from PreferencesHelper in the constructor and on each
 * checkLoginStatus call, and the offline flag decides whether newly created rows can swipe.
 */
package com.syterix.tiesto.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.data.models.comments.Comment;
import com.syterix.tiesto.data.models.comments.PodcastComment;
import com.syterix.tiesto.util.CropCircleTransformation;
import com.syterix.tiesto.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    /**
     * These values are stored as the action button's tag in onBindViewHolder and read back in its
     * click listener to choose the callback.
     */
    private static final int ACTION_REPORT = 1;
    private static final int ACTION_DELETE = 0;

    private List<Comment> comments;

    private LayoutInflater layoutInflater;
    private Resources res;
    private boolean isOffline;

    private int deleteColor;
    private int reportColor;

    private String deleteString;
    private String reportString;
    private OnCommentActionClick commentActionClickListener;

    private Context context;

    private User loggedInUser;
    private String myFacebookId;


    public CommentsListAdapter(Activity activity) {

        comments = new ArrayList<>();
        layoutInflater = LayoutInflater.from(activity.getApplicationContext());
        res = activity.getResources();

        reportString = activity.getString(R.string.report);
        deleteString = activity.getString(R.string.delete);
        deleteColor = ContextCompat.getColor(activity, R.color.primary);
        reportColor = ContextCompat.getColor(activity, R.color.tour_row_date_gray);
        // Must run before any row is created, because holders take loggedInUser to decide whether
        // swiping is enabled.
        checkLoginStatus();
        // Stable ids come from the hash of each comment's id in getItemId.
        setHasStableIds(true);

    }

    /**
     * When no user is stored, loggedInUser becomes null but myFacebookId keeps any earlier value.
     */
    public void checkLoginStatus(){
        loggedInUser = PreferencesHelper.use().getUser();
        if(loggedInUser != null){
            myFacebookId = loggedInUser.fbId;
        }
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
        notifyDataSetChanged();
    }

    public List<Comment> getAllComments() {

        return comments;

    }

    public void setCommentActionClickListener(OnCommentActionClick listener) {

        commentActionClickListener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        return new CommentsListItemViewHolder(layoutInflater.inflate(R.layout.comment_list_row,
                parent, false), loggedInUser, isOffline);

    }

    /**
     * Each offline state returns a different type, so rows created under the old state are not
     * reused after setIsOffline. New holders then read the current flag for swipe enabling.
     */
    @Override
    public int getItemViewType(int position) {
        return isOffline ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Comment item = comments.get(position);
        final CommentsListItemViewHolder row = ((CommentsListItemViewHolder)holder);
        row.lblCommentUsername.setText(item.username);
        
        CharSequence date;
        // The date label is cleared when commentDate is missing.
        if (item.commentDate != null) {

            // Relative text such as "5 minutes ago" is inserted into the podcast_comments_time
            // format string.
            date = DateUtils.getRelativeTimeSpanString(item.commentDate.getTime());
            row.lblCommentDate.setText(res.getString(R.string.podcast_comments_time,
                    date));

        } else {
            row.lblCommentDate.setText("");
        }

        row.lblCommentText.setText(item.commentText);

        // Each bind replaces the listener, so the listener always closes over the row holder it
        // was bound with.
        row.commentAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at the tap: comments added or removed since the bind shift the row.
                int adapterPosition = row.getAdapterPosition();
                mItemManger.removeShownLayouts(row.swipeLayout);

                if(commentActionClickListener != null) {
                    // The tag is set below during this same bind, before any tap can reach this
                    // listener.
                    if((int)v.getTag() == ACTION_REPORT) commentActionClickListener.reportComment(adapterPosition);
                    else if((int)v.getTag() == ACTION_DELETE){
                        commentActionClickListener.deleteComment(adapterPosition);
                        // The callback runs before the removal, so it can still find the comment
                        // at adapterPosition through getAllComments.
                        comments.remove(adapterPosition);
                        notifyItemRemoved(adapterPosition);
                        // Rebinds rows from the removed position onward.
                        notifyItemRangeChanged(adapterPosition, comments.size());
                    }
                }

                mItemManger.closeAllItems();
            }
        });

        // When nobody is logged in, myFacebookId is null, equalsIgnoreCase returns false and the
        // row offers report.
        if(item.facebookId.equalsIgnoreCase(myFacebookId)){
            row.commentAction.setTag(ACTION_DELETE);
            row.commentAction.setText(deleteString);
            row.commentOptionContainer.setBackgroundColor(deleteColor);
        }else{
            row.commentAction.setTag(ACTION_REPORT);
            row.commentAction.setText(reportString);
            row.commentOptionContainer.setBackgroundColor(reportColor);
        }

        //load profile image
        String url = String.format("https://graph.facebook.com/%1$s/picture", item.facebookId);
        // The URL is the public Graph API picture endpoint for the commenter's facebookId. Glide
        // crops the image to a circle and fades it in, using the context saved in
        // onCreateViewHolder.
        Glide.with(context).load(url).bitmapTransform(new CropCircleTransformation(context)).crossFade().into(row.userProfileImage);

        // Lets the swipe item manager restore whether this position's swipe layout is open or
        // closed, since holders are recycled across positions.
        mItemManger.bindView(row.itemView, position);
    }

    @Override
    public int getItemCount() {

        return comments.size();

    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id.hashCode();
    }

    public Comment getItem(int position) {
        return comments.get(position);
    }

    /**
     * Appends each wrapped comment in order at the end of the list, with one insert notification
     * per comment.
     */
    public void addComments(List<PodcastComment> comments) {
        for (PodcastComment comment : comments) {
            addComment(comment.comment, false);
        }
    }

    public void addComment(final Comment comment, boolean addToTop) {

        if (addToTop) {
            this.comments.add(0, comment);
            notifyItemInserted(0);

        } else {
            this.comments.add(comment);
            notifyItemInserted(this.comments.size() - 1);

        }
    }

    public void removeComment(final Comment comment) {
        int position;
        // indexOf matches by equals, and only the first match is removed; nothing happens when the
        // comment is absent.
        if((position = this.comments.indexOf(comment)) > -1) {
            this.comments.remove(position);
            notifyItemRemoved(position);
        }
    }

    public static class CommentsListItemViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.btnCommentAction)
        TextView commentAction;

        @Bind(R.id.swipe)
        SwipeLayout swipeLayout;

        @Bind(R.id.lblCommentUsername)
        TextView lblCommentUsername;

        @Bind(R.id.lblCommentDate)
        TextView lblCommentDate;

        @Bind(R.id.lblCommentText)
        TextView lblCommentText;

        @Bind(R.id.commentOptionContainer)
        FrameLayout commentOptionContainer;
        @Bind(R.id.userProfileImage)
        ImageView userProfileImage;

        public CommentsListItemViewHolder(View itemView, User loggedInUser, boolean isOffline) {

            super(itemView);
            ButterKnife.bind(this, itemView);

            swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // Swiping needs a logged-in user with a non-empty fbId and online mode, and this is
            // checked only once, when the holder is created.
            swipeLayout.setSwipeEnabled(loggedInUser != null && !TextUtils.isEmpty(loggedInUser.fbId) && !isOffline);

        }

    }

    /**
     * Positions are the rows' adapter positions at the time of the tap.
     */
    public static interface OnCommentActionClick {

        public void deleteComment(int position);
        public void reportComment(int position);

    }

    /**
     * Tells the swipe adapter which view in each row is the SwipeLayout it tracks by position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;

    }
}
