// Stand-in for AndroidSwipeLayout: only the members this app calls, a plain FrameLayout row.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose surface (the last child) slides left to show the bottom view (the first child),
 * which is laid out against the right edge. Vertical drags are left to the parent list.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    /**
     * Lets SwipeItemManager follow which rows are open.
     */
    interface OnOpenChangedListener {
        void onOpenChanged(SwipeLayout layout, boolean open);
    }

    private final int touchSlop;

    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private boolean open;
    private OnOpenChangedListener listener;

    // State of the current gesture.
    private float downX;
    private float downY;
    private float downOffset;
    private boolean downOnSurface;
    private boolean dragging;
    private boolean ignoreGesture;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        setOffset(getOffset());
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    /**
     * Does nothing while swiping is disabled, so such a row always stays closed.
     */
    public void open() {
        if (swipeEnabled) {
            setOpen(true);
        }
    }

    public void close() {
        setOpen(false);
    }

    void setOnOpenChangedListener(OnOpenChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The bottom view sits at the right edge, where the surface uncovers it.
            int width = bottomView.getMeasuredWidth();
            int parentRight = right - left - getPaddingRight();
            bottomView.layout(parentRight - width, bottomView.getTop(), parentRight, bottomView.getBottom());
        }
        // Sizes may have changed, so place the views for the current state again, unless the
        // user is dragging.
        if (!dragging) {
            setOffset(open ? -getRevealWidth() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(event);
                // While open, a touch on the surface belongs to this layout, so a tap closes it
                // instead of reaching the surface's children.
                return open && downOnSurface;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch. Keep it, so a drag or a tap can follow.
                startGesture(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkStartDrag(event)) {
                    float offset = downOffset + event.getX() - downX;
                    setOffset(Math.max(-getRevealWidth(), Math.min(0, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle();
                } else if (open && !ignoreGesture) {
                    // A tap anywhere not taken by a child closes the row.
                    close();
                }
                endGesture();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle();
                }
                endGesture();
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downOffset = getOffset();
        View surface = getSurfaceView();
        downOnSurface = surface != null && downX >= surface.getLeft() + downOffset
                && downX < surface.getRight() + downOffset;
        dragging = false;
        ignoreGesture = false;
    }

    /**
     * Starts a drag once a move on the surface is past the touch slop and more horizontal than
     * vertical. A mostly vertical move gives up the gesture to the parent.
     */
    private boolean checkStartDrag(MotionEvent event) {
        if (dragging) {
            return true;
        }
        if (ignoreGesture || !downOnSurface || getRevealWidth() == 0) {
            return false;
        }
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            ignoreGesture = true;
        } else if (dx > touchSlop) {
            dragging = true;
            // The list must not take over a horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Start from here, so the surface does not jump by the slop.
            downX = event.getX();
        }
        return dragging;
    }

    private void endGesture() {
        dragging = false;
        ignoreGesture = false;
    }

    /**
     * After a drag, opens when past half the bottom view's width, else closes.
     */
    private void settle() {
        setOpen(getOffset() < -getRevealWidth() / 2f);
    }

    private void setOpen(boolean open) {
        boolean changed = this.open != open;
        this.open = open;
        setOffset(open ? -getRevealWidth() : 0);
        if (changed && listener != null) {
            listener.onOpenChanged(this, open);
        }
    }

    /**
     * Moves the surface left by -offset. In PullOut mode the bottom view follows it in from the
     * right; in LayDown mode it stays put under the surface.
     */
    private void setOffset(float offset) {
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(offset);
        if (bottomView != null) {
            bottomView.setTranslationX(showMode == ShowMode.PullOut ? getRevealWidth() + offset : 0);
        }
    }

    private float getOffset() {
        View surface = getSurfaceView();
        return surface != null ? surface.getTranslationX() : 0;
    }

    private int getRevealWidth() {
        View bottomView = getBottomView();
        return bottomView != null ? bottomView.getMeasuredWidth() : 0;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }
}
