/*
 * Registers the device's stored push registration id with the server once per project. The
 * constructor checks a per-project "KEY_GCM_REG_" flag; if it is set, regId stays null and the
 * background step does nothing. Otherwise the id is sent through DeviceInfo.register, and the flag
 * is set on success so later tasks skip registration.
 */
package au.com.welvavan.evie.Models.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DeviceInfo;
import au.com.welvavan.evie.Models.Logger;

import org.json.JSONException;

public class GcmRegisterTask extends AsyncTask<Void, Void, Void> {

	String projectId;
	String regId;
	Context context;
	
	public GcmRegisterTask(Context context, String projectId) {
		this.projectId = projectId;
		this.context = context;
		
		if (AppUtils.getBoolean(context, "KEY_GCM_REG_" + projectId)) {
			Logger.debug("Device Registered for Project");
		} else {
			DeviceInfo deviceInfo = new DeviceInfo(context);
			this.regId = deviceInfo.getRegistrationId();
		}
	}
	
	protected Void registerDevice(Void... params) {
		// A missing or empty id ends the task without contacting the server; the flag read here
		// has its result discarded.
		if (regId == null || regId.length() == 0) {
			try {
				AppUtils.getBoolean(context, "KEY_GCM_REG_" + projectId);
			} catch (ClassCastException ex) {
				ex.printStackTrace();
			}
			return null;
		}
		
		Logger.debug("Beginning Register");
		
		try {
			// On failure, or on a JSONException, the flag stays unset, so the next task tries
			// again.
			boolean success = DeviceInfo.register(context, regId);
			if (success) {
				Logger.debug("Register Success");
				AppUtils.putBoolean(context, "KEY_GCM_REG_" + projectId, true);
			} else {
				Logger.debug("Register Failed");
			}
		} catch (JSONException ex) {
			Log.i("WELVAVAN", ex.getMessage());
		}
		
		return null;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return this.registerDevice(params);
	}
}
