package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments a screen is opened with, from the app or as JSON (Gson) from web pages, QR codes and
 * notifications.
 */
public class ContentArguments {

    /** Named values for the screen, e.g. "publicProfileId". */
    public Map<String, String> params = new HashMap<>();
    /** Values the opening screen adds, e.g. "currentTemplateId", "currentModuleId". */
    public Map<String, String> values = new HashMap<>();
    /**
     * With Gson, JSON that leaves out links or navigation keeps these non-null defaults. An
     * explicit null in the JSON still sets null.
     */
    public Links links = new Links();
    public Navigation navigation = new Navigation();

    public static class Links {
        public ModuleRef primaryLink;
        public ModuleRef secondaryLink;
    }

    public static class Navigation {
        public ActionTarget target;
    }
}
