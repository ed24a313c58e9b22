// Stand-in for the support library's SwipeRefreshLayout: a FrameLayout that asks its listener to refresh when its content is pulled down from the top.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout
{
    public interface OnRefreshListener
    {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public SwipeRefreshLayout(Context context)
    {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing()
    {
        return refreshing;
    }

    // No spinner is drawn, so the colours are not kept.
    public void setColorSchemeColors(int... colors)
    {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downY = ev.getY();
        }
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && !refreshing
                && ev.getY() - downY > 64 * getResources().getDisplayMetrics().density
                && (getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1)))
        {
            refreshing = true;
            // The pull was the layout's own gesture: its content sees it cancelled.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            if (listener != null)
            {
                listener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
