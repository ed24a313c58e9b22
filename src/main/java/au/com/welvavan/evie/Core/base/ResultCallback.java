/*
 * Shows the outcome of a loaded JSON reply after closing the progress dialog. A "response" of 200
 * is a success, any other value an error, and both display the reply's "message". A null reply or
 * one without "response" shows localized string 54 as a generic error.
 */
package au.com.welvavan.evie.Core.base;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welberia.iag18.R;

import org.json.JSONObject;

class ResultCallback extends ObjectLoadTask
{
    final BaseActivity host;

    ResultCallback(final BaseActivity host, final String url)
    {
        super(url);
        this.host = host;
    }

    @Override
    public void onObjectLoaded(final JSONObject object)
    {
        host.hideProgressDialog();

        if (object != null && object.has("response"))
        {
            try
            {
                // If "message" is absent, getString throws, the exception is swallowed and no
                // message appears.
                if (object.getInt("response") == 200)
                {
                    host.showLargeMessage("Success", object.getString("message"), R.drawable.loader_icon_tick, false);
                }
                else
                {
                    host.showLargeMessage("Error", object.getString("message"), R.drawable.loader_icon_cross, false);
                }
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            host.showLargeMessage("Error", AppSettings.getInstance(host).getLocalizedString(54), R.drawable.loader_icon_cross, false);
        }
    }
}
