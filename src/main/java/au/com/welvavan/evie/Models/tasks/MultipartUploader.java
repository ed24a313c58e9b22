package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.net.Uri;

import au.com.welvavan.evie.Models.ImageScaler;

import com.c.a.a.ae;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipartUploader {

	private static com.c.a.a.a_2 httpClient = new com.c.a.a.a_2();

	/**
	 * Image parts, given as Uri values, are scaled to at most 1024x1024 and sent as "<key>.jpg";
	 * every other value is sent as a string.
	 */
	public static void uploadForm(Context context, String url, JSONObject form, com.c.a.a.g handler) {
		ae multipartParams = new ae();
		Iterator<String> i = form.keys();
		while (i.hasNext()) {
			String current = i.next();
			try {
				Object currentObj = form.get(current);

				if (currentObj instanceof Uri) {
					try {
						byte[] resizedImage = ImageScaler.scaleImage(context, (Uri) currentObj, 1024.0F, 1024.0F, 0);

						multipartParams.a(current, new ByteArrayInputStream(resizedImage), current + ".jpg");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					multipartParams.b(current, (currentObj instanceof String ? (String) currentObj : currentObj.toString()));
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}

		MultipartUploader.httpClient.a(url, multipartParams, handler);
	}

}
