/*
 * Asks the server which modules of one template have been scanned, and marks the matching module
 * statuses as visited. Statuses found in the caller's map are changed in place, and the other
 * module ids get new ModuleStatus objects. Only the statuses that change are saved through
 * ModuleStatusManager. onScansLoaded is called on the UI thread only when something new was saved.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.ModuleStatusManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ScanFetchTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    /**
     * The map is shared with the caller, and fetchScans sets visited on its entries from the
     * background thread.
     */
    private HashMap<Integer, ModuleStatus> modulesById;
    private int templateId;

    public ScanFetchTask(Context context, HashMap<Integer, ModuleStatus> modulesById, int templateId) {
        this.context = context;
        this.modulesById = modulesById;
        this.templateId = templateId;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        // A false result covers no new scans, a non-200 response, a failed save and any exception,
        // and none of them is reported to the subclass.
        if (result) {
            onScansLoaded();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fetchScans(params);
    }

    protected Boolean fetchScans(Void... params) {
        try {
            JSONObject profileJson = AppSettings.createRequestJson(context);
            profileJson.put("templateId", templateId);
            JSONObject resultJson = AppUtils.postJson(profileJson, ApiEndpoints.getScansForTemplateUrl());
            if (resultJson != null) {
                if (resultJson.getInt("response") == 200) {
                    JSONArray scans = resultJson.getJSONArray("scans");
                    ArrayList<ModuleStatus> scannedModules = new ArrayList<>();
                    for (int i = 0; i < scans.length(); i++) {
                        JSONObject scan = scans.getJSONObject(i);
                        int moduleId = scan.getInt("moduleId");

                        // A module id missing from the map gets a new status, and the map is not
                        // updated; if the same new id appears twice in the reply, both copies are
                        // queued for saving.
                        if (!modulesById.containsKey(moduleId)) {
                            ModuleStatus status = new ModuleStatus();
                            status.templateId = templateId;
                            status.moduleId = moduleId;
                            status.visited = true;
                            scannedModules.add(status);
                        } else {
                            ModuleStatus status = modulesById.get(moduleId);
                            // Already visited entries are skipped. For example, if the reply lists
                            // modules 3 and 5 and 3 is already visited, only 5 is saved.
                            if (!status.visited) {
                                status.visited = true;
                                scannedModules.add(status);
                            }
                        }
                    }

                    if (scannedModules.size() > 0) {
                        // Map entries have already been set to visited even if this save fails and
                        // false is returned.
                        if (ModuleStatusManager.saveAll(context, scannedModules)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    public abstract void onScansLoaded();
}
