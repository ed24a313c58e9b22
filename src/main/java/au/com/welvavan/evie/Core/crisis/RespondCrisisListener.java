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
        // setCrisisState clears the list as well, so this extra clear has no visible effect.
        screen.listBuilder.clear();
        screen.setCrisisState(1);
    }
}
