package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Downloads a picture from the image URL (httpFilename, or the file's own name when that is null)
 * into the storage folder as filename, then reports on the UI thread whether it arrived whole.
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final File file;
    private final String url;

    public FileDownloadTask(Context context, String filename, String httpFilename) {
        this.file = new File(AppUtils.getStorageDir(context), filename);
        // A null httpFilename means the server name is the same as the local filename.
        this.url = ApiEndpoints.imageBaseUrl + (httpFilename == null ? filename : httpFilename);
    }

    public abstract void onComplete(boolean downloadComplete);

    @Override
    protected Boolean doInBackground(Void... params) {
        File temp = new File(file.getPath() + ".part");
        try {
            // The download writes to the .part file, not straight to the target.
            return AppUtils.download(url, temp, file);
        } catch (Exception e) {
            Logger.error("Download failed: " + url + " " + e);
            // Drops whatever part of the file a failed download left behind.
            temp.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread, so onComplete may touch views.
        onComplete(result);
    }
}
