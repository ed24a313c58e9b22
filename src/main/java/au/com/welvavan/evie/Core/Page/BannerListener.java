/*
 * Handles the two banner choices on the floor plan by reading and writing the screen's
 * package-visible fields directly.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.callbacks.FloorplanBannerInterface;
import au.com.welvavan.evie.SharedUI.ContentDialog;

/** The point banner: directions to the point, or its details (title, fields 2 and 3). */
class BannerListener implements FloorplanBannerInterface {
    final CorePageFloorplan screen;

    BannerListener(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void onDirectionsSelected() {
        // The banner's point becomes the stored destination before the directions banner is given
        // its end.
        screen.destTemplateId = screen.banner.templateId;
        screen.destModuleId = screen.banner.moduleId;
        screen.directionsBanner.setEnd(screen.destTemplateId, screen.destModuleId);
        // A zero template id counts as no known position, so the start is then left unset.
        if (screen.currentTemplateId != 0) {
            screen.directionsBanner.setStart(screen.currentTemplateId, screen.currentModuleId);
        }
        // The destination is updated only after both ends are set, and then the directions banner
        // is pushed over the screen.
        screen.updateDestination();
        screen.pushOverlay(screen.directionsBanner);
    }

    @Override
    public void onMoreInfoSelected() {
        AppSettings settings = AppSettings.getInstance(screen);
        ContentDialog dialog = new ContentDialog(screen);
        int padding = AppUtils.dpToPx(16, screen);
        // The dialog shows the point's settings 1, 2 and 3 in that order. Empty ones are skipped,
        // and the first is shown larger as the title.
        for (int key : new int[] { 1, 2, 3 }) {
            String text = settings.getModuleSetting(screen.banner.templateId, screen.banner.moduleId, key);
            if (!TextUtils.isEmpty(text)) {
                TextView view = new TextView(screen);
                view.setText(text);
                view.setTextSize(key == 1 ? 20 : 15);
                view.setPadding(padding, padding / 2, padding, padding / 2);
                dialog.addItem(view);
            }
        }
        dialog.show();
    }
}
