// Stand-in for the support library's ConstraintLayout: a RelativeLayout, so its children are placed by RelativeLayout rules.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout
{
    /**
     * Constraint attributes are ignored, unlike the support library's ConstraintLayout.
     */
    public ConstraintLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
