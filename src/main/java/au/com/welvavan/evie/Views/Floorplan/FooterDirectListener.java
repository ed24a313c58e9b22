package au.com.welvavan.evie.Views.Floorplan;

import android.view.View;

/** A footer button: tells the footer's callback, when one is set. */
class FooterDirectListener implements View.OnClickListener {
    final FloorplanFooter footer;

    FooterDirectListener(FloorplanFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        // Taps before a callback is set are ignored.
        if (footer.callback != null) {
            footer.callback.onDirectSelected();
        }
    }
}
