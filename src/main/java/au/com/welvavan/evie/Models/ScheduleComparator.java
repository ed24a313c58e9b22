/*
 * Sorts sessions by a text key from when(): the day string of a template-21 parent, a space, then
 * the session's field 100, compared with String.compareTo.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.Comparator;

/**
 * Orders sessions by time: the date of their session day (template 21, field 2), then their start
 * time (field 100).
 */
public class ScheduleComparator implements Comparator<ModuleRef> {

    private final Context context;

    public ScheduleComparator(Context context) {
        this.context = context;
    }

    private String when(ModuleRef ref) {
        AppSettings settings = AppSettings.getInstance(context);
        String day = "";
        ModuleRef parent = ModuleQueries.getParentModule(context, ref);
        // Only a parent of template 21 supplies a day; without one the day stays empty and the key
        // starts with the space.
        if (parent != null && parent.getTemplateId() == 21) {
            day = settings.getModuleString(parent, 2);
        }
        return day + " " + settings.getModuleString(ref, 100);
    }

    @Override
    public int compare(ModuleRef a, ModuleRef b) {
        return when(a).compareTo(when(b));
    }
}
