/*
 * Checks, through Robolectric's alarm-manager shadow, the alarms that MainActivity's two buttons
 * and BootReceiver register. The daily set uses request codes 0 to 8 with the DAILY times, and the
 * one-minute set uses codes 111 to 123 with the ONE_MIN times. alarm() finds an alarm by its code
 * and checks its type, time and broadcast, and the assert helpers check each alarm's extras.
 * Screens come from MainScreenTest.launch, and state lives in the default SharedPreferences keys
 * isactive, isOneMin and isPlaying. One test changes the default time zone, and restoreZone puts
 * it back after each test.
 */
package spunit.trafficontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static spunit.trafficontrol.MainScreenTest.launch;
import static spunit.trafficontrol.MainScreenTest.text;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import spunit.trafficontrol.service.BootReceiver;
import spunit.trafficontrol.service.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Index i is both the request code and the id extra of the alarm for that time.
     */
    static final String[] DAILY = {"03:30", "04:00", "05:45", "07:00", "10:30", "12:00", "17:30", "19:30", "21:30"};
    /**
     * Entry i belongs to request code 111 + i.
     */
    static final String[] ONE_MIN = {"08:00", "09:00", "10:00", "11:00", "13:00", "14:00", "15:00", "16:00",
            "17:00", "18:00", "19:00", "20:00", "21:00"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Read when the test object is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    static List<ScheduledAlarm> alarms() {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(manager).getScheduledAlarms();
    }

    /** The alarm with this request code: its broadcast to AlarmReceiver, at the next hh:mm. */
    static ScheduledAlarm alarm(int requestCode, String hhmm, long now) {
        for (ScheduledAlarm alarm : alarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                Calendar at = Calendar.getInstance();
                at.setTimeInMillis(alarm.triggerAtTime);
                assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
                assertEquals(hhmm, String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
                // The trigger must fall on a whole minute, with seconds and milliseconds cleared.
                assertEquals(0, alarm.triggerAtTime % 60000);
                // The trigger must be strictly after now and at most one day later: at 10:30:20,
                // "10:30" passes only as tomorrow's 10:30, which is under 24 hours away.
                assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + 24 * 3600 * 1000L);
                assertTrue(shadowOf(alarm.operation).isBroadcast());
                return alarm;
            }
        }
        throw new AssertionError("no alarm with request code " + requestCode);
    }

    static void assertDailyAlarms(String[] names, long now) {
        for (int i = 0; i < DAILY.length; i++) {
            Intent intent = shadowOf(alarm(i, DAILY[i], now).operation).getSavedIntent();
            assertEquals(i, intent.getIntExtra("id", -1));
            assertEquals(names[i], intent.getStringExtra("name"));
            // The default is true, so a missing extra fails just as a true one does.
            assertFalse(intent.getBooleanExtra("isOneMin", true));
        }
    }

    static void assertOneMinAlarms(long now) {
        for (int i = 0; i < ONE_MIN.length; i++) {
            Intent intent = shadowOf(alarm(111 + i, ONE_MIN[i], now).operation).getSavedIntent();
            assertEquals("Shanti Ki Shakti Se", intent.getStringExtra("name"));
            assertTrue(intent.getBooleanExtra("isOneMin", false));
        }
    }

    @Test
    public void mainButtonSchedulesAndCancelsTheNineDailyAlarms() {
        MainActivity main = launch();
        long now = System.currentTimeMillis();
        main.findViewById(R.id.btn).performClick();
        assertEquals(9, alarms().size());
        assertEquals("Amritvela", MainActivity.sounnames[0]);
        assertDailyAlarms(MainActivity.sounnames, now);
        assertTrue(prefs.getBoolean("isactive", false));
        assertEquals("Deactivate", text(main, R.id.btn));

        // A second click on the same button cancels every alarm the first click set and flips the
        // label back.
        main.findViewById(R.id.btn).performClick();
        assertTrue(alarms().isEmpty());
        assertFalse(prefs.getBoolean("isactive", true));
        assertEquals("Activate", text(main, R.id.btn));
    }

    @Test
    public void oneMinuteButtonSchedulesAndCancelsTheHourlyAlarms() {
        MainActivity main = launch();
        long now = System.currentTimeMillis();
        main.findViewById(R.id.onminbtn).performClick();
        assertEquals(13, alarms().size());
        assertOneMinAlarms(now);
        assertTrue(prefs.getBoolean("isOneMin", false));

        main.findViewById(R.id.onminbtn).performClick();
        assertTrue(alarms().isEmpty());
        assertFalse(prefs.getBoolean("isOneMin", true));
    }

    @Test
    public void bootRegistersOnlyTheAlarmsThatThePrefsHaveOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        long now = System.currentTimeMillis();
        app.sendBroadcast(boot);
        // sendBroadcast only queues the intent; idling the main looper delivers it to the
        // receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().isEmpty());

        prefs.edit().putBoolean("isactive", true).commit();
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, alarms().size());
        assertEquals("Prem Se Do Ghadi", BootReceiver.sounnames[8]);
        assertDailyAlarms(BootReceiver.sounnames, now);

        prefs.edit().putBoolean("isactive", false).putBoolean("isOneMin", true).commit();
        // An action other than boot completed schedules nothing, so the count stays at 9.
        new BootReceiver().onReceive(app, new Intent("other"));
        assertEquals(9, alarms().size());
        new BootReceiver().onReceive(app, boot);
        // The 13 one-minute alarms are added while the 9 daily alarms registered earlier stay,
        // which makes 22 in all.
        assertEquals(9 + 13, alarms().size());
        assertOneMinAlarms(now);
    }

    /** A time at or before the current minute moves to tomorrow; a later one stays today. */
    @Test
    public void timesAlreadyPastMoveToTomorrow() {
        long now = System.currentTimeMillis();
        // now % one day is the time since midnight UTC. offset is what a zone must add to that
        // time to read 10:30:20, and it lies between minus one day and plus one day.
        long offset = (10 * 3600 + 30 * 60 + 20) * 1000L - now % (24 * 3600 * 1000L);
        // Folding the offset into the range from -12 h to just under +12 h gives a valid raw
        // offset with the same local time. At 23:59:00 UTC the first offset is -13:28:40, and
        // (-13:28:40 + 36 h) % 24 h - 12 h gives +10:31:20, which reads 10:30:20 the next day.
        offset = (offset + 36 * 3600 * 1000L) % (24 * 3600 * 1000L) - 12 * 3600 * 1000L;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "at 10:30:20"));
        Calendar today = Calendar.getInstance();
        // Only the hour is checked, because seconds pass between taking now and building the
        // calendar.
        assertEquals(10, today.get(Calendar.HOUR_OF_DAY));

        launch().findViewById(R.id.btn).performClick();
        // At 10:30:20, the times 03:30, 04:00, 05:45, 07:00 and 10:30 fall on tomorrow, while
        // 12:00 and later stay today.
        assertTomorrowUpTo1030(today, 9);
        prefs.edit().putBoolean("isOneMin", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The daily alarms stay registered. Of the one-minute times, 08:00 to 10:00 move to
        // tomorrow while 11:00 onward stay today.
        assertTomorrowUpTo1030(today, 9 + 13);
    }

    private static void assertTomorrowUpTo1030(Calendar today, int count) {
        assertEquals(count, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            int minutes = at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE);
            boolean tomorrow = at.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
            // The message is the trigger time, which names the alarm that landed on the wrong day.
            assertEquals(at.getTime().toString(), minutes <= 10 * 60 + 30, tomorrow);
        }
    }

    @Test
    public void stopSoundStopsTheServiceAndRestoresTheLabel() {
        // With both flags on, the main button reads Stop Sound, and a click stops the service and
        // clears only isPlaying.
        prefs.edit().putBoolean("isactive", true).putBoolean("isPlaying", true).commit();
        MainActivity main = launch();
        assertEquals("Stop Sound", text(main, R.id.btn));

        main.findViewById(R.id.btn).performClick();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(MediaPlayerService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(prefs.getBoolean("isPlaying", true));
        assertTrue(prefs.getBoolean("isactive", false));
        assertEquals("Deactivate", text(main, R.id.btn));
    }

    @Test
    public void labelsFollowThePrefsOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View oneMin = main.findViewById(R.id.onminbtn);
        // The one-minute button's background colour while off, compared after resume to show that
        // the pref changed it.
        int off = ((GradientDrawable) oneMin.getBackground()).getColor().getDefaultColor();
        assertEquals("Activate", text(main, R.id.btn));

        prefs.edit().putBoolean("isOneMin", true).putBoolean("isactive", true).commit();
        // Pausing and resuming makes the activity read the prefs again, since the prefs were
        // changed directly and not through its buttons.
        controller.pause().resume();
        assertEquals("Deactivate", text(main, R.id.btn));
        assertTrue(off != ((GradientDrawable) oneMin.getBackground()).getColor().getDefaultColor());

        prefs.edit().putBoolean("isPlaying", true).commit();
        controller.pause().resume();
        assertEquals("Stop Sound", text(main, R.id.btn));
    }
}
