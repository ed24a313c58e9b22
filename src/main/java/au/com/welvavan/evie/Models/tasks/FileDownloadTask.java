/*
 * Downloads a named file from the file base URL into the app storage directory, showing progress
 * on an ANProgressLoadingView. Bytes go to a "temp_" file first. That file is renamed to the real
 * name only when at least the advertised length arrived, and is deleted otherwise. onPreExecute
 * starts the progress view and onProgressUpdate feeds it percentages. onPostExecute stops the view
 * and passes the result to onDownloadResult.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ANProgressLoadingView;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

	ANProgressLoadingView progressView;
	Context context;
	
	public FileDownloadTask(Context context, ANProgressLoadingView progressView) {
		this.context = context;
		this.progressView = progressView;
	}
	
	protected Boolean downloadFile(String... file) {
		try {
			File cacheDir = AppUtils.getStorageDir(context);
		    // file[0] serves both as the path under the base URL and as the local file name.
		    File output = new File(cacheDir, "temp_" + file[0]);
		    Logger.debug(output.getAbsolutePath());
			AppSettings.getInstance(context);
			URL url = new URL(ApiEndpoints.fileBaseUrl + file[0]);
			// This connection supplies only the content length; the bytes are read from a separate
			// stream opened by url.openStream.
			URLConnection connection = url.openConnection();
			connection.connect();
			int fileLength = connection.getContentLength();

			// download the file
			InputStream input = new BufferedInputStream(url.openStream(), 8192);

			OutputStream out = new FileOutputStream(output);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				total += count;
				// Percent of the advertised length, e.g. 512 of 2048 bytes gives 25. Multiplying
				// the long total before dividing keeps the precision.
				publishProgress((int) (total * 100 / fileLength));
				out.write(data, 0, count);
			}

			out.flush();
			out.close();
			input.close();
			if (total >= fileLength) {
				// completed
				File destinationFile = new File(cacheDir, file[0]);
				
				// The result is the rename's outcome, so a failed rename reports false even after
				// a full download.
				return output.renameTo(destinationFile);
			} else {
				// not completed. delete the file
				output.delete();
			}
		} catch (Exception ex) {
			Log.i("WELVAVAN", "downloadFile: " + ex.getMessage());
		}

		// Reached after any exception or a short download.
		return false;
	}
	
	protected void onDownloadComplete(Boolean result) {
		progressView.setRunning(false);
		onDownloadResult(result);
	}
	
	public abstract void onDownloadResult(boolean result);
	
	protected void updateProgress(Integer... values) {
		progressView.setCurrent(values[0]);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return this.downloadFile(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDownloadComplete(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressView.setRunning(true);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}
}
