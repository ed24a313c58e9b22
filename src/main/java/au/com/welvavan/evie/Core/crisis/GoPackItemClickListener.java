/*
 * Click handler for one go pack row. It chooses by item.isDate() between a date picker and a text
 * prompt, and both paths end in save, which updates the item and the row's subtitle together.
 */
package au.com.welvavan.evie.Core.crisis;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.PromptDialog;
import au.com.welvavan.evie.Models.gopack.GoPackItem;
import au.com.welberia.iag18.R;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Changes a go pack value: the date it was last updated through a date picker, its location as
 * typed. The value is stored and shown in the row.
 */
class GoPackItemClickListener implements View.OnClickListener {
    final GoPackFragment fragment;
    final GoPackItem item;

    GoPackItemClickListener(GoPackFragment fragment, GoPackItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The subtitle is looked up in the clicked view's parent, so the clickable view must sit
        // directly inside the row that holds list_subtitle.
        final TextView valueView = (TextView) ((View) view.getParent()).findViewById(R.id.list_subtitle);
        Context context = fragment.getActivity();

        if (item.isDate()) {
            // The picker opens on today's date, not on the stored value.
            Calendar today = Calendar.getInstance();
            new DatePickerDialog(context, (picker, year, month, day) -> {
                Calendar date = Calendar.getInstance();
                // Calendar months are zero-based like the picker's month, so they pass straight
                // through; picking 5 March gives month 2. The time of day stays at the current
                // time.
                date.set(year, month, day);
                // The value is saved as the locale's long date text, so what is stored depends on
                // the device locale.
                save(valueView, DateFormat.getDateInstance(DateFormat.LONG).format(date.getTime()));
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
        } else {
            new PromptDialog(context, R.string.gopack_location_title, R.string.gopack_location_message, item.getValue()) {
                @Override
                public boolean onConfirm(String input) {
                    // Surrounding whitespace is dropped before the location is stored.
                    save(valueView, input.trim());
                    return true;
                }
            }.show();
        }
    }

    void save(TextView valueView, String value) {
        item.setValue(value);
        valueView.setText(value);
        // The subtitle is made visible whatever its earlier visibility, so a first value appears
        // in the row.
        valueView.setVisibility(View.VISIBLE);
    }
}
