package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

/**
 * The row of a tagged child module on a content page: its title (field 1) and subtitle (field 2).
 */
public class TaggedModuleRow {

    /**
     * @return the row, null for a module without a title
     */
    public static View createView(Context context, LayoutInflater inflater, ModuleRef ref, int format) {
        AppSettings settings = AppSettings.getInstance(context);
        String title = settings.getModuleString(ref, 1);
        // A module without a title gets no row, so callers must skip a null.
        if (TextUtils.isEmpty(title)) return null;

        // The row is inflated without a parent, and the caller adds it to its list.
        View row = inflater.inflate(R.layout.list_item, null);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        TextView subtitle = (TextView) row.findViewById(R.id.list_subtitle);
        String body = settings.getModuleString(ref, 2);
        // An empty subtitle is hidden rather than left as a blank line.
        if (TextUtils.isEmpty(body)) subtitle.setVisibility(View.GONE);
        else subtitle.setText(body);
        // Tagged rows never show an image.
        row.findViewById(R.id.list_image).setVisibility(View.GONE);
        return row;
    }
}
