/*
 * A dialog pinned to the bottom edge at full width, with a Cancel control and rows the caller
 * adds. Each row gets a title and an icon loaded by Picasso from ApiEndpoints.iconBaseUrl plus a
 * file name. Tapping a row closes the sheet before its listener runs.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welberia.iag18.R;
import au.com.welvavan.evie.Models.ApiEndpoints;

import com.squareup.picasso.Picasso;

/**
 * A sheet of actions at the bottom of the screen; each row has an icon from the server's icon
 * folder. Picking a row closes the sheet and runs the row's listener.
 */
public class ActionSheet extends Dialog {

    private final LinearLayout items;

    public ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.action_sheet);
        // The window is placed at the bottom and stretched to the screen width; its height follows
        // the rows.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        items = (LinearLayout) findViewById(R.id.action_sheet_items);
        findViewById(R.id.action_sheet_cancel).setOnClickListener(v -> dismiss());
    }

    public static ActionSheet create(Context context) {
        return new ActionSheet(context);
    }

    public void addItem(String title, String iconFile, final View.OnClickListener listener) {
        // The row is inflated against items so it gets that parent's layout params, but it is not
        // attached until addView.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.action_sheet_item, items, false);
        ((TextView) row.findViewById(R.id.action_sheet_item_title)).setText(title);
        // The icon URL is the base followed directly by iconFile, so iconFile must be a file name
        // relative to that folder.
        Picasso.with(getContext()).load(ApiEndpoints.iconBaseUrl + iconFile).into((ImageView) row.findViewById(R.id.action_sheet_item_icon));
        row.setOnClickListener(v -> {
            // The sheet is dismissed before the listener runs, so the listener starts with no
            // sheet on screen.
            dismiss();
            listener.onClick(v);
        });
        items.addView(row);
    }
}
