/*
 * Draws a flat light-grey bar filling the drawable's bounds minus the insets; whoever owns the
 * drawable sets the bounds, so the line is as tall as the height it is given. Alpha and colour
 * filter go straight to the one Paint.
 */
package au.com.welvavan.evie.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A list divider line inset from the left edge, and optionally from the right edge.
 */
public class DividerDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int insetLeft;
    private final int insetRight;

    public DividerDrawable(int insetLeft) {
        this(insetLeft, 0);
    }

    public DividerDrawable(int insetLeft, int insetRight) {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        paint.setColor(0xffdddddd);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With bounds from x 0 to 400, insetLeft 16 and insetRight 0, the bar runs from x 16 to
        // 400 over the full bounds height.
        canvas.drawRect(bounds.left + insetLeft, bounds.top, bounds.right - insetRight, bounds.bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
