/*
 * A dialog fragment that shows the comments for one podcast, loads them page by page, and lets a
 * logged-in user post, report or delete them. newInstance puts the podcast into the arguments,
 * onCreate reads it back, and onCreateView binds the views, sets the title and starts the first
 * page fetch. The infinite-scroll hooks read the shared fields isLoadingMore, firstCommentsLoaded
 * and totalNumberOfComments to decide whether to fetch again. Network events from the bus arrive
 * between onAttach and onDetach; they set isOffline, which stops fetching, and switch the views
 * between the list, the empty message and the offline state.
 */
package com.syterix.tiesto.ui.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;
import com.syterix.tiesto.R;
import com.syterix.tiesto.data.api.RestClient;
import com.syterix.tiesto.data.models.Podcast;
import com.syterix.tiesto.data.models.TiestoResponse;
import com.syterix.tiesto.data.models.User;
import com.syterix.tiesto.data.models.comments.Comment;
import com.syterix.tiesto.data.models.comments.PodcastComments;
import com.syterix.tiesto.ui.adapters.CommentsListAdapter;
import com.syterix.tiesto.ui.navdrawer.SimpleDividerItemDecoration;
import com.syterix.tiesto.util.FacebookManager;
import com.syterix.tiesto.util.InfiniteScrollListener;
import com.syterix.tiesto.util.PreferencesHelper;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkConnected;
import com.syterix.tiesto.util.TiestoBusEvents.OnNetworkDisconnected;
import com.syterix.tiesto.util.TiestoBusEvents.TiestoBus;
import com.syterix.tiesto.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter's report and delete actions call back into this class with a list position.
 */
public class CommentListDialog extends DialogFragment implements CommentsListAdapter.OnCommentActionClick {

    /**
     * Message types for displayCommentMessage. The values only tell the cases apart.
     */
    public static final int COMMENTS_ERROR = 2;
    public static final int NO_COMMENTS = 1;
    public static final int OFFLINE = 3;
    public static final int ONLINE = 4;
    /**
     * The page size sent as the last argument of every fetch.
     */
    public static final int NUMBER_OF_COMMENTS_TO_FETCH = 15;
    private static final String ARG_PODCAST = "podcast";
    @Bind(R.id.podcastCommentList)
    RecyclerView commentsRecyclerView;
    @Bind(R.id.empty)
    TextView lblEmpty;
    @Bind(R.id.lblCommentCount)
    TextView lblCommentCount;
    @Bind(R.id.lblCommentsTitle)
    TextView lblCommentsTitle;
    @Bind(R.id.commentViewSwitcher)
    ViewSwitcher commentsViewSwitcher;
    @Bind(R.id.btnSendComment)
    ImageButton btnSendComment;
    @Bind(R.id.txtComment)
    EditText txtComment;
    @Bind(R.id.commentsLoading)
    ProgressBar commentsProgress;
    @Bind(R.id.message_holder)
    FrameLayout messageHolder;
    /**
     * Read from the arguments in onCreate; onCreateView reads its fields, so the dialog is
     * expected to be built through newInstance.
     */
    private Podcast podcast;
    private CommentsListAdapter commentsListAdapter;
    /**
     * The second argument of each fetch. After a non-empty page it becomes the item count plus
     * one; for example, after 15 comments it is 16.
     */
    private int commentPage = 0;
    /**
     * Set to true while a fetch is running, so the scroll listener does not start a second one.
     */
    private boolean isLoadingMore;
    /**
     * Taken from the server on the first successful page; after that, only local posts and deletes
     * change it.
     */
    private int totalNumberOfComments = 0;
    /**
     * Set to true once the first page succeeds. It controls the end-of-list check, whether a
     * comment can be sent, and which empty or offline view is chosen.
     */
    private boolean firstCommentsLoaded;
    private FacebookManager fbManager;
    private CommentsDialogListener commentsDialogListener;
    /**
     * Allows only one post at a time; every outcome of the post sets it back to false.
     */
    private boolean isSendingComment;
    /**
     * Set by the bus events. While it is true, getCommentsByPodcastId does nothing.
     */
    private boolean isOffline;

    private Call<Comment> addCommentCall;
    private Call<PodcastComments> getCommentsCall;

    public CommentListDialog() {
    }

