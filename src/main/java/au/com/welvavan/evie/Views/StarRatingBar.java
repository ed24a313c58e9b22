/*
 * Builds five equal-width stars tagged 1 to 5 and stores the tapped star's tag as the rating. Each
 * redraw gives stars below the rating the selected image and highlight tint, and the rest the
 * plain image and base tint. configure must run before buildStars, since buildStars draws at once
 * with the stored images and colours.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of stars; tapping a star selects it and every star before it. The selected index is the
 * number of stars chosen, 0 when none is.
 */
public class StarRatingBar extends LinearLayout implements View.OnClickListener {
    private static final int STAR_COUNT = 5;

    private int starRes;
    private int selectedRes;
    private int highlightColour;
    private int baseColour;
    /**
     * 0 means no star is chosen; a tap sets 1 to 5 and can never return it to 0.
     */
    private int selectedIndex = 0;

    public StarRatingBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void configure(int starRes, int selectedRes, int highlightColour, int baseColour) {
        this.starRes = starRes;
        this.selectedRes = selectedRes;
        this.highlightColour = highlightColour;
        this.baseColour = baseColour;
    }

    public void buildStars() {
        removeAllViews();
        for (int i = 1; i <= STAR_COUNT; i++) {
            ImageView star = new ImageView(getContext());
            star.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setTag(Integer.valueOf(i));
            star.setContentDescription(i + " star");
            star.setOnClickListener(this);
            addView(star);
        }
        updateStars();
    }

    @Override
    public void onClick(View view) {
        selectedIndex = (Integer) view.getTag();
        updateStars();
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Child i, counted from 0, is lit when i is below the rating: with rating 3, children
            // 0, 1 and 2 are lit.
            boolean selected = i < selectedIndex;
            star.setImageResource(selected ? selectedRes : starRes);
            star.setColorFilter(selected ? highlightColour : baseColour, PorterDuff.Mode.MULTIPLY);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getData() {
        return Integer.toString(selectedIndex);
    }
}
