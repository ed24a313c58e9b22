/*
 * Handles the server reply to a scan. The reply is reduced to a status and a message, with 0
 * standing for no reply or an unreadable one. With showResult set the user sees a success or
 * failure message. Otherwise the status goes to each visible ContentFragment through onScanResult.
 */
package au.com.welvavan.evie.Core.base;

import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;
import au.com.welberia.iag18.R;

import org.json.JSONObject;

class ScanCallback extends ObjectLoadTask
{

    final BaseActivity host;

    final boolean showResult;

    ScanCallback(final BaseActivity host, final String url, boolean showResult)
    {
        super(url);
        this.host = host;
        this.showResult = showResult;
    }

    @Override
    public void onObjectLoaded(JSONObject object)
    {
        host.hideProgressDialog();

        int status = 0;
        String message = "";

        try
        {
            if (object == null)
                throw new Exception();

            status = object.getInt("response");
            message = object.getString("message");
        }
        catch (Exception e)
        {
            // Any failure resets the status to 0, even when "response" was read but "message" then
            // failed, so that case also reads as an unreachable server.
            status = 0;
        }

        // With showResult false no message is shown, and fragments decide how to report the
        // status.
        if (showResult)
        {
            if (status == 200)
                host.showLargeMessage("Scan Successful", message, R.drawable.loader_icon_tick, false);
            else if (status == 0)
                host.showLargeMessage("Scan Failed", "Unable to contact the server\n\nPlease try again", R.drawable.loader_icon_cross, false);
            else
                host.showLargeMessage("Scan Failed", message, R.drawable.loader_icon_cross, false);
        }
        else
        {
            // pass the result on to the content fragments
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (f != null && f.isVisible() && f instanceof ContentFragment)
                    ((ContentFragment) f).onScanResult(status);
        }
    }
}
