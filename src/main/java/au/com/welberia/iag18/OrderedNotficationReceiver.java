/*
 * Builds and posts system notifications for alerts through two entry points. The static
 * showNotification takes its values as arguments, and onReceive reads them from a broadcast's
 * Type, Data and Message extras. Both choose an icon and the extras for launching Loader by type:
 * "50" is a session carrying module and template ids, and "8" is an achievement whose numeric data
 * selects a module setting used as the message. Any other type is a plain alert. The title is
 * module setting (2,1,1), or the app name if that is empty. A message that ends up empty posts
 * nothing.
 */
package au.com.welberia.iag18;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.text.TextUtils;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.Logger;

public class OrderedNotficationReceiver extends BroadcastReceiver 
{

	/**
	 * The channel of an alert of that type, created if needed: achievements (type 8) or alerts
	 * and notifications.
	 */
	static String alertChannel(Context context, String type) {
		// Only type "8" maps to entchannel2 "Achievements"; every other type, including null, uses
		// entchannel1 "Alerts & Notifications". On API 26 and above the channel is created before
		// its id is returned.
		boolean achievement = Integer.toString(8).equals(type);
		String channelID = achievement ? "entchannel2" : "entchannel1";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(channelID, achievement ? "Achievements" : "Alerts & Notifications", NotificationManager.IMPORTANCE_DEFAULT));
		return channelID;
	}

	public OrderedNotficationReceiver() {
		Logger.log("MAKING ONR");
		
	}
    @SuppressWarnings("deprecation")
	static public void showNotification(Context context, String type, String message, String data, int moduleId, int templateId) 
    {
		Notification 					notification;
		Intent 							notificationIntent;
		PendingIntent					contentIntent;
		String                          title;


		Logger.log("Building Notification");
	    // The switch below overwrites this: achievements keep id 2, while sessions and plain
	    // alerts get 1. Posting again with the same id replaces the earlier notification of that
	    // kind.
	    int notificationId = 2;
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notificationIntent = new Intent(context, Loader.class);

				notificationIntent.putExtra("Type", type);
				notificationIntent.putExtra("Message", message);
				// 50 = session, 8 = achievement, 0 = any other alert
				int category = 50;
				int iconId = R.drawable.ic_launcher;
		        // The isEmpty check comes first so a null type never reaches equals.
		        if (!TextUtils.isEmpty(type) && type.equals(Integer.toString(50))) 
        	{
		            notificationIntent.putExtra("TemplateId", templateId);
           		    notificationIntent.putExtra("ModuleId", moduleId);
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.not_session;
          		}       
		        else if (!TextUtils.isEmpty(type) && type.equals(Integer.toString(8))) 
        	    {
		            notificationIntent.putExtra("Data", data);
           		    notificationIntent.putExtra("TemplateId", 270);
           		    // For achievements, data names the module, and the message is replaced by a
           		    // settings lookup keyed on that number; data that is no number keeps the message.
           		    try {
           		    notificationIntent.putExtra("ModuleId", Integer.parseInt(data));
        	    	  message =  AppSettings.getModuleSetting(context, 236, Integer.parseInt(data), 1);
           		    } catch (NumberFormatException e) {}
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.crown_gold;
           		    category = 8;
          		}       
		        else 
		        {
           		    notificationIntent.putExtra("Data", data);
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.not_alert;
           		    category = 0;
	        	}
		        // The title lookup is the same for every type; only the app name resource is used
		        // as a fallback.
		        title = AppSettings.getModuleSetting(context, 2, 1, 1);
		        if (TextUtils.isEmpty(title))
		        	title = context.getResources().getString(R.string.app_name);

		        // Casting the current millis to int gives a request code that differs between
		        // calls, so each PendingIntent is distinct. FLAG_CANCEL_CURRENT replaces any
		        // matching one that is still pending.
		        contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		        // For achievements this checks the looked-up setting, so an empty setting posts
		        // nothing even though the PendingIntent was already made.
		        if (TextUtils.isEmpty(message))
		        	return;

				// Posted on every API level; the channel is only created on API 26 and above.
		        	int importance = NotificationManager.IMPORTANCE_DEFAULT;
		        	NotificationChannel channel; 
		        	String channelID = "entchannel1";
		        	String channelName = "Alerts & Notifications";
		        	// Category is only ever 50, 8 or 0 here, so sessions and alerts share
		        	// entchannel1, and achievements use entchannel2.
		        	switch (category) 
		        	{

		        	case 5:
		        		notificationId = 3;
		        		channelID = "entchannel3";
		        		channelName = "Messages";
		        		break;
		        	case 8:
		        		channelID = "entchannel2";
		        		channelName = "Achievements";
		        		break;
		        	default:
		        		notificationId = 1;
		        	}
				    NotificationCompat.Builder builder;
        		    // The achievement builder sets no content text, so its message appears only
        		    // through the BigTextStyle added afterwards.
        		    if ((type) != null && type.equals(Integer.toString(8))) 
		    	              builder = new NotificationCompat.Builder(context, channelID)
		    	                      .setContentTitle(title)
	                                  .setSubText("Achievement Unlocked")
		                              .setSmallIcon(R.drawable.unlocked_icon2)
		                              .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.unlocked_icon1)) 
		                              .setContentIntent(contentIntent);
				    else
				    	builder = new NotificationCompat.Builder(context, channelID)
                             .setContentTitle(title)
				             .setContentText(message)
				             .setSmallIcon(iconId)
				             .setContentIntent(contentIntent);
				    // Auto-cancel removes the notification when the user taps it.
				    notification = builder.setStyle(new BigTextStyle().bigText(message)).setAutoCancel(true).build();
				    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				    // The channel must exist before notify on API 26 and above, so it is created
				    // here even though the builder already names it.
				    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				    channel = new NotificationChannel(channelID, channelName, importance);
				    notificationManager.createNotificationChannel(channel);
				    }
        		    notificationManager.notify(notificationId, notification);
		}
    

	
    /**
     * Mirrors showNotification but reads everything from the broadcast. Every notification uses id
     * 0, so each one posted here replaces the previous one, and the default notification sound is
     * set explicitly on the builder.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onReceive(Context context, Intent intent) 
    {
		Logger.log("OrderedNotificationReceiver new Intent");
		String title = "";
	    int notificationId = 0;
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Intent notificationIntent = new Intent(context, Loader.class);

String type = intent.getStringExtra("Type");

				notificationIntent.putExtra("Type", type);
				notificationIntent.putExtra("Message", intent.getStringExtra("Message"));
				// Only the achievement lookup fills this; otherwise the Message extra is used
				// further down.
				String message = "";
				int iconId = R.drawable.ic_launcher;
		        if (!TextUtils.isEmpty(type) && type.equals(Integer.toString(50)))  
        	{
        		// Missing session ids default to 0 and are passed on unchanged.
        		int moduleId = intent.getIntExtra("ModuleId", 0);
		        notificationIntent.putExtra("TemplateId", intent.getIntExtra("TemplateId", 0));
           		    notificationIntent.putExtra("ModuleId", moduleId);
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.not_session;
          		}       
		        else if (!TextUtils.isEmpty(type) && type.equals(Integer.toString(8))) 
        	    {
		            notificationIntent.putExtra("Data", intent.getStringExtra("Data"));
           		    notificationIntent.putExtra("TemplateId", 270);
           		    // Achievement "Data" names the module; data that is no number leaves the
           		    // Message extra to be shown.
           		    try {
           		    // A null Data extra also throws NumberFormatException from parseInt, so it is
           		    // caught the same way as non-numeric data.
           		    notificationIntent.putExtra("ModuleId", Integer.parseInt(intent.getStringExtra("Data")));
        	    	  message =  AppSettings.getModuleSetting(context, 236, Integer.parseInt(intent.getStringExtra("Data")), 1);
           		    } catch (NumberFormatException e) {}
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.crown_gold;
          		}       
		        else 
		        {
           		    notificationIntent.putExtra("Data", intent.getStringExtra("Data"));
           		    if (AppUtils.useCustomNotificationIcons()) 
           		    	iconId = R.drawable.not_alert;
	        	}
		        title = AppSettings.getModuleSetting(context, 2, 1, 1);
		        if (TextUtils.isEmpty(title))
		        	title = context.getResources().getString(R.string.app_name);

PendingIntent contentIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		  

	        android.app.Notification notification;
	        // If the settings lookup gave nothing, it falls back to the broadcast's Message; if
	        // that is also empty or missing, nothing is posted.
	        if (TextUtils.isEmpty(message))
	           message = intent.getStringExtra("Message");
	        if (TextUtils.isEmpty(message))
	        	return;
	       
	    	  NotificationCompat.Builder builder;
	          if ((type) != null && type.equals(Integer.toString(8))) 
	        	      builder = new NotificationCompat.Builder(context, alertChannel(context, type))
 		                .setContentTitle(title)
		                .setSubText("Achievement Unlocked")
                      .setSmallIcon(R.drawable.unlocked_icon2)
                      .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.unlocked_icon1)) 
                      .setContentIntent(contentIntent)
                      .setSound(alarmSound);
	          else
		          builder = new NotificationCompat.Builder(context, alertChannel(context, type))
                		.setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(iconId)
                        .setContentIntent(contentIntent)
                        .setSound(alarmSound);
		   
		      notification = builder.setStyle(new BigTextStyle().bigText(message)).build();
		      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		      // Setting FLAG_AUTO_CANCEL on the built notification has the same effect as
		      // setAutoCancel in showNotification.
		      notification.flags |= Notification.FLAG_AUTO_CANCEL;
		      notificationManager.notify(notificationId, notification);
    }


}
