/*
 * Fetches one forecast per module on a background thread and hands the collected JSON results to
 * the subclass on the UI thread. The background step reads two settings for each module and
 * formats them into the forecast URL, then fetches that URL. Each non-null response is tagged with
 * its module id and added to forecastResults. After that, onPostExecute passes the list to the
 * abstract onForecastsLoaded.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welberia.iag18.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ForecastFetchTask extends AsyncTask<Void, Void, Void> {

    /**
     * The three fields are package-private, so code elsewhere in the package can read or replace
     * them.
     */
    Context context;
    ArrayList<ModuleRef> modules;
    /**
     * This stays null until fetchForecasts runs, and is read on the UI thread only after the
     * background step ends.
     */
    ArrayList<JSONObject> forecastResults;

    public ForecastFetchTask(Context context, ArrayList<ModuleRef> modules) {
        this.context = context;
        this.modules = modules;
    }

    @Override
    protected void onPostExecute(Void result) {
        deliverForecastResult(result);
    }

    protected void deliverForecastResult(Void result) {
        onForecastsLoaded(this.forecastResults);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchForecasts(params);
    }

    protected Void fetchForecasts(Void... params) {
        try {
            AppSettings settings = AppSettings.load(context);
            // If AppSettings.load throws, this line never runs and onForecastsLoaded receives null
            // instead of an empty list.
            this.forecastResults = new ArrayList<>();

            for (ModuleRef module : this.modules) {
                String latitude = settings.getModuleSetting(module.getTemplateId(), module.getModuleId(), 120);
                String longitude = settings.getModuleSetting(module.getTemplateId(), module.getModuleId(), 121);

                // Locale.ENGLISH keeps the number format the same whatever the device locale is;
                // the two values fill the template's placeholders in order.
                String url = String.format(Locale.ENGLISH,
                        ApiEndpoints.baseUrl + context.getString(R.string.forecast_url),
                        latitude, longitude);

                JSONObject result = AppUtils.getJson(url);
                if (result != null) {
                    // The module id is added to each result so the receiver can match a forecast
                    // to its module, since modules whose fetch returned null leave no entry.
                    result.put("moduleId", module.getModuleId());
                    this.forecastResults.add(result);
                }
            }
        } catch (Exception ex) {
            // Any exception ends the loop, but the results already added stay in the list and are
            // still delivered.
            Log.i("WELVAVAN", ex.getMessage());
        }

        return null;
    }

    public abstract void onForecastsLoaded(ArrayList<JSONObject> forecastResults);
}
