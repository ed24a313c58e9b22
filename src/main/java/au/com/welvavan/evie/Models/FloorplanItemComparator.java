/*
 * Sorts floor plan modules by the text of one field, compared without regard to case.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.Comparator;

/** Orders floor plan points by one of their fields, alphabetically and ignoring case. */
public class FloorplanItemComparator implements Comparator<ModuleRef> {

    private final AppSettings settings;
    private final int fieldId;

    public FloorplanItemComparator(Context context, int fieldId, SortOrder order) {
        this.settings = AppSettings.getInstance(context);
        this.fieldId = fieldId;
    }

    @Override
    public int compare(ModuleRef a, ModuleRef b) {
        // For example, "hall B" sorts before "Room 3", since h precedes r when case is ignored.
        return settings.getModuleString(a, fieldId).compareToIgnoreCase(settings.getModuleString(b, fieldId));
    }
}
