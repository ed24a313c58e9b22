/*
 * Starts the floor plan screen in two steps. It first reads any plugin data as content arguments
 * to preset the route's destination and start. It then either loads the map page directly or
 * downloads and unpacks the map archive, whose completion loads it. A FloorplanDownload is built
 * in both cases, if only to learn the unpacked folder's path.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;

import au.com.welvavan.evie.Core.ContentArguments;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.Logger;

import com.google.gson.Gson;

/**
 * Takes the point the screen was opened for (a QR code: primaryLink the destination, secondaryLink
 * where the user stands), then loads the map page, fetching the map first when it is not here yet.
 */
class StartupRunnable implements Runnable {
    final CorePageFloorplan screen;

    StartupRunnable(CorePageFloorplan screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(screen.pluginData)) {
            try {
                ContentArguments args = new Gson().fromJson(screen.pluginData, ContentArguments.class);
                // Each link is optional: data carrying only a destination leaves the current point
                // untouched.
                if (args.links.primaryLink != null) {
                    screen.destTemplateId = args.links.primaryLink.getTemplateId();
                    screen.destModuleId = args.links.primaryLink.getModuleId();
                    screen.directionsBanner.setEnd(screen.destTemplateId, screen.destModuleId);
                }
                if (args.links.secondaryLink != null) {
                    screen.currentTemplateId = args.links.secondaryLink.getTemplateId();
                    screen.currentModuleId = args.links.secondaryLink.getModuleId();
                    screen.directionsBanner.setStart(screen.currentTemplateId, screen.currentModuleId);
                }
            } catch (RuntimeException e) {
                Logger.error("Floor plan arguments: " + e.getMessage());
            }
        }

        FloorplanDownload download = new FloorplanDownload(screen);
        // No download is made when no archive name is set or when the folder from an earlier
        // unpack exists, so a newer archive is not fetched while the old folder remains.
        if (TextUtils.isEmpty(screen.floorplanZipName) || download.folder.exists()) {
            screen.loadFloorplan();
        } else {
            download.addDownload(ApiEndpoints.getFloorplanUrl(), screen.floorplanZipName);
            download.start();
        }
    }
}
