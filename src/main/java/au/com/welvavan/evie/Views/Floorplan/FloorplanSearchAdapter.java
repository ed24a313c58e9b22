/*
 * Supplies the rows of the floorplan search list: each ModuleRef in items is bound into a
 * ResultViewHolder with a title, an optional subtitle and an optional thumbnail. Template 86 rows
 * also get bookmark and visited icons. The bookmark ids, settings and thumbnail directory are
 * fetched once in the constructor and reused for every bind. setItems swaps the list without
 * notifying, so callers must call notifyDataSetChanged afterwards. Row taps go through a
 * ResultClickListener that is attached on each bind.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.sync.BookmarkSync;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class FloorplanSearchAdapter extends RecyclerView.Adapter {

    /**
     * The list being shown; an adapter position is an index into it, and setItems replaces it.
     */
    List<ModuleRef> items;
    List<ModuleStatus> statuses;
    HashSet<Integer> bookmarkIds;
    AppSettings settings;
    File thumbnailDir;

    final FloorplanSearch search;

    public FloorplanSearchAdapter(FloorplanSearch search, List<ModuleRef> items, List<ModuleStatus> statuses) {
        super();
        this.search = search;
        this.items = items;
        this.statuses = statuses;
        // Fetched once here, so each bind checks membership against this same set.
        bookmarkIds = BookmarkSync.bookmarkIdsFor(search.getContext(), 86);
        settings = AppSettings.getInstance(search.getContext());
        thumbnailDir = AppUtils.getStorageDir(search.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout and holder.
        return createResultViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ResultViewHolder instances.
        bindViewHolder((ResultViewHolder)holder, position);
    }

    public ResultViewHolder createResultViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.floorplan_recycler_view_item, parent, false);
        return new ResultViewHolder(this, view);

    }

    public void bindViewHolder(ResultViewHolder holder, int position) {
        ModuleRef ref = items.get(position);
        holder.titleView.setText(settings.getModuleString(ref, 1));

        // Rows that are not template 86 keep this empty string, so their subtitle is hidden.
        String subtitle = "";
        if (ref.getTemplateId() == 86) {
            subtitle = settings.getModuleString(ref, 2);
        }

        // Both branches set visibility because holders are recycled; a row reused from one that
        // had a subtitle would otherwise keep showing it.
        if (!TextUtils.isEmpty(subtitle)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subtitle);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        String imgString = AppSettings.getInstance(search.getContext()).getModuleImageName(ref.getTemplateId(), ref.getModuleId(), 1);

        if (!TextUtils.isEmpty(imgString)) {
            holder.iconView.setVisibility(View.VISIBLE);
            // Thumbnails are read from the storage dir with a "t_" prefix, e.g. image name "a.png"
            // loads thumbnailDir/t_a.png.
            Picasso.with(search.getContext()).load(new File(thumbnailDir, "t_" + imgString)).into(holder.iconView);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row.
        holder.itemView.setOnClickListener(new ResultClickListener(this, holder));
        boolean isBookmarked = false;
        boolean isVisited = false;
        if (items.get(holder.getAdapterPosition()).getTemplateId() == 86) {
            isBookmarked = bookmarkIds.contains(items.get(holder.getAdapterPosition()).getModuleId());

            // only the first status entry for this module decides whether it was visited
            for (ModuleStatus status : statuses) {
                if (status.moduleId == items.get(holder.getAdapterPosition()).getModuleId()) {
                    isVisited = status.visited;
                    break;
                }
            }

            // Template 86 rows show both icons, tinted with settings colour 8 when set and the
            // default icon colour otherwise.
            holder.bookmarkView.setVisibility(View.VISIBLE);
            holder.tickView.setVisibility(View.VISIBLE);

            holder.bookmarkView.setColorFilter(isBookmarked ? AppSettings.getInstance(search.getContext()).getColor(8) : search.getContext().getResources().getColor(R.color.floorplan_default_icon));
            holder.tickView.setColorFilter(isVisited ? AppSettings.getInstance(search.getContext()).getColor(8) : search.getContext().getResources().getColor(R.color.floorplan_default_icon));
        } else {
            // INVISIBLE rather than GONE, so non-86 rows keep the icons' space and stay aligned
            // with the others.
            holder.bookmarkView.setVisibility(View.INVISIBLE);
            holder.tickView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Does not notify the adapter; the caller must call notifyDataSetChanged.
     */
    public void setItems(List<ModuleRef> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
