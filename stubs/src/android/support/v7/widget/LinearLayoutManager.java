// Stand-in for the support library's LinearLayoutManager: the vertical list layout RecyclerView's ListView already gives.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager
{
    public LinearLayoutManager(Context context)
    {
    }
}
