/*
 * Forwards every broadcast it gets, whatever its action or extras, to
 * SessionAlarmScheduler.startSessionService using the received context.
 */
package au.com.welberia.iag18;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.com.welvavan.evie.Models.alarms.SessionAlarmScheduler;

public class ScheduleReceiver extends BroadcastReceiver {
    public ScheduleReceiver() 
    {
    }

    @Override
    public void onReceive(Context context, Intent intent) 
    {
    	SessionAlarmScheduler.startSessionService(context);
    }
}
