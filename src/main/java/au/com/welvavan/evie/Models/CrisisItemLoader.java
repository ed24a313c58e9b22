/*
 * Filters the modules of one template down to those sitting two levels deep in the module tree.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.ArrayList;

/** The crisis checklist's items: every module of the item template that sits in a category. */
public class CrisisItemLoader {

    public static ArrayList<ModuleRef> loadModules(Context context, int templateId) {
        ArrayList<ModuleRef> items = new ArrayList<ModuleRef>();
        for (ModuleRef item : ModuleQueries.getModules(context, templateId)) {
            ModuleRef category = ModuleQueries.getParentModule(context, item);
            // An item is kept only when it has a parent category and that category has a parent of
            // its own; the kept items stay in getModules order.
            if (category != null && ModuleQueries.getParentModule(context, category) != null) {
                items.add(item);
            }
        }
        return items;
    }
}
