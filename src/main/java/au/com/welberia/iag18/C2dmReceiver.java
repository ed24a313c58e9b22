/*
 * Turns C2DM broadcasts into app notifications; registration intents go to an empty handler. For a
 * message, handleMessage reads the "ty", "dt" and "msg" extras and drops any message that arrives
 * within 10 seconds of the stored last-notification time. Otherwise it records the new time and
 * takes one of two routes. If direct notifications are enabled and no foreground process of this
 * package is found, it posts through OrderedNotficationReceiver.showNotification; otherwise it
 * sends an ordered ".ALERT" broadcast limited to this package.
 */
package au.com.welberia.iag18;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppVersionInfo;
import au.com.welvavan.evie.Models.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class C2dmReceiver extends BroadcastReceiver {

	/**
	 * Looks for a process whose name equals the package name and whose importance is foreground; a
	 * null process list counts as not in the foreground.
	 */
	private boolean isAppForeground(Context context) 
	{
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List< ActivityManager.RunningAppProcessInfo > procInfo = am.getRunningAppProcesses();
	    if(procInfo != null)
	    {
	        final String packageName = context.getPackageName();
	        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfo) 
	        {
	            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(packageName))
	            {
	                return true;
	            }
	        }
	    }
	    return false;
	}
	private void handleRegistration(Context context, Intent intent) throws JSONException
	{
	}

	@SuppressLint("InlinedApi")
	private void handleMessage(Context context, Intent intent) 
	{
		try
		{
			intent.getExtras();

		    Logger.log("New Notification");

		    // Missing extras get defaults: type becomes "default", and data and message become
		    // empty strings, so later code never sees null for these three.
		    String type = intent.getStringExtra("ty");
		    if (type == null)
		    	type = "default";
		    String data = intent.getStringExtra("dt");
		    if (data == null)
		    	data = "";
		    String message = intent.getStringExtra("msg");
		    if (message == null)
		    	message = "";
		    
			Intent alertIntent;
			alertIntent = new Intent();
	        // FLAG_INCLUDE_STOPPED_PACKAGES only exists from API 12, so it is added just on those
	        // levels; it lets the broadcast reach a package that is stopped.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
	        	alertIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

	        try
	        {
				//block spammy notifications from within 10 seconds
				SimpleDateFormat  isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
				isoFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				// The default "2000-01-01 00:00:00" lets a first message through. Example: stored
				// 12:00:00 GMT, now 12:00:07 gives a delta of 7000 ms, which is under 10000, so
				// the method returns without showing anything or updating the time.
				Date lastNote = isoFormat.parse(AppUtils.getPreference(context, "KEY_LATEST_NOTIFICATION_TIME", "2000-01-01 00:00:00"));
				Date noteNow = new Date();
				long delta = noteNow.getTime() - lastNote.getTime();
				if (delta < 10000)
					return;
	        } catch (Exception e) {}
	        // The time is saved only after the throttle check passes, so the 10-second window is
	        // measured from the last message that got through.
	        AppVersionInfo.saveCurrentTime(context, "KEY_LATEST_NOTIFICATION_TIME");     
	        
			if ( (AppUtils.useDirectNotifications()) && (!isAppForeground(context) ))
			{
	        	OrderedNotficationReceiver.showNotification(context, type, message, data, 0, 0);
			}
			else
			{
				alertIntent.setAction(context.getPackageName() + ".ALERT");
				alertIntent.setPackage(context.getPackageName());
				alertIntent.putExtra("Type", type);
				alertIntent.putExtra("Data", data);
				alertIntent.putExtra("Message", message);
				// The extra names Type, Data and Message are the ones
				// OrderedNotficationReceiver.onReceive reads back.
				context.sendOrderedBroadcast(alertIntent, null);
			}
		}
	    catch(Exception e)
	    {
		    // Any failure while handling a message is logged and swallowed, so it never propagates
		    // out of onReceive.
		    Logger.log("Notification Failed: "+e.getMessage());
	    }

	}

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			try {
				handleRegistration(context, intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}

	}


}
