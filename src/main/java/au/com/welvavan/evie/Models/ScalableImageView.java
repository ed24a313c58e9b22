package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Views.HeaderView;

/**
 * An image that fills its width and is heightRatio times as tall (the image's own ratio when
 * heightRatio is 0). As a page header it moves at half the scroll speed.
 */
public class ScalableImageView extends ImageView implements HeaderView {
    public float heightRatio;

    public ScalableImageView(Context context) {
        super(context);
        // Only views built in code get CENTER_CROP. Inflated views keep the scale type from their
        // attributes.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float ratio = heightRatio;
        Drawable drawable = getDrawable();
        // The width check avoids dividing by zero. Drawables without an intrinsic size report -1
        // and keep the ratio at 0.
        if (ratio <= 0 && drawable != null && drawable.getIntrinsicWidth() > 0)
            ratio = drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a ratio or a known width, the view measures normally.
        if (ratio <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: width 1080 and ratio 0.5625 give 607.5, which rounds to 608.
        setMeasuredDimension(width, Math.round(width * ratio));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setParallaxOffset(int offset) {
        // Negative offsets are clamped to 0. An offset of 100 moves the image up 50.
        setTranslationY(-Math.max(0, offset) / 2f);
    }
}
