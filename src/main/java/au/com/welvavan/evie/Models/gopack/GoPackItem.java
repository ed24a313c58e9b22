package au.com.welvavan.evie.Models.gopack;

import android.content.Context;

import au.com.welvavan.evie.Models.AppUtils;

/** A go pack detail the user keeps (where the pack is, when it was last updated), stored under its key. */
public class GoPackItem {

    private final Context context;
    private final String title;
    private final String key;

    public GoPackItem(Context context, String title, String key) {
        // The application context is kept so that an item never holds on to an Activity.
        this.context = context.getApplicationContext();
        this.title = title;
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        // Returns "" when the value was never saved.
        return AppUtils.getPreference(context, key, "");
    }

    public void setValue(String value) {
        AppUtils.savePreference(context, key, value);
    }

    /** The "last updated" detail holds a date. */
    public boolean isDate() {
        // Only keys ending in "_GoPackUpdate" are treated as dates.
        return key.endsWith("_GoPackUpdate");
    }
}
