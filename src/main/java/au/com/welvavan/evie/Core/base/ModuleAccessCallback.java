package au.com.welvavan.evie.Core.base;

import android.support.v4.app.Fragment;

import au.com.welvavan.evie.Models.tasks.ObjectLoadTask;

import org.json.JSONObject;

/**
 * Passes the status of a loaded reply to every content fragment through onModuleAccessResult.
 */
class ModuleAccessCallback extends ObjectLoadTask
{
    final BaseActivity host;

    ModuleAccessCallback(final BaseActivity host, final String url)
    {
        super(url);
        this.host = host;
    }

    /**
     * Only content fragments visible right now are told; hidden ones never get this status.
     */
    @Override
    public void onObjectLoaded(final JSONObject object)
    {
        // Hidden on every reply, null or failed ones included.
        host.hideProgressDialog();

        // Stays 0 when the reply is null or has no integer "response", so fragments still get a
        // call.
        int status = 0;

        try
        {
            if (object == null)
                throw new Exception();

            status = object.getInt("response");
        }
        catch (Exception e)
        {
        }

        // pass the response status on to the content fragments
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f != null && f.isVisible() && f instanceof ContentFragment)
                ((ContentFragment) f).onModuleAccessResult(status);
    }

}
