/*
 * Builds a device calendar event for a session module from content settings. The date comes from
 * its parent day module and the times from its own fields, and the event goes into the visible
 * calendar with the lowest id. A missing or unparseable date or time, or no calendar, logs an
 * error and adds nothing.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleRef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adds a session to the device calendar (needs WRITE_CALENDAR, else SecurityException): its title
 * (field 1) on the date of its session day (template 21, field 2) from its start to its end time
 * (fields 100, 101).
 */
public class CalendarHelper {

    public static void addToCalendar(Context context, int templateId, int moduleId) {
        AppSettings settings = AppSettings.getInstance(context);
        ModuleRef day = ModuleQueries.getParentModule(context, templateId, moduleId);
        // A parent that is not a day module (template 21), or no parent at all, leaves the date
        // empty, so the parse below fails and nothing is added.
        String date = day != null && day.getTemplateId() == 21 ? settings.getModuleString(day, 2) : "";
        String start = settings.getModuleSetting(templateId, moduleId, 100);
        String end = settings.getModuleSetting(templateId, moduleId, 101);
        // With no end time the event ends when it starts, e.g. start "09:00" and an empty end give
        // a zero-length event at 09:00.
        if (!AppUtils.hasValue(end)) end = start;

        Date startTime;
        Date endTime;
        // Parsed in the device's default time zone, which matches the EVENT_TIMEZONE put on the
        // event below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        try {
            startTime = format.parse(date + " " + start);
            endTime = format.parse(date + " " + end);
        } catch (ParseException e) {
            Logger.error("No date and time to add to the calendar for " + templateId + "/" + moduleId);
            return;
        }

        ContentResolver resolver = context.getContentResolver();
        long calendarId = 0;
        // Visible calendars are sorted by _ID ascending, so moveToFirst picks the lowest id.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars._ID },
                CalendarContract.Calendars.VISIBLE + " = 1", null, CalendarContract.Calendars._ID);
        if (cursor != null) {
            if (cursor.moveToFirst()) calendarId = cursor.getLong(0);
            cursor.close();
        }
        if (calendarId == 0) {
            Logger.error("No calendar on the device");
            return;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, settings.getModuleSetting(templateId, moduleId, 1));
        event.put(CalendarContract.Events.DTSTART, startTime.getTime());
        event.put(CalendarContract.Events.DTEND, endTime.getTime());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
    }
}
