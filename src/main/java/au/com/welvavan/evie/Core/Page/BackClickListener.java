/*
 * Forwards a click to the floor plan's back handling, so the button acts like the system back key.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CorePageFloorplan screen;

    BackClickListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
