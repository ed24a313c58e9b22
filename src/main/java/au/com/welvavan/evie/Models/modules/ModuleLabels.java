/*
 * Maps a template ID to a short label: six known IDs each fetch a localized string by number from
 * the AppSettings singleton, and any other ID yields the fixed text "Other".
 */
package au.com.welvavan.evie.Models.modules;

import android.content.Context;

import au.com.welvavan.evie.Models.AppSettings;

/**
 * Short labels for the various module types
 */
public class ModuleLabels {

    public static String typeLabel(Context context, int templateId) {
        switch (templateId) {
            case 10:
                return AppSettings.getInstance(context).getLocalizedString(70);
            case 26:
                return AppSettings.getInstance(context).getLocalizedString(65);
            case 76:
                return AppSettings.getInstance(context).getLocalizedString(67);
            case 86:
                return AppSettings.getInstance(context).getLocalizedString(66);
            case 106:
                return AppSettings.getInstance(context).getLocalizedString(68);
            case 171:
                return AppSettings.getInstance(context).getLocalizedString(69);
            // Any unlisted ID, including zero or a negative one, lands here without reading
            // settings.
            default:
                return "Other";
        }
    }
}
