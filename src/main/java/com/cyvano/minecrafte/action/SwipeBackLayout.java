package com.cyvano.minecrafte.action;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and lets the user drag it off towards the right to close the hosting
 * Activity ("pull to back").
 *
 * <p>The dragged view is the topmost child, normally the only one. While pull-to-back is enabled,
 * a drag from the left edge moves that child with the finger and reports each position to the
 * {@link SwipeBackListener}. On release past a third of the width, or on a fling to the right, the
 * child slides out and the Activity finishes; otherwise it slides back to its place. While
 * pull-to-back is disabled, touches go to the content as in a plain FrameLayout.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The edge a drag starts from. The content moves away from it.
     */
    public enum DragEdge {
        /**
         * The only edge. The clamp and the release logic move the content rightwards only.
         */
        LEFT
    }

    /**
     * Receives the content's position while it is dragged or slides.
     */
    public interface SwipeBackListener {

        /**
         * @param offSetPixel how far the content is from its place, in pixels
         * @param percentage  the same as a fraction of the layout's width, 0 to 1
         */
        void onSwipe(float offSetPixel, float percentage);
    }

    /** Part of the width past which a release closes the screen. */
    private static final float FINISH_THRESHOLD = 1f / 3f;

    /** Release speed, in dp per second, that closes the screen however short the drag. */
    private static final int FLING_VELOCITY_DP = 1000;

    private final ViewDragHelper dragHelper;
    private final float flingVelocity;

    private DragEdge dragEdge = DragEdge.LEFT;
    private boolean enablePullToBack = true;
    private boolean locked;
    private SwipeBackListener swipeBackListener;

    /** Current distance of the dragged child from its laid-out place. */
    private int dragOffset;
    /**
     * Set on release when the screen is to close. It blocks new captures while the content slides
     * out, and makes the idle state finish the Activity.
     */
    private boolean finishing;

    /** Advances a slide on animation frames, so it does not depend on this view being drawn. */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            // Passing true makes the helper post its idle-state callback, so finishActivity runs
            // on a later message, not inside this step.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        // Converted to pixels per second. At density 2.0 the threshold is 2000 px/s.
        flingVelocity = FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    /**
     * Turns the swipe gesture on or off. Off, the layout never takes touches from its content.
     */
    public void setEnablePullToBack(boolean enable) {
        this.enablePullToBack = enable;
    }

    /**
     * Locks touches to the pull-back gesture. The host sets this when a touch lands on its own
     * edge strip: then any drag towards the right moves the content, wherever it started. Unlocked,
     * only a drag that starts within the drag helper's edge zone (20dp) does.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.swipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enablePullToBack) {
            return super.onTouchEvent(ev);
        }
        // The helper sees every event, so it tracks the pointer even before anything is captured.
        dragHelper.processTouchEvent(ev);
        // Keep the gesture only if a down here started a drag.
        return ev.getActionMasked() != MotionEvent.ACTION_DOWN
                || dragHelper.getCapturedView() != null;
    }

    @Override
    public void computeScroll() {
        // This also advances a slide whenever the view is drawn. Both drivers advance the same
        // settle, which stops once continueSettling returns false.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass puts the child back in place; keep it where the drag left it.
        View target = getTarget();
        // With no drag in progress, a layout pass changes nothing.
        if (target != null && dragOffset != 0) {
            target.offsetLeftAndRight(dragOffset);
        }
    }

    private View getTarget() {
        int count = getChildCount();
        // The last child is drawn on top. With no children nothing can be captured.
        return count == 0 ? null : getChildAt(count - 1);
    }

    private int getEdgeFlag() {
        // Any other edge gives 0, which no touch matches, so only a locked layout could capture.
        return dragEdge == DragEdge.LEFT ? ViewDragHelper.EDGE_LEFT : 0;
    }

    private void finishActivity() {
        Context context = getContext();
        // Unwraps ContextWrappers until an Activity is found. Without one nothing finishes, and
        // the content stays slid out.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // No capture while disabled or while sliding out to close. Only the top child can be
            // captured, and only when locked or touched at the edge.
            return enablePullToBack && !finishing && child == getTarget()
                    && (locked || dragHelper.isEdgeTouched(getEdgeFlag(), pointerId));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat a horizontal move as a drag; 0 stops that
            // while disabled.
            return enablePullToBack ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            // Limits the child to between its place and one width to the right. With padding 0 and
            // width 1080 that is 0 to 1080, so it can never go left of its place.
            return Math.max(start, Math.min(left, start + getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The child never moves vertically.
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Measured from the left padding, where the child is laid out.
            dragOffset = left - getPaddingLeft();
            if (swipeBackListener != null) {
                int width = getWidth();
                // A zero width gives 0 instead of dividing by zero. The fraction is capped at 1.
                float percentage = width == 0 ? 0f : Math.min(1f, (float) dragOffset / width);
                swipeBackListener.onSwipe(dragOffset, percentage);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = getWidth();
            // With width 1080 a release beyond 360 px closes the screen. A fling faster than
            // flingVelocity also closes it after any rightward move.
            finishing = dragOffset > width * FINISH_THRESHOLD
                    || (dragOffset > 0 && xvel > flingVelocity);
            // Slides one full width to the right to close, or back to the left padding to stay.
            int finalLeft = getPaddingLeft() + (finishing ? width : 0);
            // The helper returns false when the child is already at the target, so nothing is
            // posted.
            if (dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop())) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, settleStep);
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // A slide back does not finish. finishing is never reset, so once set, the content
            // cannot be captured again.
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                finishActivity();
            }
        }
    }
}
