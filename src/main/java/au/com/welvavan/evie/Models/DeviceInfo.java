/*
 * Keeps the push registration id in a preference, and posts it with the project id, device id and
 * device type to the server's device registration endpoint.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push registration id of this device, and its registration with the server.
 */
public class DeviceInfo {

    public static String deviceType = "android";

    private static final String KEY_REGISTRATION_ID = "KEY_GCM_REGISTRATION_ID";

    private final String registrationId;

    public DeviceInfo(Context context) {
        // Read once here, so a later storeRegistrationId does not change an instance that is
        // already built.
        this.registrationId = AppUtils.getPreference(context, KEY_REGISTRATION_ID, "");
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /** Keeps the id while registered; an unregistered device keeps none. */
    public static void storeRegistrationId(Context context, boolean registered, boolean sentToServer, String regId) {
        AppUtils.savePreference(context, KEY_REGISTRATION_ID, registered ? regId : "");
    }

    public static boolean register(Context context, String regId) throws JSONException {
        JSONObject post = new JSONObject();
        post.put("projectId", AppUtils.getProjectId(context));
        post.put("deviceId", AppUtils.getDeviceId(context));
        post.put("deviceType", deviceType);
        post.put("registrationId", regId);
        // Success needs both a reply and a "response" of 200; a missing field reads as 0 and
        // counts as failure.
        JSONObject result = AppUtils.postJson(post, ApiEndpoints.deviceRegister());
        return result != null && result.optInt("response") == 200;
    }
}
