/*
 * Plays one alarm sound for each start request and stops itself when the sound ends.
 * onStartCommand takes a wake lock and reads the extras. It then plays MainActivity.sounds[id], or
 * the fixed raw track if today is a selected day, and replaces any player already running. While a
 * sound plays, the "isPlaying" preference is true and a notification shows. The completion
 * listener clears both and calls stopSelf, and onDestroy then releases the player and the wake
 * lock. A phone-state listener pauses playback during calls.
 */
package spunit.trafficontrol.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;

import spunit.trafficontrol.MainActivity;
import spunit.trafficontrol.R;

public class MediaPlayerService extends Service {
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * Registered in onCreate and unregistered in onDestroy. It reads mediaPlayer and
	 * mTelephonyManager from the enclosing service.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (mTelephonyManager == null) {
				return;
			}

			switch (state) {
			// Idle means no call is ringing or active, so a player paused by the default branch
			// starts again.
			case TelephonyManager.CALL_STATE_IDLE:
				if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
				break;
			default:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
			}
		}

	};

	private TelephonyManager mTelephonyManager = null;
	private MediaPlayer mediaPlayer = null;
	private SharedPreferences prefs = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Held from each start request until onDestroy or the next start request.
	 */
	PowerManager.WakeLock wakeLock = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		try {
			prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (Exception e) {
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			// Releasing the player frees its native resources. Setting the field to null keeps the
			// call listener from touching it afterwards.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		if (mTelephonyManager != null) {
			// LISTEN_NONE detaches the listener so it no longer fires for this service.
			mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onStartCommand(android.content.Intent, int,
	 * int)
	 */
	@SuppressLint("InvalidWakeLockTag")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// A sticky restart after the system killed the service brings no intent and nothing to play.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running during playback. onDestroy releases it, and a
		// later start releases the one before it.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmClockUltra");
		wakeLock.acquire();
		Bundle bundle = intent.getExtras();
		// id indexes MainActivity.sounds, matching its position in BootReceiver's time_array.
		int id = bundle.getInt("id");
		String name = bundle.getString("name");
		boolean isOneMin = bundle.getBoolean("isOneMin");

		if (!isOneMin) {
			// Releasing the previous player first means a new alarm cuts off the earlier sound
			// instead of both playing.
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, MainActivity.sounds[id]);
			mediaPlayer.start();
			prefs.edit().putBoolean("isPlaying", true).commit();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					prefs.edit().putBoolean("isPlaying", false).commit();
					// cancelAll also removes the notification that createNotofication posts with
					// id 0.
					notificationManager.cancelAll();
					stopSelf();

				}
			});
			createNotofication(name);
		} else {
			handleOneMinSong(name);
		}

		// If the system kills the service, it restarts it with a null intent, and the check at the
		// top then stops it.
		return START_STICKY;
	}

	private void createNotofication(String name) {
		Intent intent = new Intent(this, MainActivity.class);
		// The time-based request code gives each content intent its own PendingIntent, and tapping
		// the notification opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
			notification = new Notification.Builder(this).setContentTitle(name + " is playing")
					.setContentText("Tap to stop sound").setSmallIcon(R.mipmap.ic_launcher)
					.setContentIntent(pendingIntent).build();
		// The fixed id of 0 means each new sound's notification replaces the previous one.
		notificationManager.notify(0, notification);
	}

	/**
	 * Plays the fixed raw track only on a day selected in the "days" preference. On other days any
	 * existing player is left as it is.
	 */
	private void handleOneMinSong(String name) {
		if (isDaySelected()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(this, R.raw.shanti_ki_shakti_se);
			mediaPlayer.start();
			prefs.edit().putBoolean("isPlaying", true).commit();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					prefs.edit().putBoolean("isPlaying", false).commit();
					notificationManager.cancelAll();
					stopSelf();

				}
			});
			createNotofication(name);
		} else if (mediaPlayer == null) {
			// Nothing plays, so the service stops and onDestroy releases the wake lock.
			stopSelf();
		}
	}

	private boolean isDaySelected() {
		String dayString = prefs.getString("days", "");
		// "days" holds seven comma-separated entries, starting with Monday, as MainActivity
		// saves them. For example, "true,true,true,true,true,false,false" selects Monday to Friday.
		String[] days = dayString.split(",");
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday): Monday gives index 0, Sunday 6.
		day = (day + 5) % 7;
		// Any missing or non-"true" entry gives false. For example, on Wednesday DAY_OF_WEEK is 4,
		// which gives index (4 + 5) % 7 = 2.
		return days != null && day < days.length && days[day] != null && !days[day].equals("") && days[day].equals("true");
	}
}
