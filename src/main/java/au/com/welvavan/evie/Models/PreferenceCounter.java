package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.modules.ModuleQueries;

import java.util.ArrayList;

/** Picks the sponsor (template 6) shown on a page, taking the sponsors in turn on each call. */
public class PreferenceCounter {

    /**
     * Each template and module pair has its own counter, so pages rotate their sponsors
     * independently.
     */
    public static int getSponsorId(Context context, int templateId, int moduleId) {
        ArrayList<Integer> sponsors = ModuleQueries.getModuleIds(context, 6);
        // With no sponsors the counter is left unchanged.
        if (sponsors.isEmpty()) return 0;

        String key = "KEY_SPONSOR_COUNTER_" + templateId + "_" + moduleId;
        int count = AppUtils.getIntPref(context, key);
        AppUtils.setIntPref(context, key, count + 1);
        // Example: three sponsors give counts 0, 1, 2, 3 and sponsors 0, 1, 2, 0.
        return sponsors.get(count % sponsors.size());
    }
}
