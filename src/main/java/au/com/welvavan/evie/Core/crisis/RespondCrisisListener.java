package au.com.welvavan.evie.Core.crisis;

import android.view.View;

/**
 * Starts the crisis response by switching to state 1.
 */
class RespondCrisisListener implements View.OnClickListener {

    final CrisisScreen screen;

    RespondCrisisListener(CrisisScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // dispatchAction clears the list as well, so this extra clear has no visible effect.
        screen.listBuilder.clear();
        screen.dispatchAction(1);
    }
}