    /**
     * The podcast travels as a Parcelable in the arguments bundle, which the framework restores
     * when it re-creates the fragment.
     */
    public static CommentListDialog newInstance(Podcast podcast) {
        CommentListDialog cd = new CommentListDialog();

        Bundle b = new Bundle();
        b.putParcelable(ARG_PODCAST, podcast);
        cd.setArguments(b);

        return cd;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is set, which is why it happens here
        // before the view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Removes the window's default background, so only the inflated layout draws.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int height = Utils.getDisplayHeight(getActivity());
        int width = Utils.getDisplayWidth(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // Each dimension keeps 88% of the display size; for example, a display 2000 px tall gives
        // 2000 - 240 = 1760.
        lp.height = (int) (height - (height * 0.12));
        lp.width = (int) (width - (width * 0.12));
        dialog.getWindow().setAttributes(lp);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the no-arg constructor is used directly, and podcast then stays
        // null.
        if (getArguments() != null) {
            podcast = getArguments().getParcelable(ARG_PODCAST);
        }

        // The adapter is created here, before the view exists, so onCreateView can attach it and
        // updateViewForLogin can call it.
        commentsListAdapter = new CommentsListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.commentlist_dialog, container, false);
        // Binding must come first, because every @Bind field used below is null until this call.
        ButterKnife.bind(this, root);

        Drawable progressInterDrawable = commentsProgress.getIndeterminateDrawable();
        // The drawable is wrapped and mutated so the tint does not change the shared instance that
        // other progress bars may draw.
        Drawable wrappedProgress = DrawableCompat.wrap(progressInterDrawable);
        DrawableCompat.setTint(wrappedProgress.mutate(), ContextCompat.getColor(getContext(), R.color.primary));

        btnSendComment.setImageResource(R.drawable.ic_send_black_24dp);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        // The title is built from the string resource with the episode number, the hour and the
        // release date formatted as day-month-year in the default locale.
        lblCommentsTitle.setText(getString(R.string.podcast_track_title, podcast.episodeNumber, podcast.hour, simpleDateFormat.format(podcast.releaseDate)));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.commentsRecyclerView.setLayoutManager(layoutManager);
        this.commentsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        // onLoadMore asks for the next page, and the overridden hooks give the listener the
        // end-of-list and busy flags of this dialog.
        commentsRecyclerView.addOnScrollListener(new InfiniteScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                getCommentsByPodcastId();
            }

            @Override
            public boolean isEndOfList() {
                // The list counts as ended only after the first page has arrived. For example,
                // with a total of 15, the list ends once it holds 15 items.
                return firstCommentsLoaded && (commentsListAdapter.getItemCount() >= totalNumberOfComments);
            }

            @Override
            public boolean isLoadingMore() {
                return isLoadingMore;
            }
        });
        this.commentsListAdapter.setCommentActionClickListener(this);
        this.commentsRecyclerView.setAdapter(this.commentsListAdapter);

        // Whether a user is saved decides which child of the switcher is shown first.
        User u = PreferencesHelper.use().getUser();
        updateViewForLogin(u);

        // The first fetch also supplies the server total and sets firstCommentsLoaded.
        getCommentsByPodcastId();

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        getCommentsCall.cancel();
        // A post still in flight answers no more; its callback would need this detached fragment.
        if (addCommentCall != null) addCommentCall.cancel();
        // Matches the register call in onAttach, so bus events stop reaching the fragment after it
        // detaches.
        TiestoBus.getInstance().unregister(this);
        super.onDetach();
    }

    public void setCommentsDialogListener(CommentsDialogListener listener) {
        this.commentsDialogListener = listener;
    }

    /**
     * Nothing happens while offline, and onNetworkConnected does not fetch by itself, so loading
     * resumes on the next scroll.
     */
    private void getCommentsByPodcastId() {
        if (!isOffline) {
            isLoadingMore = true;
            // The call is stored so onDetach can cancel it; each fetch replaces the earlier
            // reference.
            getCommentsCall = RestClient.getTiestoApiService().getCommentsByPodcastId(podcast.id, commentPage, NUMBER_OF_COMMENTS_TO_FETCH);
            getCommentsCall.enqueue(new Callback<PodcastComments>() {
                @Override
                public void onResponse(Call<PodcastComments> call, Response<PodcastComments> response) {
                    if (response.isSuccess()) {
                        PodcastComments podcastCommentsModel = response.body();
                        int commentCount = podcastCommentsModel.comments.size();
                        // Only the first page sets the total and the count label; later pages
                        // leave the local total as it is.
                        if (!firstCommentsLoaded) {
                            totalNumberOfComments = podcastCommentsModel.totalNumberOfComments;
                            firstCommentsLoaded = true;
                            // Totals under 10 get a leading "0": a total of 7 passes "0" and 7,
                            // while 12 passes "" and 12.
                            lblCommentCount.setText(getString(R.string.podcast_dialog_count, (totalNumberOfComments > 9 ? "" : "0"), totalNumberOfComments));
                        }

                        if (commentCount > 0) {
                            commentsListAdapter.addComments(podcastCommentsModel.comments);
                            // The page number is recomputed from the adapter's size after the new
                            // items are appended.
                            commentPage = commentsListAdapter.getItemCount() + 1;
                        } else if (podcastCommentsModel.totalNumberOfComments == 0) {
                            //see if the comments are actually empty
                            lblCommentCount.setText("");
                            // An empty page with a server total of zero shows the empty message;
                            // an empty page with a nonzero total only hides the spinner.
                            displayCommentMessage(NO_COMMENTS);
                        }

                        if (commentsProgress.getVisibility() == View.VISIBLE) {
                            commentsProgress.setVisibility(View.GONE);
                        }

                        isLoadingMore = false;
                    } else {
                        // A response with an unsuccessful status goes through the failure path
                        // with a null throwable.
                        onFailure(call, null);
                    }
                }

                // The spinner gives way to the error, and the next scroll asks for the page again.
                @Override
                public void onFailure(Call<PodcastComments> call, Throwable t) {
                    commentsProgress.setVisibility(View.GONE);
                    displayCommentMessage(COMMENTS_ERROR);
                    isLoadingMore = false;
                }
            });
        }
    }

    /**
     * Each case changes only some of the views, and every case ends by making lblEmpty visible.
     */
    private void displayCommentMessage(int messageType) {
        switch (messageType) {
            case NO_COMMENTS:
                // The input area stays visible, so the user can post the first comment while the
                // list is hidden.
                commentsViewSwitcher.setVisibility(View.VISIBLE);
                messageHolder.setVisibility(View.VISIBLE);
                lblEmpty.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.comments), null, null);
                lblEmpty.setText("Be the first to comment!");
                commentsRecyclerView.setVisibility(View.GONE);
                break;

            case COMMENTS_ERROR:
                lblEmpty.setText("Error getting comments");
                break;

            case OFFLINE:
                // The offline drawable replaces the list only when the podcast is known to have no
                // comments; in every offline case the input area is hidden.
                if (firstCommentsLoaded && totalNumberOfComments == 0) {
                    messageHolder.setVisibility(View.VISIBLE);
                    lblEmpty.setText("");
                    lblEmpty.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(), R.drawable.offline), null, null);
                    commentsRecyclerView.setVisibility(View.GONE);
                }
                commentsViewSwitcher.setVisibility(View.GONE);
                break;

            case ONLINE:
                // Restores the list and the input area and clears the drawable left by the empty
                // or offline message.
                commentsViewSwitcher.setVisibility(View.VISIBLE);
                messageHolder.setVisibility(View.GONE);
                lblEmpty.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                commentsRecyclerView.setVisibility(View.VISIBLE);
                break;
        }

        lblEmpty.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnCloseCommentDialog)
    public void closeDialog() {
        // Closing also works after the state has been saved, where a plain dismiss would throw.
        this.dismissAllowingStateLoss();
    }

    @OnClick(R.id.btnSendComment)
    public void sendComment() {
        // Sending is ignored until the first page arrives, so the total that addComment increments
        // is the server's figure.
        if (firstCommentsLoaded) {
            // The text is trimmed, so a comment of only whitespace counts as empty and shows the
            // field error.
            String commentText = txtComment.getText().toString().trim();
            if (!TextUtils.isEmpty(commentText)) {
                postComment(commentText);
                Utils.hideKeyboard(txtComment);
            } else {
                txtComment.setError("Enter a comment");
                txtComment.requestFocus();
            }
        }
    }

    private void postComment(String comment) {

        // A second tap while a post is still running does nothing.
        if (!isSendingComment) {
            isSendingComment = true;
            Comment newComment = new Comment(comment, 0);
            addCommentCall = RestClient.getTiestoApiService().postComment(podcast.id, newComment);
            addCommentCall.enqueue(new Callback<Comment>() {
                @Override
                public void onResponse(Call<Comment> call, Response<Comment> response) {
                    if (response.isSuccess()) {
                        Comment comment = response.body();
                        addComment(comment);
                    } else {
                        // After a failed status, sending is allowed again and the typed text stays
                        // in the field.
                        isSendingComment = false;
                    }
                }

                @Override
                public void onFailure(Call<Comment> call, Throwable t) {
                    isSendingComment = false;
                    // A post cancelled as the dialog closed has no one to tell.
                    if (!call.isCanceled()) txtComment.setError(getString(R.string.error_podcast_comments_add));
                }
            });
        }
    }

    /**
     * Shows the list again if the empty message had replaced it, clears the input, updates the
     * count, inserts the comment through the adapter and scrolls to the first position.
     */
    private void addComment(Comment comment) {
        if (commentsRecyclerView.getVisibility() == View.GONE) {
            messageHolder.setVisibility(View.GONE);
            commentsRecyclerView.setVisibility(View.VISIBLE);
        }

        txtComment.setText("");
        // The total is incremented before it is shown; for example, 9 becomes 10 and the label
        // loses its "0" prefix.
        int commentCount = ++totalNumberOfComments;
        lblCommentCount.setText(getString(R.string.podcast_dialog_count, (commentCount > 9 ? "" : "0"), commentCount));
        // Sending is allowed again only after the input has been cleared, so the same text cannot
        // be posted twice.
        isSendingComment = false;
        commentsListAdapter.addComment(comment, true);
        commentsRecyclerView.getLayoutManager().scrollToPosition(0);
    }

    @Override
    public void reportComment(int position) {
        // The report body is JSON with an empty message field, sent as application/json.
        String json = "{\"message\":\"\"}";
        Comment comment = commentsListAdapter.getItem(position);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        // This call is not stored, so onDetach does not cancel it.
        Call<TiestoResponse> reportCommentCall = RestClient.getTiestoApiService().reportComment(comment.id, requestBody);
        reportCommentCall.enqueue(new Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                if (response.isSuccess()) {
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {
                Log.e("COMMENT", "Report error");
            }
        });
    }

    @Override
    public void deleteComment(int position) {
        // The comment is looked up when the tap happens, not when the response arrives, so later
        // changes to the list do not change which id is deleted.
        Comment comment = commentsListAdapter.getItem(position);

        Call<TiestoResponse> deleteCommentCall = RestClient.getTiestoApiService().deleteComment(comment.id);
        deleteCommentCall.enqueue(new Callback<TiestoResponse>() {
            @Override
            public void onResponse(Call<TiestoResponse> call, Response<TiestoResponse> response) {
                // A dialog closed meanwhile has no count to show.
                if (response.isSuccess() && isAdded()) {
                    // Only the counter and its label change here; the label is padded as on the
                    // first load.
                    int commentCount = --totalNumberOfComments;
                    lblCommentCount.setText(getString(R.string.podcast_dialog_count, (commentCount > 9 ? "" : "0"), commentCount));
                }
            }

            @Override
            public void onFailure(Call<TiestoResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registration here matches the unregister call in onDetach.
        TiestoBus.getInstance().register(this);
    }

    @OnClick(R.id.login_button)
    public void facebookLogin() {
        // If no listener has been set, the login tap does nothing.
        if (commentsDialogListener != null) {
            commentsDialogListener.requestFacebookLogin();
        }
    }

    public void updateViewForLogin(User u) {
        if (u != null) {
            // Child 1 is shown for a logged-in user and child 0 otherwise; this can be called
            // again after login to refresh the view.
            commentsViewSwitcher.setDisplayedChild(1);
        } else {
            commentsViewSwitcher.setDisplayedChild(0);
        }

        commentsListAdapter.checkLoginStatus();
    }

    @Subscribe
    public void onNetworkConnected(OnNetworkConnected event) {
        isOffline = false;
        // On reconnect, a podcast known to have no comments shows the empty message again;
        // otherwise the adapter goes back online and the list returns. No fetch is started here.
        if (firstCommentsLoaded && totalNumberOfComments == 0) {
            displayCommentMessage(NO_COMMENTS);
        } else {
            commentsListAdapter.setIsOffline(false);
            displayCommentMessage(ONLINE);
        }
    }

    @Subscribe
    public void onNetworkDisconnected(OnNetworkDisconnected event) {
        isOffline = true;
        // The adapter is told first, then the offline view is shown.
        commentsListAdapter.setIsOffline(true);
        displayCommentMessage(OFFLINE);
    }

    /**
     * The host provides this to run the Facebook login that facebookLogin asks for.
     */
    public interface CommentsDialogListener {
        void requestFacebookLogin();
    }
}
