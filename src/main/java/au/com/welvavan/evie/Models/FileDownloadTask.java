package au.com.welvavan.evie.Models;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a picture from the image URL (httpFilename, or the file's own name when that is null)
 * into the storage folder as filename, then reports on the UI thread whether it arrived whole.
 */
public abstract class FileDownloadTask extends AsyncTask<Void, Void, Boolean> {

    private final File file;
    private final String url;

    public FileDownloadTask(Context context, String filename, String httpFilename) {
        this.file = new File(AppUtils.getStorageDir(context), filename);
        this.url = ApiEndpoints.imageBaseUrl + (httpFilename == null ? filename : httpFilename);
    }

    public abstract void onComplete(boolean downloadComplete);

    @Override
    protected Boolean doInBackground(Void... params) {
        File temp = new File(file.getPath() + ".part");
        try {
            InputStream input = new URL(url).openStream();
            OutputStream output = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1)
                output.write(buffer, 0, count);
            output.close();
            input.close();
            return temp.renameTo(file);
        } catch (Exception e) {
            Logger.error("Download failed: " + url + " " + e);
            temp.delete();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onComplete(result);
    }
}
