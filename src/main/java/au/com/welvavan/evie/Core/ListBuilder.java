package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;
import au.com.welberia.iag18.R;

import com.squareup.picasso.Picasso;

/**
 * Adds the rows of a content page to its layout: module rows (R.layout.list_item, picture in
 * R.id.list_image), action and link rows with an icon from the icon server, headers, texts,
 * buttons and views; sections group rows with a gap after them. Rows without text are left out.
 */
public class ListBuilder {

    private final Context context;
    private final ViewGroup parent;
    /**
     * The row that showArrow acts on. Only addRow and addCustomView set it; headers, texts,
     * spacers, dividers and footers leave it unchanged.
     */
    private View lastRow;
    /** Nothing has been added since the builder was made or cleared. */
    public boolean empty = true;
    /**
     * The child count when beginSection was last called. clear leaves it as it is, so call
     * beginSection again after a clear.
     */
    private int sectionStart;

    public ListBuilder(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * This always adds the row, even with an empty title, so public callers check the text first.
     * A row without a listener gets no selector background and no click.
     */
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
        empty = false;
        return row;
    }

    private void loadIcon(View row, String iconFile) {
        Picasso.with(context).load(ApiEndpoints.iconBaseUrl + iconFile).into((ImageView) row.findViewById(R.id.list_image));
    }

    /**
     * @return the row, null when there is no title (no row added)
     */
    public View addItem(LayoutInflater inflater, String title, String body, View.OnClickListener listener, Object tag) {
        // With no title, no row is added and null is returned.
        if (TextUtils.isEmpty(title)) return null;
        return addRow(inflater, title, body, listener, tag);
    }

    public void addCustomView(View view) {
        parent.addView(view);
        lastRow = view;
        empty = false;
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
        // The Integer module id is the tag, so the listener can tell which module was tapped.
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
        // A spaced header gets the full 16 dp above it, otherwise 8 dp.
        header.setPadding(padding, spaced ? padding : padding / 2, padding, padding / 4);
        addView(header);
    }

    /**
     * Shows the disclosure arrow of the last row added.
     */
    public void showArrow() {
        // With no row added yet, or when the last one is a custom view without R.id.list_arrow,
        // this does nothing.
        if (lastRow == null) return;
        View arrow = lastRow.findViewById(R.id.list_arrow);
        if (arrow != null) arrow.setVisibility(View.VISIBLE);
    }

    public void beginSection() {
        sectionStart = parent.getChildCount();
    }

    /** Ends a section with a gap, when anything was added to it. */
    public void endSection() {
        // A gap is added only when views were added since beginSection, e.g. start 3 and count 5
        // adds one. The spacer does not mark the builder as non-empty.
        if (parent.getChildCount() > sectionStart) {
            addSpacer(12);
        }
    }

    /**
     * Resetting lastRow stops showArrow from touching a row that is no longer shown.
     */
    public void clear() {
        parent.removeAllViews();
        lastRow = null;
        empty = true;
    }

    /** The page's title, large, in the theme colour. */
    public void addHeader(Fragment fragment, String title) {
        if (TextUtils.isEmpty(title)) return;
        int padding = AppUtils.dpToPx(16, context);
        TextView header = new TextView(context);
        header.setText(title);
        header.setTextSize(22);
        header.setTextColor(AppSettings.getInstance(context).getColor(8));
        header.setPadding(padding, padding, padding, padding / 2);
        addView(header);
    }

    public void addSubheader(String title, boolean spaced, boolean bold) {
        if (TextUtils.isEmpty(title)) return;
        int padding = AppUtils.dpToPx(16, context);
        TextView subheader = new TextView(context);
        subheader.setText(title);
        subheader.setTextSize(16);
        subheader.setTextColor(AppSettings.getInstance(context).getColor(11));
        subheader.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        // A spaced subheader gets 16 dp above it, otherwise 4 dp.
        subheader.setPadding(padding, spaced ? padding : padding / 4, padding, padding / 4);
        addView(subheader);
    }

    public void addText(String text) {
        if (TextUtils.isEmpty(text)) return;
        int padding = AppUtils.dpToPx(16, context);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(15);
        // A fixed dark grey, not a theme colour.
        view.setTextColor(0xFF424242);
        view.setPadding(padding, padding / 4, padding, padding / 4);
        addView(view);
    }

