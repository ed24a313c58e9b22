/*
 * Backs a list view with module refs held by reference, not copied. setItems replaces the list and
 * notifies observers so the rows are rebuilt. getView binds each row; a tap goes to a
 * ModuleClickListener built with the page and the module's template id.
 */
package au.com.welvavan.evie.Core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.DateUtils;
import au.com.welvavan.evie.Models.ModuleClickListener;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The rows of a module list: title (field 1), below it the start and end time when the module has
 * them, else field 2 (a date shown as one), and the thumbnail of picture 1. A tap opens the module.
 */
public class ModuleAdapter extends BaseAdapter {

    private final ContentFragment page;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private ArrayList<ModuleRef> items;

    public ModuleAdapter(ContentFragment page, ArrayList<ModuleRef> items) {
        this.page = page;
        this.items = items;
    }

    public void setItems(ArrayList<ModuleRef> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ModuleRef getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The module id also serves as the row's id.
        return items.get(position).getModuleId();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A row is inflated only when no recycled row is handed back. Because rows are reused,
        // every view below is set on each call, visibility included, so nothing from a previously
        // shown module carries over.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        }
        ModuleRef ref = items.get(position);
        AppSettings settings = AppSettings.getInstance(parent.getContext());

        ((TextView) row.findViewById(R.id.list_title)).setText(settings.getModuleString(ref, 1));

        // A module with dates shows its formatted start and end. Otherwise field 2 goes through
        // formatDate, so a date shows as one and the result may be empty.
        String body = DateUtils.hasDates(settings, ref.getTemplateId(), ref.getModuleId())
                ? DateUtils.formatDateRange(ref.getTemplateId(), ref.getModuleId(), settings)
                : DateUtils.formatDate(settings.getModuleString(ref, 2), true);
        TextView subtitle = (TextView) row.findViewById(R.id.list_subtitle);
        subtitle.setText(body);
        // An empty subtitle is hidden rather than left as a blank line.
        subtitle.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);

        ImageView image = (ImageView) row.findViewById(R.id.list_image);
        String thumb = settings.getModuleImage(ref, 1);
        if (TextUtils.isEmpty(thumb)) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            // The blank picture is set first so a recycled row never shows the previous module's
            // thumbnail while Picasso loads the "t_" file.
            image.setImageResource(R.drawable.blank_thumbnail);
            Picasso.with(parent.getContext()).load(ApiEndpoints.imageBaseUrl + "t_" + thumb).placeholder(R.drawable.blank_thumbnail).into(image);
        }

        // The module id goes into the tag and the template id into a new listener on each bind, so
        // the two together identify the tapped module.
        row.setTag(Integer.valueOf(ref.getModuleId()));
        row.setOnClickListener(new ModuleClickListener(page, ref.getTemplateId()));
        return row;
    }
}
