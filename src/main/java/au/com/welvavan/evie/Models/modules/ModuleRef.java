package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import au.com.welvavan.evie.Models.AppSettings;

import java.util.ArrayList;

/**
 * Small class to hold a module ID, template ID reference
 */
public class ModuleRef implements ModuleKey {

    private int moduleId;
    private int templateId;
    public ArrayList<ModuleRef> children;

    /**
     * Argument order is module ID, then template ID.
     */
    public ModuleRef(int moduleId, int templateId) {
        this.moduleId = moduleId;
        this.templateId = templateId;
    }

    /**
     * Checks whether the module's template (22, 26, 86 or 171) is switched on in
     * the settings and the module does not have flag 8.
     * @param context the application context
     * @param key a ModuleKey instance
     * @return true if the template is switched on and the flag check fails
     */
    public static boolean needsCheck(Context context, ModuleKey key) {
        AppSettings settings = AppSettings.getInstance(context);
        int tid = key.getTemplateId();
        boolean medicus = (tid == 22 && settings.getBoolean(220, 1, 10));
        boolean factsheet = (tid == 26 && settings.getBoolean(220, 1, 11));
        boolean how_to = (tid == 86 && settings.getBoolean(220, 1, 12));
        boolean guideline = (tid == 171 && settings.getBoolean(220, 1, 13));
        if (medicus || factsheet || how_to || guideline) {
            // A module that already has flag 8 does not need the check.
            return !ModuleQueries.hasFlag(context, key, 8);
        }
        return false;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int getTemplateId() {
        return templateId;
    }
}
