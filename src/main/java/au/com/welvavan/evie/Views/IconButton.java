/*
 * An ImageButton built only from layout XML, whose setIcon swaps the shown image for the given
 * drawable resource id.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A button that shows one icon.
 */
public class IconButton extends ImageButton {
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int drawableRes) {
        setImageResource(drawableRes);
    }
}
