/*
 * Custom view that draws a progress ring fitted to the smaller padded side. setCurrent and
 * setRunning store state and invalidate, and onDraw works out everything else from that state on
 * each frame. Each frame draws the grey track and the percentage label, then either a spinning
 * short arc or an arc proportional to the progress.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A circular download indicator: a ring filled to the current percentage, with the percentage in
 * the middle. While running with no progress yet, a short arc turns.
 */
public class ANProgressLoadingView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Percent done, always 0 to 100 because setCurrent clamps it.
     */
    private int current = 0;
    private boolean running = false;
    /**
     * Start offset in degrees of the spinning arc, advanced on each frame that draws it.
     */
    private float rotation = 0;

    public ANProgressLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 4dp stroke converted to pixels, used for both ring paints and to inset the ring.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xffdddddd);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0xff3f8fd2);
        textPaint.setColor(0xff555555);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /** Sets the percentage done, kept within 0 to 100. */
    public void setCurrent(int percent) {
        current = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setRunning(boolean running) {
        this.running = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // There is nothing to draw before layout, or when the padding takes all the space.
        if (size <= 0)
            return;
        // The radius is half the side minus one full stroke width, which keeps the stroke inside
        // the view; a 100px side with an 8px stroke gives a 42px radius.
        float half = size / 2f - trackPaint.getStrokeWidth();
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        arcBounds.set(cx - half, cy - half, cx + half, cy + half);
        canvas.drawOval(arcBounds, trackPaint);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on cy.
        canvas.drawText(current + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        if (running && current == 0) {
            // Nothing received yet: a short arc turns until the first progress arrives.
            canvas.drawArc(arcBounds, rotation - 90, 36, false, arcPaint);
            // The arc is 36 degrees and starts at the top. At 6 degrees per 16ms frame it makes
            // one turn every 60 frames, about a second.
            rotation = (rotation + 6) % 360;
            // Schedules the next frame. The loop stops once running goes false or progress
            // arrives, because the else branch posts nothing.
            postInvalidateDelayed(16);
        } else {
            // The arc starts at the top (-90) and sweeps clockwise by 3.6 degrees per percent, so
            // 25% sweeps 90 degrees and 100% closes the ring.
            canvas.drawArc(arcBounds, -90, current * 3.6f, false, arcPaint);
        }
    }
}
