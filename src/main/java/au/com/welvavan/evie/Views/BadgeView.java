/*
 * A TextView styled as a counter badge: centred bold white 11sp text on a rounded
 * GradientDrawable. setColors sets the drawable's fill and border.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;

/**
 * A small round counter badge: white number on a filled circle with a border.
 */
public class BadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The minimum size is 20dp by 20dp with a 10dp corner radius, which is half of 20. So one
        // digit gives a circle, and longer numbers stretch into a pill.
        int padding = AppUtils.dpToPx(4, context);
        setPadding(padding, 0, padding, 0);
        setMinWidth(AppUtils.dpToPx(20, context));
        setMinHeight(AppUtils.dpToPx(20, context));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        background.setCornerRadius(AppUtils.dpToPx(10, context));
        setBackground(background);
    }

    public void setColors(int fillColour, int borderColour) {
        background.setColor(fillColour);
        // The border is 2dp wide. invalidate redraws the view with the new colours.
        background.setStroke(AppUtils.dpToPx(2, getContext()), borderColour);
        invalidate();
    }
}
