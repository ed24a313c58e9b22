/*
 * Turns a JSONObject into multipart form parameters and posts them with a shared async HTTP
 * client. Uri values are treated as images: each is scaled by ImageScaler within 1024 by 1024 and
 * attached as key plus ".jpg". Every other value is sent as its toString text. If scaling fails,
 * the handler gets onFailure with status 500 and nothing is posted.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUploader {

	/**
	 * One client instance is shared by every upload.
	 */
	private static com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

	public static void uploadForm(Context context, String url, JSONObject form, com.loopj.android.http.AsyncHttpResponseHandler handler) {
		RequestParams multipartParams = new RequestParams();
		Iterator<String> i = form.keys();
		while (i.hasNext()) {
			String current = i.next();
			try {
				Object currentObj = form.get(current);

				if (currentObj instanceof Uri) {
					try {
						byte[] resizedImage = ImageScaler.scaleImage(context, (Uri) currentObj, 1024.0F, 1024.0F, 0);

						multipartParams.put(current, new ByteArrayInputStream(resizedImage), current + ".jpg");
					} catch (Exception ex) {
						ex.printStackTrace();
						// Remaining fields are skipped and the post is never made.
						handler.onFailure(500, new cz.msebera.android.httpclient.Header[0], new byte[0], ex);
						return;
					}
				} else {
					multipartParams.add(current, currentObj.toString());
				}

			} catch (JSONException ex) {
				// A key whose value cannot be read is left out and the upload carries on.
				ex.printStackTrace();
			}
		}

		MultipartUploader.httpClient.post(url, multipartParams, handler);
	}

}
