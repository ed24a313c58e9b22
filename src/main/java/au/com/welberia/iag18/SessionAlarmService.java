/*
 * Handles session alarm work on the IntentService worker thread, comparing the action
 * case-insensitively with package-prefixed names. CREATE_SESSION_NOTIFICATIONS asks a new
 * SessionAlarmScheduler to schedule the next session. NOTIFY_SESSION_BEGINNING first checks the
 * alarm's project id against the app's. It then sends an ordered, package-local ".ALERT" broadcast
 * of type 50 with module id, template id and message text, and calls startSessionService again.
 * Any other action does nothing.
 */
package au.com.welberia.iag18;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.alarms.SessionAlarmScheduler;

public class SessionAlarmService extends IntentService 
{
    public SessionAlarmService() 
    {
        super("SESSION_ALARM_SERVICE");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) 
    {
      	// Both sides are lowercased, so an action differing only in letter case still matches.
      	String action = workIntent.getAction().toLowerCase();

      	if (action.equals((getPackageName() + ".CREATE_SESSION_NOTIFICATIONS").toLowerCase()))
      	{
      		new SessionAlarmScheduler(getBaseContext()).scheduleNextSession();
      	}
      	else if (action.equals((getPackageName() + ".NOTIFY_SESSION_BEGINNING").toLowerCase()))
      	{
      		
      		Intent alertIntent = new Intent();
      		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
      		{
      			alertIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
      		}
      		
      		String alarmProjectId = workIntent.getStringExtra("projectId");
      		String projectId = AppUtils.getProjectId(getApplicationContext());
      		
      		// A missing or different projectId stops here, so no alert is sent and
      		// startSessionService is not called.
      		if(!projectId.equals(alarmProjectId))
      		{
      			Logger.log("Invalid Project Id");
      			return;
      		}
      		
      		int moduleId = workIntent.getIntExtra("moduleId", 0);
      		int templateId = workIntent.getIntExtra("templateId", 0);
      		

      		// A zero id means the extra was missing, so no alert is sent, but the session service
      		// is still restarted below.
      		if (moduleId != 0 && templateId != 0)
      		{
      			alertIntent.setAction(getApplicationContext().getPackageName() + ".ALERT");
      			alertIntent.setPackage(getApplicationContext().getPackageName());
      			alertIntent.putExtra("Type", Integer.toString(50));
      			alertIntent.putExtra("ModuleId", moduleId);
      			alertIntent.putExtra("TemplateId", templateId);
      			// The message text is built by SessionAlarmScheduler from the module id;
      			// OrderedNotficationReceiver.onReceive reads these same extra names.
      			alertIntent.putExtra("Message", SessionAlarmScheduler.buildNotificationText(getApplicationContext(), moduleId));
      			getApplicationContext().sendOrderedBroadcast(alertIntent, null);
      		}
      		
      		SessionAlarmScheduler.startSessionService(getApplicationContext());
      	}
    }
}
