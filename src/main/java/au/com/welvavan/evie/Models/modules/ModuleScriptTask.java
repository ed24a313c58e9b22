/*
 * Runs in the background over a list of module references and re-runs a module's script file when
 * that file or the module's mapping text no longer matches checksums kept in preferences. Module
 * settings 190 and 191 supply the script name and the mapping. The script file is a JSON array of
 * statement strings, and delete statements for each mapping line are appended before
 * AppVersionInfo.runStatements executes the list. Checksums are stored only after a successful
 * run, and if any module ran, the settings cache is cleared once at the end. Subclasses supply
 * onFinished, which runs after the background work completes.
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppVersionInfo;
import au.com.welvavan.evie.Models.Checksums;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public abstract class ModuleScriptTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ArrayList<ModuleRef> modules;
    private HashMap<String, String> options;

    public ModuleScriptTask(Context context, ArrayList<ModuleRef> modules, HashMap<String, String> options) {
        this.context = context;
        this.modules = modules;
        this.options = options;
    }

    /**
     * Re-applies the update script of each module whose script file or mapping
     * checksum has changed, adding DELETE statements for every
     * (template ID, module ID) pair listed in the module's mapping.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Set when any module's statements succeed, so the cache is cleared at most once, after
        // the loop.
        boolean purged = false;
        // The root path is part of both checksum preference keys, so stored checksums are kept per
        // root path.
        String vieroot = AppUtils.getRootPath(context);
        for (ModuleRef module : modules) {
            try {
                String eel;
                String scriptName = AppSettings.getModuleSetting(context, module.getTemplateId(), module.getModuleId(), 190);
                String mapping = AppSettings.getModuleSetting(context, module.getTemplateId(), module.getModuleId(), 191);

                if (!AppUtils.isValidName(scriptName)) continue;
                String filename = String.format(Locale.ENGLISH, "%s.eel", scriptName);
                File eelfile = AppUtils.getFile(context, filename);
                if (eelfile == null || !eelfile.exists()) continue;

                // checking if anything has changed
                String eel_md5_current = AppUtils.getPreference(context, ModuleFiles.eelChecksumKey(vieroot, scriptName), "");
                // A missing preference reads as an empty string, so a module with no stored
                // checksums normally counts as changed.
                String map_md5_current = AppUtils.getPreference(context, ModuleFiles.mapChecksumKey(vieroot, scriptName), "");
                String eel_md5_new = Checksums.ofFile(eelfile);
                String map_md5_new = Checksums.ofString(mapping);
                boolean changed = !eel_md5_current.equalsIgnoreCase(eel_md5_new) ||
                                  !map_md5_current.equalsIgnoreCase(map_md5_new);

                if (!changed) continue;

                // reading in the script
                FileInputStream inStream = new FileInputStream(eelfile);
                byte[] buffer = new byte[inStream.available()];
                inStream.read(buffer);
                inStream.close();
                eel = new String(buffer, "UTF-8");
                // The script must parse as a JSON array; a parse error jumps to the outer catch
                // and skips this module without saving checksums.
                JSONArray json = new JSONArray(eel);
                ArrayList<String> statements = new ArrayList<String>();
                for (int i=0; i<json.length(); i++) {
                    statements.add(json.getString(i));
                }

                // appending DELETE statements for each template/module pair in the mapping
                if (!TextUtils.isEmpty(mapping)) {
                    // Each line must be "templateId,moduleId". For example, "26,4" adds the six
                    // deletes for template 26, module 4, while "26" is skipped by the length check
                    // and "a,b" by the caught parse error.
                    String[] lines = mapping.split("\\r?\\n");
                    for (String line : lines) {
                        String[] bits = line.split(",");
                        if (bits.length != 2) continue;
                        try {
                            int templateId = Integer.parseInt(bits[0]);
                            int moduleId = Integer.parseInt(bits[1]);
                            addDeleteStatements(statements, templateId, moduleId);
                        } catch (Exception e) {}
                    }
                }

                // Checksums are saved only on success, so a failed run is retried next time and an
                // unchanged module is skipped.
                if (AppVersionInfo.runStatements(context, statements)) {
                    try {
                        AppUtils.savePreference(context, ModuleFiles.eelChecksumKey(vieroot, scriptName), eel_md5_new);
                        AppUtils.savePreference(context, ModuleFiles.mapChecksumKey(vieroot, scriptName), map_md5_new);
                    } catch (Exception e2) {}
                    purged = true;
                }
            } catch (Exception e) {}
        }
        if (purged) {
            AppSettings.clearCache();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void param) {
        // AsyncTask calls this on the main thread after doInBackground returns.
        onFinished();
    }

    public abstract void onFinished();

    /**
     * Adds statements deleting all stored resources of a module.
     */
    protected void addDeleteStatements(ArrayList<String> eel, int templateId, int moduleId) {
        // The res_multilink table is cleared twice, once where the module is the parent and once
        // where it is the child.
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_string WHERE module_template_id = %d AND module_id = %d", templateId, moduleId));
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_module WHERE template_id = %d AND module_id = %d", templateId, moduleId));
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_image WHERE template_id = %d AND module_id = %d", templateId, moduleId));
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_link WHERE module_template_id = %d AND module_id = %d", templateId, moduleId));
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d", templateId, moduleId));
        eel.add(String.format(Locale.ENGLISH, "DELETE FROM res_multilink WHERE child_template_id = %d AND child_module_id = %d", templateId, moduleId));
    }
}
