package com.cyvano.minecrafte.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;

/**
 * A filled circle in one colour with a line of text centred on it. The text is black on light
 * colours and white on dark ones, and shrinks to fit the circle.
 */
public class LabelDrawable extends Drawable {

    private static final float MAX_TEXT_SIZE_SP = 14f;

    /** Relative luminance at which black and white text contrast equally with the colour. */
    private static final double LUMINANCE_THRESHOLD = 0.179;

    /** Part of the diameter the text may take up. */
    private static final float TEXT_WIDTH_RATIO = 0.8f;

    private final String label;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;

    public LabelDrawable(Context context, String label, int color) {
        // A null label is drawn as the circle alone.
        this.label = label == null ? "" : label;
        shapePaint.setColor(color);
        // 0.179 is where (L + 0.05) / 0.05 and 1.05 / (L + 0.05) meet, both about 4.58. Above it,
        // black text gives more contrast.
        boolean light = ColorUtils.calculateLuminance(color) > LUMINANCE_THRESHOLD;
        textPaint.setColor(light ? Color.BLACK : Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 14sp converted to pixels for this display.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Empty bounds draw nothing.
        if (bounds.isEmpty()) {
            return;
        }
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        // The circle fits the shorter side of the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(cx, cy, radius, shapePaint);

        if (label.isEmpty()) {
            return;
        }
        // Start from the largest size that fits the circle's height, then narrow to its width.
        float size = Math.min(maxTextSize, radius * 0.6f);
        // Example: radius 40 px gives at most 24 px; with 14sp at 28 px, 24 px is used.
        textPaint.setTextSize(size);
        float available = 2 * radius * TEXT_WIDTH_RATIO;
        float width = textPaint.measureText(label);
        if (width > available) {
            // Text width grows linearly with size. With 64 px available and 80 px measured, 24 px
            // shrinks to 19.2 px.
            textPaint.setTextSize(size * available / width);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Puts the middle of ascent and descent on the centre, so the text sits centred
        // vertically.
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(label, cx, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to both circle and text, replacing the alpha of their colours.
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle are not drawn, so the drawable is never opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
