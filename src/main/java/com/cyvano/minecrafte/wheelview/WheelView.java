package com.cyvano.minecrafte.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cyvano.minecrafte.wheelview.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of fortune. The adapter's drawables sit round the wheel, item i at i * 360 / count
 * degrees clockwise from the top, and a fixed pointer marks the top. {@link #spinTo(int)} turns
 * the wheel until the given item is under the pointer.
 */
public class WheelView extends View {

    /**
     * Told which item the wheel stopped at.
     */
    public interface OnWheelItemClickListener {

        /**
         * @param isSelected true when the item was reached by a spin and is under the pointer
         */
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    /** Whole turns made before the wheel slows onto its item. */
    private static final int SPIN_TURNS = 5;
    private static final long SPIN_DURATION_MS = 2500;
    /**
     * Used when the parent leaves the size open.
     */
    private static final int DEFAULT_SIZE_DP = 280;

    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointerPath = new Path();
    private final List<Drawable> itemDrawables = new ArrayList<>();

    private OnWheelItemClickListener onWheelItemClickListener;
    private ValueAnimator spinAnimator;

    /** Clockwise turn of the wheel in degrees; 0 puts item 0 under the pointer. */
    private float wheelAngle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wheelPaint.setColor(Color.WHITE);
        rimPaint.setColor(Color.DKGRAY);
        rimPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setColor(Color.RED);
    }

    /**
     * Takes one drawable per item from the adapter and puts item 0 under the pointer.
     */
    public void setAdapter(ListWheelAdapter<?> adapter) {
        // A running spin is cancelled so it cannot report an item of the old adapter.
        cancelSpin();
        itemDrawables.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // A null drawable keeps its slot and index but draws nothing.
                itemDrawables.add(adapter.getItemDrawable(i));
            }
        }
        wheelAngle = 0f;
        invalidate();
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        this.onWheelItemClickListener = listener;
    }

    /**
     * Spins the wheel clockwise for a few turns and stops with the item at position under the
     * pointer, then reports it to the listener with isSelected true. The spin takes
     * {@value #SPIN_DURATION_MS} ms. A call made while a spin is running is ignored.
     *
     * @throws IllegalArgumentException if position is not an item of the adapter
     */
    public void spinTo(final int position) {
        int count = itemDrawables.size();
        // Also throws when the wheel has no items.
        if (position < 0 || position >= count) {
            throw new IllegalArgumentException("No wheel item at " + position + " of " + count);
        }
        // A new target is dropped while a spin runs, not queued.
        if (spinAnimator != null && spinAnimator.isRunning()) {
            return;
        }
        float itemAngle = position * 360f / count;
        // Bring the wheel to -itemAngle (mod 360) by turning forwards only.
        float rest = normalize(-itemAngle - wheelAngle);
        // Example: 8 items, position 3, wheelAngle 0. itemAngle is 135, rest is 225, and endAngle
        // is 1800 + 225 = 2025. This always gives at least 5 and fewer than 6 extra turns.
        final float endAngle = wheelAngle + SPIN_TURNS * 360f + rest;

        spinAnimator = ValueAnimator.ofFloat(wheelAngle, endAngle);
        spinAnimator.setDuration(SPIN_DURATION_MS);
        // The wheel starts fast and slows onto the item.
        spinAnimator.setInterpolator(new DecelerateInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wheelAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.addListener(new AnimatorListenerAdapter() {
            // Each spin has its own flag. cancel() also triggers onAnimationEnd, so without the
            // flag a cancelled spin would still report an item.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Back into 0 to 360 so later spins start from a small angle. 2025 becomes 225,
                // which puts item 3 of 8 at the top.
                wheelAngle = normalize(endAngle);
                invalidate();
                if (onWheelItemClickListener != null) {
                    onWheelItemClickListener.onWheelItemClick(WheelView.this, position, true);
                }
            }
        });
        spinAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A wheel that is gone reports nothing.
        cancelSpin();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // Asks for 280dp on each side unless the parent's spec forces another size.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
                resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The wheel is a circle fitted to the shorter padded side. No room, no drawing.
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float rimWidth = size * 0.02f;
        // The rim stroke is centred on the radius. At size 560, rim 11.2 and radius 268.8 keep its
        // outer edge at 274.4, inside 280.
        float radius = size / 2f - rimWidth;

        canvas.drawCircle(cx, cy, radius, wheelPaint);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawCircle(cx, cy, radius, rimPaint);

        int count = itemDrawables.size();
        if (count > 0) {
            // Item centres sit on a ring at 62% of the radius, each item up to 70% of the radius
            // wide.
            float ringRadius = radius * 0.62f;
            float itemSize = radius * 0.7f;
            if (count > 1) {
                // Keep neighbours apart: the chord between two item centres, less a gap.
                double chord = 2 * ringRadius * Math.sin(Math.PI / count);
                // Example: 8 items on a 100 px ring give a chord of about 76.5 px, so items are at
                // most about 68.9 px, below the 70 px cap.
                itemSize = Math.min(itemSize, (float) (chord * 0.9));
            }
            int half = Math.round(itemSize / 2f);
            int itemCx = Math.round(cx);
            // Bounds are worked out once for the top position; each item is then brought to its
            // slot by rotating the canvas.
            int itemCy = Math.round(cy - ringRadius);
            for (int i = 0; i < count; i++) {
                Drawable drawable = itemDrawables.get(i);
                if (drawable == null) {
                    continue;
                }
                canvas.save();
                // Item i sits i * 360 / count degrees clockwise from the top, plus the wheel's
                // turn.
                canvas.rotate(i * 360f / count + wheelAngle, cx, cy);
                drawable.setBounds(itemCx - half, itemCy - half, itemCx + half, itemCy + half);
                drawable.draw(canvas);
                canvas.restore();
            }
        }

        // The pointer: a triangle at the top pointing down into the wheel.
        float top = cy - size / 2f;
        // The triangle is 10% of the size wide and 12.5% deep.
        float pointerHalfWidth = size * 0.05f;
        pointerPath.reset();
        pointerPath.moveTo(cx - pointerHalfWidth, top);
        pointerPath.lineTo(cx + pointerHalfWidth, top);
        pointerPath.lineTo(cx, top + pointerHalfWidth * 2.5f);
        pointerPath.close();
        canvas.drawPath(pointerPath, pointerPaint);
    }

    private void cancelSpin() {
        if (spinAnimator != null) {
            // The cancel makes the end listener return without reporting.
            spinAnimator.cancel();
            spinAnimator = null;
        }
    }

    /** The angle brought into [0, 360). */
    private static float normalize(float degrees) {
        // Java's % keeps the sign of the dividend: -135 % 360 is -135, so 360 is added to give
        // 225.
        float result = degrees % 360f;
        return result < 0 ? result + 360f : result;
    }
}
