// Stand-in for the support library's DividerItemDecoration: draws the theme's list divider along each row.
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration
{
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation)
    {
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent)
    {
        if (divider == null)
        {
            return;
        }
        int size = Math.max(1, orientation == VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth());
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL)
            {
                // The divider covers the bottom of each row because no space is reserved for it,
                // whereas the support library reserves that space below each row.
                divider.setBounds(child.getLeft(), child.getBottom() - size, child.getRight(), child.getBottom());
            }
            else
            {
                divider.setBounds(child.getRight() - size, child.getTop(), child.getRight(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
