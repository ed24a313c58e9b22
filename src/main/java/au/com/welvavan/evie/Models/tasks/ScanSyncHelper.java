/*
 * Synchronously pulls the user's scans across all templates and marks each scanned module as
 * visited in local storage. It loads every stored status once, and looks each scan up by a key
 * built from its template id and module id. Only statuses that are new or not yet visited are
 * saved in one batch. Returns true only when that batch save succeeds.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanSyncHelper {

    public static boolean syncScans(Context context) {
        try {
            // The method blocks on the network, so callers must not run it on the UI thread.
            JSONObject response = AppUtils.postJson(AppSettings.createRequestJson(context), ApiEndpoints.getScansUrl());
            if (response == null) {
                return false;
            }

            HashMap<String, ModuleStatus> statuses = ModuleStatusManager.getAllStatuses(context);

            JSONArray scans = response.getJSONArray("scans");
            ArrayList<ModuleStatus> scanStatuses = new ArrayList<>();
            for (int i = 0; i < scans.length(); i++) {
                JSONObject scan = scans.getJSONObject(i);
                int moduleId = scan.getInt("moduleId");
                int templateId = scan.getInt("templateId");

                // The key joins the two ids with an "M"; for example, template 4 and module 7 give
                // "4M7".
                ModuleStatus status = statuses.get(String.format(Locale.ENGLISH, "%dM%d", templateId, moduleId));

                if (status != null) {
                    if (status.visited) {
                        continue;
                    }
                } else {
                    // New statuses are not put back into the map, so a scan listed twice produces
                    // two entries in the batch.
                    status = new ModuleStatus();
                    status.templateId = templateId;
                    status.moduleId = moduleId;
                }

                status.visited = true;
                scanStatuses.add(status);
            }

            // With nothing new to save, the method returns false, just as it does on a network or
            // JSON error.
            if (scanStatuses.size() > 0) {
                if (ModuleStatusManager.saveAll(context, scanStatuses)) {
                    return true;
                }
            }

        } catch (Exception ex) {
        }

        return false;
    }
}
