// Stand-in for the support library's LinearLayoutCompat: a LinearLayout with its LayoutParams.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutCompat extends LinearLayout
{
    public LinearLayoutCompat(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams
    {
        public LayoutParams(int width, int height)
        {
            super(width, height);
        }
    }
}
