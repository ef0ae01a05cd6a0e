/*
 * Drives the comments dialog of All-tab rows against the stub server in one scenario: paged
 * loading, the count label, login swapping the input, validation, posting, reporting, deleting,
 * closing with requests in flight, an empty list and a failed load. openComments closes any dialog
 * still open, then picks the row menu's comments entry and finds the dialog by its fragment tag.
 * The dialog and comments fields hold the current dialog's view and list and are replaced on each
 * open, so later steps always act on the latest dialog.
 */
package com.syterix.tiesto;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import org.junit.Test;

/**
 * The comments dialog of a list row.
 */
public class CommentsTest extends PodcastScreenTest {

    /**
     * Null when no dialog is open, which tells openComments there is nothing to close.
     */
    private View dialog;
    private RecyclerView comments;

    @Test
    public void commentsPageInAndALoggedInUserPostsDeletesAndReports() throws Exception {
        openAllTab();
        openComments(15); // cl452-1: 16 comments
        // The first page holds 15 of the 16 comments.
        waitUntil(() -> comments.getAdapter().getItemCount() == 15);
        assertEquals("16 comments", text(dialog, R.id.lblCommentCount));
        // Scrolling to the last loaded row makes the list ask for the next page.
        comments.scrollToPosition(14);
        waitUntil(() -> comments.getAdapter().getItemCount() == 16);
        // The second page request is checked by its exact query.
        assertTrue(server.requests().contains("GET /podcast/cl452-1/comments?from=16&size=15"));

        openComments(6); // cl457-2: 3 comments
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        // Counts under ten are shown with two digits.
        assertEquals("03 comments", text(dialog, R.id.lblCommentCount));
        assertEquals("Priya Dane: Listening on repeat.", text(comment(0), R.id.lblCommentUsername) + ": " + text(comment(0), R.id.lblCommentText));
        assertTrue(text(comment(0), R.id.lblCommentDate).matches("Posted .*2017"));
        assertEquals("Report", text(comment(0), R.id.btnCommentAction)); // logged out, whoever wrote it
        ViewSwitcher input = (ViewSwitcher) dialog.findViewById(R.id.commentViewSwitcher);
        // Child 0 is shown while logged out; after the login click the switcher moves to child 1,
        // the input.
        assertEquals(0, input.getDisplayedChild());
        dialog.findViewById(R.id.login_button).performClick();
        waitUntil(() -> input.getDisplayedChild() == 1);

        EditText text = (EditText) dialog.findViewById(R.id.txtComment);
        dialog.findViewById(R.id.btnSendComment).performClick();
        // Lets the click handler run before the error is read.
        idle(100);
        assertEquals("Enter a comment", text.getError().toString());
        text.setText("First time hearing this one");
        dialog.findViewById(R.id.btnSendComment).performClick();
        // The new comment is added as row 0, as the checks below confirm.
        waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        // Exactly one post, so the empty send made none.
        assertEquals(1, count("POST /podcast/cl457-2/comment"));
        assertEquals("04 comments", text(dialog, R.id.lblCommentCount));
        assertEquals("First time hearing this one", text(comment(0), R.id.lblCommentText));
        // Rows below the new comment act on their own comment.
        comment(2).findViewById(R.id.btnCommentAction).performClick();
        // Row 2 sends a report for its own comment's id.
        waitUntil(() -> server.requests().contains("POST /podcast/comment/c-cl457-2-02/report"));

        // The user's own comment offers delete, on the server too; another's offers report.
        assertEquals("Delete", text(comment(0), R.id.btnCommentAction));
        // c-new-1 is the server's id for the comment posted above.
        comment(0).findViewById(R.id.btnCommentAction).performClick();
        waitUntil(() -> "03 comments".equals(text(dialog, R.id.lblCommentCount)));
        assertTrue(server.requests().contains("DELETE /podcast/comment/c-new-1"));
        assertEquals(3, comments.getAdapter().getItemCount());
        // Once the user's comment is gone, row 0 belongs to someone else and offers report.
        assertEquals("Report", text(comment(0), R.id.btnCommentAction));
        comment(0).findViewById(R.id.btnCommentAction).performClick();
        waitUntil(() -> server.requests().contains("POST /podcast/comment/c-cl457-2-03/report"));
        // Reporting leaves the row in place.
        assertEquals(3, comments.getAdapter().getItemCount());

        // Closed while a delete and a post are on their way, the dialog takes no answer.
        text.setText("Deleted as the dialog closes");
        // This second comment becomes row 0 and is the one deleted below as c-new-2.
        dialog.findViewById(R.id.btnSendComment).performClick();
        waitUntil(() -> comments.getAdapter().getItemCount() == 4);
        text.setText("Sent as the dialog closes");
        // The delete, send and close clicks all run while this thread holds the server object's
        // monitor.
        synchronized (server) {
            comment(0).findViewById(R.id.btnCommentAction).performClick();
            idle(100);
            dialog.findViewById(R.id.btnSendComment).performClick();
            idle(100); // ButterKnife takes one click per frame
            dialog.findViewById(R.id.btnCloseCommentDialog).performClick();
            idle(100);
        }
        // The dialog is already closed, so openComments must not click its close button again.
        dialog = null;
        // Three posts in all: the first one, the one before the close and the one sent as it
        // closed.
        waitUntil(() -> count("POST /podcast/cl457-2/comment") == 3
                && server.requests().contains("DELETE /podcast/comment/c-new-2"));
        // Gives the late answers time to reach the closed dialog before the next step.
        idle(300);

        openComments(2); // cl459-2 has none
        waitUntil(() -> "Be the first to comment!".equals(text(dialog, R.id.empty)));
        // The list is hidden while the empty text shows.
        assertFalse(comments.isShown());

        // Comments that can't be had give an error in place of the spinner.
        server.stop();
        // Row 6 loaded its comments earlier, so the error comes from the stopped server, not from
        // the row.
        openComments(6);
        waitUntil(() -> "Error getting comments".equals(text(dialog, R.id.empty)));
        assertFalse(dialog.findViewById(R.id.commentsLoading).isShown());
    }

    /** Opens the comments of an All row, the ones before closed. */
    private void openComments(int position) throws Exception {
        if (dialog != null) {
            dialog.findViewById(R.id.btnCloseCommentDialog).performClick();
        }
        chooseFromRowMenu(position, MENU_COMMENTS);
        // Looks in the All tab fragment's child fragment manager, where the dialog is added under
        // that tag.
        dialog = all.getChildFragmentManager().findFragmentByTag("commentsDialog").getView();
        comments = (RecyclerView) dialog.findViewById(R.id.podcastCommentList);
    }

    private View comment(int position) throws Exception {
        return scrolledTo(comments, position);
    }
}
