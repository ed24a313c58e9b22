/*
 * Click handler that opens directions or a map for a location taken from module settings, chosen
 * by the showDirections flag given at construction.
 */
package au.com.welvavan.evie.Core.base;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.IntentLauncher;

public class DirectionsClickListener implements View.OnClickListener {
    final ContentFragment page;
    private boolean showDirections;
    private int latitudeId;
    private int longitudeId;

    /**
     * The two ids go in as the first two arguments of every getModuleSetting lookup, longitudeId
     * first.
     */
    public DirectionsClickListener(ContentFragment page, int longitudeId, int latitudeId, boolean showDirections) {
        this.page = page;
        this.showDirections = showDirections;
        this.latitudeId = latitudeId;
        this.longitudeId = longitudeId;
    }

    @Override
    public void onClick(View view) {
        // Any failure, including in the settings lookups, is caught and turned into a short toast
        // instead of an exception.
        try {
            AppSettings settings = AppSettings.getInstance(page.getContext());

            // Settings 120 and 121 are given as the two coordinates; the map also receives setting
            // 1, and the venue and space of settings 122 and 123.
            if (showDirections) {
                IntentLauncher.openDirections(page.getContext(),
                        settings.getModuleSetting(longitudeId, latitudeId, 120),
                        settings.getModuleSetting(longitudeId, latitudeId, 121));

            } else {
                // The map call gets five settings, in this order: 120, 121, 1, 122 and 123.
                IntentLauncher.openMap(
                        page.getContext(),
                        settings.getModuleSetting(longitudeId, latitudeId, 120),
                        settings.getModuleSetting(longitudeId, latitudeId, 121),
                        settings.getModuleSetting(longitudeId, latitudeId, 1), settings.getModuleSetting(longitudeId, latitudeId, 122), settings.getModuleSetting(longitudeId, latitudeId, 123));
            }
        } catch (Exception e) {
            // The toast names the mode that failed.
            Toast.makeText(page.getContext(), showDirections? "Directions Unavailable" : "Map Unavailable", Toast.LENGTH_SHORT).show();
        }
    }
}
