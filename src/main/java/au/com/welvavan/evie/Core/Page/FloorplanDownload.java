/*
 * Runs the shared download task for the floor plan archive, then, on the background thread,
 * unpacks its entries into the project's floorplan folder and deletes the archive. Completion
 * hands control back to the screen to load the map page. The archive and folder paths both come
 * from the screen's floorplanZipName, and StartupRunnable checks whether the folder exists to
 * decide if a download is needed at all.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.tasks.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches the floor plan's zip into storage and unpacks it where the screen looks for its map
 * page (<storage>/<dataFolder>/floorplan/<zip name without .zip>/), then loads the map page.
 */
class FloorplanDownload extends DownloadTask {
    final CorePageFloorplan screen;
    final File zip;
    final File folder;

    FloorplanDownload(CorePageFloorplan screen) {
        super(screen);
        this.screen = screen;
        File base = new File(new File(AppUtils.getStorageDir(screen), screen.config.dataFolder), "floorplan");
        // Example: an archive named "plan.zip" is fetched to <storage>/plan.zip and unpacked into
        // <storage>/<dataFolder>/floorplan/plan/.
        zip = new File(AppUtils.getStorageDir(screen), String.valueOf(screen.floorplanZipName));
        folder = new File(base, String.valueOf(screen.floorplanZipName).replace(".zip", ""));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The superclass fetch runs first; if it left no archive in place, nothing is unpacked.
        super.doInBackground(params);
        if (!zip.exists()) {
            return null;
        }
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] data = new byte[8192];
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                File file = new File(folder, entry.getName());
                // Entries whose canonical path would land outside the target folder, such as names
                // that climb with "..", are skipped rather than written.
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created for each file because an archive need not list its
                // directory entries before the files in them.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int count = in.read(data); count != -1; count = in.read(data)) {
                        out.write(data, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // A read or write error is only logged; whatever was unpacked before it stays, and the
            // archive is still deleted below.
            Logger.error("Floor plan unzip failed: " + e);
        }
        zip.delete();
        return null;
    }

    @Override
    public void onDownloadComplete() {
        // The screen may be closing by the time the download ends, so the map page is loaded only
        // while it is still live.
        if (!screen.isFinishing()) {
            screen.loadFloorplan();
        }
    }

    @Override
    public void onDownloadProgress(int completed, int total) {
    }
}
