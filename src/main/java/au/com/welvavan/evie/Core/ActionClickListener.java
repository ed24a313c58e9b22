/*
 * Handles a tap on a row by switching on the action code fixed when the listener is made. Only
 * code 4 does anything: it passes the page's activity and the stored value, cast to String, to the
 * phone-call launcher.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

import au.com.welvavan.evie.Core.base.ContentFragment;
import au.com.welvavan.evie.Models.IntentLauncher;

/**
 * A row's action on its value: 4 calls the phone number.
 */
public class ActionClickListener implements View.OnClickListener {

    private final ContentFragment page;
    private final int action;
    private final Object data;

    public ActionClickListener(ContentFragment page, int action, Object data) {
        this.page = page;
        this.action = action;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        // Any other action code matches no case, so the tap is ignored.
        switch (action) {
            case 4:
                IntentLauncher.callPhone(page.getActivity(), (String) data);
                break;
        }
    }
}
