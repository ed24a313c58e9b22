package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A note editor ruled like a notepad: a line under every text line down to the bottom of the view.
 */
public class LinedEditText extends EditText {
    private final Paint linePaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        // Opaque light blue: the high byte 0xff is alpha.
        linePaint.setColor(0xffc8d7e6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        if (lineHeight > 0) {
            // Rules run to the bottom of the view when the text is short, and past it when the
            // text is taller than the view.
            int bottom = Math.max(getHeight(), getLineCount() * lineHeight + getPaddingTop() + getPaddingBottom());
            // Returns the baseline of the first line; each rule sits 2px under a baseline.
            int baseline = getLineBounds(0, null);
            for (int y = baseline + 2; y < bottom; y += lineHeight)
                canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
        }
        // Drawn after the rules so the text lies on top of them.
        super.onDraw(canvas);
    }
}
