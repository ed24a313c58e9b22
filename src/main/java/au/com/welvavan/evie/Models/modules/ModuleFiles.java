package au.com.welvavan.evie.Models.modules;

import java.util.Locale;

/**
 * Preference keys for the checksums of a module's script file and mapping.
 */
public class ModuleFiles {

    public static String eelChecksumKey(String root, String name) {
        // Example: root "a" and name "b" give "KEY_EEL_MD5_a/b".
        return String.format(Locale.ENGLISH, "KEY_EEL_MD5_%s/%s", root, name);
    }

    public static String mapChecksumKey(String root, String name) {
        return String.format(Locale.ENGLISH, "KEY_MAP_MD5_%s/%s", root, name);
    }
}
