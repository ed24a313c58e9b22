// Stand-in for the support library's RecyclerView: a ListView whose rows are made and bound by the Adapter's view holders.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerView extends ListView
{
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private LayoutManager layoutManager;
    private ItemAnimator itemAnimator;

    public RecyclerView(Context context)
    {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setDivider(null);
    }

    public void setLayoutManager(LayoutManager layoutManager)
    {
        // The manager is kept but never used, so rows always lay out as a vertical list, whereas
        // the support library lays them out through it.
        this.layoutManager = layoutManager;
    }

    public void setItemAnimator(ItemAnimator itemAnimator)
    {
        this.itemAnimator = itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decoration)
    {
        decorations.add(decoration);
        invalidate();
    }

    public void setAdapter(Adapter<?> adapter)
    {
        super.setAdapter(adapter == null ? null : new Rows(adapter));
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations)
        {
            decoration.onDraw(canvas, this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder>
    {
        private BaseAdapter rows;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged()
        {
            if (rows != null)
            {
                rows.notifyDataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder
    {
        public final View itemView;
        private int position = -1;

        public ViewHolder(View itemView)
        {
            if (itemView == null)
            {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition()
        {
            return position;
        }
    }

    public abstract static class LayoutManager
    {
    }

    public abstract static class ItemAnimator
    {
    }

    public abstract static class ItemDecoration
    {
        public void onDraw(Canvas c, RecyclerView parent)
        {
        }
    }

    // Hands the ListView's rows to the adapter: a row is made by onCreateViewHolder and bound by onBindViewHolder.
    private static final class Rows extends BaseAdapter
    {
        private final Adapter<ViewHolder> adapter;
        private final HashMap<View, ViewHolder> holders = new HashMap<>();

        @SuppressWarnings("unchecked")
        Rows(Adapter<?> adapter)
        {
            this.adapter = (Adapter<ViewHolder>) adapter;
            // Only the last RecyclerView given this adapter hears notifyDataSetChanged, whereas
            // the support library notifies every attached one.
            adapter.rows = this;
        }

        @Override
        public int getCount()
        {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null)
            {
                // The view type passed is always 0, whereas the support library passes the
                // adapter's getItemViewType for the position.
                holder = adapter.onCreateViewHolder(parent, 0);
                holders.put(holder.itemView, holder);
            }
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
