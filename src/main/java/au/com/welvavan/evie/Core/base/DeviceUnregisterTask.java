package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Tells the server the device no longer takes push messages; the reply is only logged.
 */
class DeviceUnregisterTask extends ObjectLoadTask {
    final BaseActivity host;

    DeviceUnregisterTask(BaseActivity host, String url) {
        super(url);
        this.host = host;
    }

    @Override
    public void onObjectLoaded(JSONObject object) {
        // A null reply only logs "null"; nothing on the host changes either way.
        Logger.debug("Device unregistered: " + object);
    }
}
