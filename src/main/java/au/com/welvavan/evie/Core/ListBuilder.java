package au.com.welvavan.evie.Core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

/**
 * Adds the rows of a content page to its layout: module rows (R.layout.list_item, picture in
 * R.id.list_image), action and link rows with an icon from the icon server, headers. Rows without
 * text are left out.
 */
public class ListBuilder {

    private final Context context;
    private final ViewGroup parent;
    private View lastRow;

    public ListBuilder(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    private View addRow(LayoutInflater inflater, String title, String body, View.OnClickListener listener, Object tag) {
        View row = inflater.inflate(R.layout.list_item, parent, false);
        ((TextView) row.findViewById(R.id.list_title)).setText(title);
        TextView subtitle = (TextView) row.findViewById(R.id.list_subtitle);
        if (TextUtils.isEmpty(body)) subtitle.setVisibility(View.GONE);
        else subtitle.setText(body);
        row.setTag(tag);
        if (listener != null) {
            row.setOnClickListener(listener);
            row.setBackgroundResource(R.drawable.list_selector);
        }
        parent.addView(row);
        lastRow = row;
        return row;
    }

    private void loadIcon(View row, String iconFile) {
        Picasso.with(context).load(ApiEndpoints.iconBaseUrl + iconFile).into((ImageView) row.findViewById(R.id.list_image));
    }

    /**
     * @return the row, null when there is no title (no row added)
     */
    public View addItem(LayoutInflater inflater, String title, String body, View.OnClickListener listener, Object tag) {
        if (TextUtils.isEmpty(title)) return null;
        return addRow(inflater, title, body, listener, tag);
    }

    public void addCustomView(View view) {
        parent.addView(view);
        lastRow = view;
    }

    /**
     * A row for an action; the tag tells the listener which action (an Integer code) or its value
     * (a String).
     */
    public void addActionItem(LayoutInflater inflater, String text, Object tag, String iconFile, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) return;
        loadIcon(addRow(inflater, text, null, listener, tag), iconFile);
    }

    /**
     * A row that opens the module (tag: its id).
     */
    public void addLinkItem(LayoutInflater inflater, String title, String iconFile, int moduleId, View.OnClickListener listener, Object extra) {
        if (TextUtils.isEmpty(title)) return;
        loadIcon(addRow(inflater, title, null, listener, Integer.valueOf(moduleId)), iconFile);
    }

    /**
     * A section title in the theme colour; spaced sets it off from the rows above.
     */
    public void addHeader(String title, boolean spaced) {
        if (TextUtils.isEmpty(title)) return;
        int padding = AppUtils.dpToPx(16, context);
        TextView header = new TextView(context);
        header.setText(title);
        header.setTextSize(13);
        header.setTextColor(AppSettings.getInstance(context).getColor(8));
        header.setPadding(padding, spaced ? padding : padding / 2, padding, padding / 4);
        parent.addView(header);
    }

    /**
     * Shows the disclosure arrow of the last row added.
     */
    public void showIcon() {
        if (lastRow == null) return;
        View arrow = lastRow.findViewById(R.id.list_arrow);
        if (arrow != null) arrow.setVisibility(View.VISIBLE);
    }
}