    /** @return the button, in the theme colour */
    public View addButton(String text, View.OnClickListener listener) {
        int margin = AppUtils.dpToPx(16, context);
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(AppSettings.getInstance(context).getColor(8));
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(48, context));
        params.setMargins(margin, margin / 2, margin, margin / 2);
        button.setLayoutParams(params);
        addView(button);
        return button;
    }

    /**
     * A module's row (field 1, and field 2 below it when asked) with a tick that shows whether it
     * is done (visited); a checkable row ticks and unticks it when tapped.
     */
    public void addModuleRow(final ModuleRef ref, boolean showSubtitle, boolean checkable) {
        // The row is tagged with the ref itself, not an id. It is added even when field 1 is
        // empty.
        AppSettings settings = AppSettings.getInstance(context);
        final View row = addRow(LayoutInflater.from(context), settings.getModuleString(ref, 1),
                showSubtitle ? settings.getModuleString(ref, 2) : null, null, ref);
        showTick(row, ModuleStatusManager.getStatus(context, ref).visited);
        if (checkable) {
            row.setBackgroundResource(R.drawable.list_selector);
            row.setOnClickListener(v -> {
                // The status is read again on every tap, so each tap flips the stored value, not a
                // copy captured when the row was built.
                ModuleStatus status = ModuleStatusManager.getStatus(context, ref);
                status.visited = !status.visited;
                // The status is saved before the tick is redrawn, so what the row shows matches
                // what was stored.
                status.save(context);
                showTick(row, status.visited);
            });
        }
    }

    private void showTick(View row, boolean done) {
        // A done module gets theme colour 8 for its tick, otherwise the floor plan's default icon
        // colour. getColor with a theme argument needs API 23 or later.
        int colour = done ? AppSettings.getInstance(context).getColor(8) : context.getResources().getColor(R.color.floorplan_default_icon, null);
        ((ImageView) row.findViewById(R.id.list_image)).setImageBitmap(BitmapUtils.getTintedBitmap(context, R.drawable.icon_tick, colour));
        // Selected state lets the row's background selector show done rows.
        row.setSelected(done);
    }

    /** A row with an icon from the icon server; rows without text are left out. */
    public void addIconRow(LayoutInflater inflater, String text, int action, String iconFile, View.OnClickListener listener) {
        if (TextUtils.isEmpty(text)) return;
        // This overload leaves out rows with empty text and tags the row with the Integer action.
        addIconRow(inflater, text, iconFile, action, listener, null);
    }

    /**
     * @return the row: its text view is tagged 200, and its description is the text; the tag is
     * the given one, else the action
     */
    public View addIconRow(LayoutInflater inflater, String text, String iconFile, int action, View.OnClickListener listener, Object tag) {
        // This overload does not check for empty text. The Integer 200 on the title view marks it
        // for lookup by tag.
        View row = addRow(inflater, text, null, listener, tag != null ? tag : Integer.valueOf(action));
        row.findViewById(R.id.list_title).setTag(200);
        row.setContentDescription(text);
        loadIcon(row, iconFile);
        return row;
    }

    /** A row with a value and a button that changes it (the value shows in R.id.list_subtitle). */
    public void addValueRow(LayoutInflater inflater, String title, String value, String buttonText, View.OnClickListener listener) {
        // The row has no listener of its own; only the added button reacts to taps. The cast
        // assumes R.layout.list_item has a ViewGroup at its root.
        ViewGroup row = (ViewGroup) addRow(inflater, title, value, null, null);
        row.findViewById(R.id.list_image).setVisibility(View.GONE);
        TextView button = new TextView(context);
        button.setText(buttonText);
        button.setTextColor(AppSettings.getInstance(context).getColor(8));
        button.setPadding(AppUtils.dpToPx(8, context), 0, 0, 0);
        button.setOnClickListener(listener);
        row.addView(button);
    }

    public void addSpacer(int dp) {
        View spacer = new View(context);
        // Spacers leave empty and lastRow unchanged.
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(dp, context)));
        parent.addView(spacer);
    }

    public void addDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(0xFFE0E0E0);
        // The height is 1 pixel, not 1 dp, and the margins above and below are 8 dp each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(0, AppUtils.dpToPx(8, context), 0, AppUtils.dpToPx(8, context));
        divider.setLayoutParams(params);
        parent.addView(divider);
    }

    public void addView(View view) {
        parent.addView(view);
        empty = false;
    }

    /** Puts the view (again) at the end of the list. */
    public void appendView(View view) {
        // A view still attached to a parent would make addView throw, so it is detached first.
        removeView(view);
        parent.addView(view);
    }

    public void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void addFooter(View view) {
        // Footers leave empty and lastRow unchanged.
        parent.addView(view);
    }

    /** @return the room left below the last row */
    public View addFooter() {
        View footer = new View(context);
        // The room is 60 dp high.
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, context)));
        parent.addView(footer);
        return footer;
    }
}
