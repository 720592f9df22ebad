/*
 * Checks MediaPlayerService, the service that an alarm starts, through Robolectric's media player,
 * power, telephony and notification shadows. start() delivers an intent with the extras the alarms
 * carry: id picks the sound, name sets the notification title, and isOneMin decides whether the
 * days pref is consulted. Every player the service creates is recorded in players, so index 0 is
 * the first player of a test. isPlaying in the default prefs tracks whether a song is on.
 */
package spunit.trafficontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import spunit.trafficontrol.service.MediaPlayerService;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** The device's player: every sound lasts one second. */
    @Before
    public void player() {
        // Every data source reports a 1000 ms duration, so a song completes once the main looper
        // is idled past one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /**
     * Creates the service and delivers one start command with flags 0 and start id 1; a later
     * startCommand on the returned controller counts as a second start.
     */
    private ServiceController<MediaPlayerService> start(int id, String name, boolean isOneMin) {
        Intent intent = new Intent(app, MediaPlayerService.class)
                .putExtra("id", id).putExtra("name", name).putExtra("isOneMin", isOneMin);
        return Robolectric.buildService(MediaPlayerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void anAlarmStartsTheServiceWithItsExtras() {
        long now = System.currentTimeMillis();
        MainScreenTest.launch().findViewById(R.id.btn).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Request code 2 is the 05:45 daily alarm. Firing it sends its broadcast, and the idle
        // then delivers that broadcast.
        shadowOf(alarms).fireAlarm(AlarmsTest.alarm(2, "05:45", now));
        shadowOf(Looper.getMainLooper()).idle();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getIntExtra("id", -1));
        assertEquals("Satya Hi Shiv", service.getStringExtra("name"));
        assertFalse(service.getBooleanExtra("isOneMin", true));
    }

    @Test
    public void theServicePlaysTheSongUntilItEnds() {
        ServiceController<MediaPlayerService> service = start(2, "Satya Hi Shiv", false);
        // The sound is MainActivity.sounds indexed by the id extra.
        assertEquals(MainActivity.sounds[2], players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(prefs.getBoolean("isPlaying", false));
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("Satya Hi Shiv is playing", notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Two seconds outlast the one-second song, so completion clears isPlaying, removes the
        // notification and stops the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(prefs.getBoolean("isPlaying", true));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theOneMinuteSongPlaysOnlyOnAChosenDay() {
        String today = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date());
        String only = "", others = "";
        for (String day : new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"}) {
            // only marks just today and others marks every day but today; on a Wednesday, only is
            // false,false,true,false,false,false,false,.
            only += day.equals(today) + ",";
            others += !day.equals(today) + ",";
        }
        // With no days pref at all, the one-minute start stops the service at once.
        assertTrue(shadowOf(start(0, "Shanti Ki Shakti Se", true).get()).isStoppedBySelf());
        prefs.edit().putString("days", others).commit();
        assertTrue(shadowOf(start(0, "Shanti Ki Shakti Se", true).get()).isStoppedBySelf());
        // Neither refused start created a player.
        assertTrue(players.isEmpty());

        prefs.edit().putString("days", only).commit();
        start(0, "Shanti Ki Shakti Se", true);
        assertEquals(R.raw.shanti_ki_shakti_se, players.get(0).getSourceResId());
        assertTrue(players.get(0).isReallyPlaying());
        assertTrue(prefs.getBoolean("isPlaying", false));
    }

    @Test
    public void aSecondStartOrARestartHoldsNoOldWakeLock() {
        ServiceController<MediaPlayerService> service = start(0, "Amritvela", false);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // A second start (start id 2) while playing must release the first wake lock.
        service.startCommand(0, 2);
        assertFalse(first.isHeld());

        MediaPlayerService restarted = Robolectric.buildService(MediaPlayerService.class).create().get();
        // A null intent makes a fresh service stop itself instead of playing.
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void aCallPausesTheSongAndIdleResumesIt() {
        start(0, "Amritvela", false);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the player, and a return to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(players.get(0).isReallyPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(players.get(0).isReallyPlaying());
    }
}
