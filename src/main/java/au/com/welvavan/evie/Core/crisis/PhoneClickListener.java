/*
 * A click handler for a team member's phone row that asks IntentLauncher to call the number it was
 * built with, from the screen's activity.
 */
package au.com.welvavan.evie.Core.crisis;

import android.view.View;

import au.com.welvavan.evie.Models.IntentLauncher;

class PhoneClickListener implements View.OnClickListener {

    final CrisisScreen screen;
    final String phone;

    PhoneClickListener(CrisisScreen screen, String phone) {
        this.screen = screen;
        this.phone = phone;
    }

    @Override
    public void onClick(View view) {
        IntentLauncher.callPhone(screen.getActivity(), phone);
    }
}
