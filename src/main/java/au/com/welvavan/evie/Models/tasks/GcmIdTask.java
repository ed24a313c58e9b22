package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;

import au.com.welvavan.evie.Models.DeviceInfo;
import au.com.welvavan.evie.Models.Logger;
import au.com.welberia.iag18.R;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Fetches a new registration id from GoogleCloudMessaging and stores it; registrationId holds the id that
 * existed when the task was built.
 */
public class GcmIdTask extends AsyncTask<Void, Void, Void> {
	Context context;
	String registrationId = null;
	
	public GcmIdTask(Context context) {
		this.context = context;
		DeviceInfo deviceInfo = new DeviceInfo(context);
		registrationId = deviceInfo.getRegistrationId();
	}
	
	protected Void registerWithGcm(Void... params) {
		try {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
			String regid = gcm.register(context.getResources().getString(R.string.c2dm_email));
			DeviceInfo.storeRegistrationId(context, true, false, regid);
			Logger.info("Reg Id: " + regid);
		} catch (IOException ex) {
		}
		
		return null;
	}
	
	public boolean hasRegistrationId() {
		// An id of 10 characters or fewer counts as none.
		return registrationId != null && registrationId.length() > 10;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.registerWithGcm(params);
	}
}
