/*
 * Recreates the sound alarms after the device boots. On BOOT_COMPLETED it stores the context and
 * loads nine sound titles from resources. Then, depending on the "isactive" and "isOneMin"
 * preferences, it sets one AlarmManager alarm for each time in time_array, in onemin_array, or in
 * both. Each alarm fires AlarmReceiver with extras naming the sound. getCalendarTime turns each
 * "HH:mm" string into the next matching instant.
 */
package spunit.trafficontrol.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Calendar;

import spunit.trafficontrol.R;

/**
 * 开机广播
 */

public class BootReceiver extends BroadcastReceiver {
	private static final String BOOT_ACTION_NAME = "android.intent.action.BOOT_COMPLETED";
	/**
	 * Entry i is paired with sounnames[i] and request code i, so this array must not hold more
	 * than nine times.
	 */
	private String[] time_array = new String[] { "03:30", "04:00", "05:45", "07:00", "10:30", "12:00", "17:30", "19:30",
			"21:30", };
	/**
	 * Times for the fixed track. Their request codes start at 111, apart from the 0 to 8 used for
	 * time_array.
	 */
	private String[] onemin_array = new String[] { "08:00", "09:00", "10:00", "11:00", "13:00", "14:00", "15:00",
			"16:00", "17:00", "18:00", "19:00", "20:00", "21:00" };
	private PendingIntent pendingIntent;
	private AlarmManager alarmManager;
	private SharedPreferences prefs;
	/**
	 * Public and static, and filled by init; index i names the sound played at time_array[i].
	 */
	public static String[] sounnames;
	private Context context;

	private void addAlarms() {
		int hour;
		int min;

		Intent intent = new Intent(context, AlarmReceiver.class);
		for (int i = 0; i < time_array.length; i++) {
			hour = Integer.parseInt(time_array[i].split(":")[0]);
			min = Integer.parseInt(time_array[i].split(":")[1]);
			intent.putExtra("name", sounnames[i]);
			intent.putExtra("id", i);
			intent.putExtra("isOneMin", false);
			// Request code i keeps each alarm's PendingIntent distinct. FLAG_UPDATE_CURRENT
			// replaces the extras of an existing one that has the same code.
			pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// set schedules a single RTC_WAKEUP delivery at that wall-clock time, waking the
			// device if it is asleep.
			alarmManager.set(AlarmManager.RTC_WAKEUP, getCalendarTime(hour, min), pendingIntent);
		}
	}

	private void addMinAlarms() {
		int hour;
		int min;

		Intent intent = new Intent(context, AlarmReceiver.class);
		for (int i = 0; i < onemin_array.length; i++) {
			hour = Integer.parseInt(onemin_array[i].split(":")[0]);
			min = Integer.parseInt(onemin_array[i].split(":")[1]);
			intent.putExtra("name", "Shanti Ki Shakti Se");
			intent.putExtra("isOneMin", true);
			// Codes 111 to 123 stay clear of the codes 0 to 8 used by addAlarms, so neither set of
			// alarms overwrites the other.
			pendingIntent = PendingIntent.getBroadcast(context, i + 111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.set(AlarmManager.RTC_WAKEUP, getCalendarTime(hour, min), pendingIntent);
		}
	}

	// Next occurrence of the given time of day, tomorrow if it has already passed today
	private long getCalendarTime(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		// For example, at 10:15 a request for 07:00 or for 10:15 moves to tomorrow, while 10:16
		// stays today.
		if ((hour < h) || (hour == h && minute <= m)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private void init() {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		sounnames = new String[9];
		sounnames[0] = context.getString(R.string.sound1);
		sounnames[1] = context.getString(R.string.sound2);
		sounnames[2] = context.getString(R.string.sound3);
		sounnames[3] = context.getString(R.string.sound4);
		sounnames[4] = context.getString(R.string.sound5);
		sounnames[5] = context.getString(R.string.sound6);
		sounnames[6] = context.getString(R.string.sound7);
		sounnames[7] = context.getString(R.string.sound8);
		sounnames[8] = context.getString(R.string.sound9);
		boolean active = prefs.getBoolean("isactive", false);
		boolean minActive = prefs.getBoolean("isOneMin", false);
		if (active) {
			addAlarms();
		}
		if (minActive) {
			addMinAlarms();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before init because init and both alarm helpers read the context from this field.
		this.context = context;
		String action = intent.getAction();
		if (BOOT_ACTION_NAME.equals(action)) {
			init();
		}
	}
}
