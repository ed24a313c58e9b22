/*
 * Shows the step at banner.stepIndex in the popup (its title and type icon), updates the counter
 * text and fades the popup in. stepIndex must be a valid index into steps, or get throws.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.widget.ImageView;
import android.widget.TextView;

import au.com.welberia.iag18.R;

import java.util.Locale;

class StepUpdateRunnable implements Runnable {

    final FloorplanDirectionsStepsBanner banner;

    StepUpdateRunnable(FloorplanDirectionsStepsBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        TextView tv = (TextView) banner.popup.findViewById(R.id.directions_popup_text);
        tv.setText(banner.steps.get(banner.stepIndex).title);

        ImageView icon = (ImageView) banner.popup.findViewById(R.id.directions_icon);
        icon.setImageDrawable(banner.getStepIcon(banner.steps.get(banner.stepIndex).type));

        // The counter is 1-based, e.g. stepIndex 2 with 5 steps shows "Step 3/5".
        banner.stepText.setText(String.format(Locale.ENGLISH, "Step %s/%s",banner.stepIndex+1, banner.steps.size()));
        // Fades to full opacity over 150 ms, starting after a 100 ms delay.
        banner.popup.animate()
                .alpha(1)
                .setStartDelay(100)
                .setDuration(150)
                .start();
    }
}
