/*
 * Loads a JSON object from a URL and, when the reply has response 200 and a notification that
 * NativePopupData accepts, shows that notification in a BadgeDialog over the host activity.
 */
package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.NativePopupData;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welvavan.evie.Views.BadgeDialog;

import org.json.JSONObject;

class NotificationCallback extends ObjectLoadTask {

    final BaseActivity host;

    NotificationCallback(BaseActivity host, String url) {
        super(url);
        this.host = host;
    }

    @Override
    public void onObjectLoaded(JSONObject startResponse) {
        // A null reply, any other status, a missing key or a parse refusal each end without a
        // dialog; exceptions are caught below and ignored.
        if (startResponse == null) {
            return;
        }

        try {
            int statusCode = startResponse.getInt("response");

            if (statusCode != 200) {
                return;
            }

            NativePopupData nativePopupData = new NativePopupData();
            if (nativePopupData.parse(startResponse.getJSONObject("notification"))) {

                BadgeDialog dialog = new BadgeDialog(host, host, nativePopupData);
                dialog.show();
            }
        } catch (Exception e) {

        }
    }
}
