package au.com.welvavan.evie.Models.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppSettings;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.TimeFormatter;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;
import au.com.welvavan.evie.Models.sync.BookmarkSync;
import au.com.welberia.iag18.SessionAlarmService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Schedules one alarm at a time, for whichever agenda session starts soonest and still leaves the
 * full warning period before it.
 */
public class SessionAlarmScheduler {
    private Context context;

    public SessionAlarmScheduler(Context context) {
        this.context = context;
    }

	// Returns the start time of the provided module instance. If the start time is less than
	// notificationWarningMillis away from now (or already past), or cannot be read, then return -1.
	private long findSessionStart(Context context, SimpleDateFormat formatter, ModuleRef module, long notificationWarningMillis) {
		try
		{
            AppSettings settings = AppSettings.getInstance(context);
			String date = settings.getModuleString(ModuleQueries.getParentModule(context, module), 2);
			// With no date the session can't be placed, so it is skipped rather than parsed.
			if (TextUtils.isEmpty(date)) return -1;

			String time = settings.getModuleString(module, 100);

			Date sessionDate = formatter.parse(String.format(Locale.ENGLISH, "%s %s", date, time));
			Date now = new Date();

			Long difference = sessionDate.getTime() - now.getTime();

			// A session exactly notificationWarningMillis away is still kept. One that starts
			// sooner is dropped, because its alarm time would already be past.
			if(difference < notificationWarningMillis)
				return -1;

			return sessionDate.getTime();
		}
		catch(Exception e) {
			return -1;
		}
	}

	/**
	 * Builds the text as the base message with {name} replaced, a line break, then the session's
	 * start and end time (fields 100 and 101). For example, "{name} starts soon" for a session named
	 * "Keynote" becomes "Keynote starts soon", a new line, and the times.
	 */
	public static String buildNotificationText(Context context, int sessionId) {
		String name = AppSettings.getModuleSetting(context, 22, sessionId, 1);
		String baseMessage = AppSettings.getModuleSetting(context, 7, 1, 63);

		String start = AppSettings.getModuleSetting(context, 22, sessionId, 100);
		String end = AppSettings.getModuleSetting(context, 22, sessionId, 101);

		String times = TimeFormatter.formatRange(start, end);

		return String.format("%s%s%s", baseMessage.replace("{name}", name), System.getProperty("line.separator"), times);
	}

	public static void startSessionService(Context context) {
		Intent i = new Intent(context.getPackageName() + ".CREATE_SESSION_NOTIFICATIONS", null, context, SessionAlarmService.class);
		context.startService(i);
	}

	/**
	 * The action, target service and request code 1 must match setSessionAlarm, or the cancel will
	 * not find the pending alarm.
	 */
	private void cancelSessionAlarm() {
        Intent intent = new Intent(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING", null, context, SessionAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
	}

	/**
	 * Candidates are the bookmarked ids followed by agenda ids not already listed. Only
	 * ids also in sessionIds are considered.
	 */
	public void scheduleNextSession() {
		ArrayList<ModuleRef> agendaModules = ModuleQueries.getModulesForField(context, 22, 64);
		HashSet<Integer> bookmarkedIds = BookmarkSync.bookmarkIdsFor(context, 22);
		ArrayList<Integer> sessionIds = ModuleQueries.getModuleIds(context, 22);

		AppSettings settings = AppSettings.getInstance(context);

		// Only schedule when the setting is enabled
		if(!AppSettings.getInstance(context).isFeatureEnabled(13))
			return;

		int notificationWarningMinutes = settings.getIntValue(1, 1, 14);

		// The value is in minutes. For example, 15 minutes gives 15 * 60 * 1000 = 900000 ms. The
		// product is int arithmetic before it is boxed.
		Long notificationWarningMillis = new Long(notificationWarningMinutes * 60 * 1000);

		String projectTimeZone = settings.getModuleSetting(1, 1, 12);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
		formatter.setTimeZone(TimeZone.getTimeZone(projectTimeZone));

		ArrayList<Integer> possibleModules = new ArrayList<>();

		// First add the bookmarked modules
		possibleModules.addAll(bookmarkedIds);

		// Then run through modules on agenda
		for(ModuleRef module : agendaModules) {
			int id = module.getModuleId();

			// Add modules which aren't in the list yet
			if(!possibleModules.contains(id))
				possibleModules.add(id);
		}

		// Work out which one is going to happen next
		long next = Long.MAX_VALUE;
        int nextId = 0;

		for (Integer id : possibleModules) {
			// Only consider modules in the id list
			if (!sessionIds.contains(id))
                continue;

			ModuleRef mr = new ModuleRef(id, 22);
			long sessionTime = findSessionStart(context, formatter, mr, notificationWarningMillis);

			// Ties keep the first id found, so status-listed modules win over agenda-only ones.
			if(sessionTime > 0 && sessionTime < next) {
				nextId = id;
				next = sessionTime;
			}
		}

        // Set an alarm for the next one
        if(nextId > 0) {
            ModuleRef ref = new ModuleRef(nextId, 22);
			// The alarm fires 5 seconds after the warning point. For example, a session at 10:00
			// with a 15 minute warning alarms at 09:45:05.
			setSessionAlarm(ref, next - notificationWarningMillis + 5000);
        }
		else {
			// Nothing left, so cancel alarm
			cancelSessionAlarm();
		}
	}

	/**
	 * Request code 1 with FLAG_UPDATE_CURRENT replaces any earlier session alarm instead of adding
	 * one. Failures are swallowed, so no alarm is set.
	 */
	public void setSessionAlarm(ModuleRef module, long notifyAt) {
		try {
			Intent intent = new Intent(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING", null, context, SessionAlarmService.class);
			intent.putExtra("projectId", AppUtils.getProjectId(context));
			intent.putExtra("moduleId", module.getModuleId());
			intent.putExtra("templateId", module.getTemplateId());

			PendingIntent pendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP, notifyAt, pendingIntent);
		}
		catch(Exception e) { }
	}
}
