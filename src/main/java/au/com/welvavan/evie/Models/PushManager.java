/*
 * Asks Google Cloud Messaging to drop this device's registration, then updates the stored
 * registration record through DeviceInfo.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Ends this device's push registration.
 */
public class PushManager {

    public static void unregister(Context context) {
        try {
            GoogleCloudMessaging.getInstance(context).unregister();
        } catch (IOException e) {
            Logger.log("Push unregister failed: " + e.getMessage());
        }
        // Reached even when the unregister call throws IOException, which is only logged.
        DeviceInfo.storeRegistrationId(context, false, false, null);
    }
}
