/*
 * Main screen that schedules one-shot AlarmManager broadcasts to AlarmReceiver and lets the user
 * toggle them. One button toggles nine daily sound alarms, another toggles thirteen hourly
 * short-song alarms, and a third edits a weekday selection. Toggle state lives in default
 * SharedPreferences under isactive, isOneMin and isPlaying; onResume reads these keys to style the
 * buttons and onClick flips them. Bind must run after setContentView, because it looks up every
 * view and fills sounnames, which addAlarms reads by index. Weekday choices are saved as a
 * comma-joined boolean string, written only once the interstitial ad step has finished or failed.
 */
package spunit.trafficontrol;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import java.util.Calendar;

import spunit.trafficontrol.service.AlarmReceiver;
import spunit.trafficontrol.service.MediaPlayerService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * Nine raw audio resources, the same length as sounnames and time_array, so the id extra sent
     * with an alarm can index all three.
     */
    public static int[] sounds = {
            R.raw.amritvela, R.raw.shiv_ki_yaad, R.raw.satya_hi_shiv,
            R.raw.antarman, R.raw.nitya_yaad, R.raw.shiv_pita, R.raw.yogi_bano,
            R.raw.shiv_ki_yaad_2, R.raw.prem_se_do_ghadi
    };
    /**
     * Static, and filled only by Bind from string resources; until then it is null, so addAlarms
     * would fail if called before onCreate has run.
     */
    public static String[] sounnames;
    private TextView btn, oneMinBtn, tv_title, tv_tr_title, tv_tr_time, tv_tr_t1, tv_tr_t2, tv_tr_t3,
            tv_tr_t4, tv_tr_t5, tv_tr_t6, tv_tr_t7, tv_tr_t8, tv_tr_t9, tv_tr_tm1, tv_tr_tm2, tv_tr_tm3,
            tv_tr_tm4,tv_tr_tm5, tv_tr_tm6, tv_tr_tm7, tv_tr_tm8, tv_tr_tm9;
    private Typeface type;
    private NotificationManager notificationManager;
    /**
     * Default shared preferences holding the toggle flags and the "days" string; these are
     * separate from the activity-private preferences in the field below.
     */
    private SharedPreferences prefs = null;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private ImageView iv_privecy, iv_ads;
    private Intent mediaIntent;
    private boolean permbefore;
    /**
     * Activity-private preferences from getPreferences, used only for the "permission" flag that
     * stops the permission dialog from showing again.
     */
    private SharedPreferences preferences;
    /**
     * Nine "HH:mm" times in 24-hour form; entry i is paired with sounnames[i] and uses
     * PendingIntent request code i, so codes 0 to 8 are taken.
     */
    private String[] time_array = {"03:30","04:00", "05:45", "07:00", "10:30", "12:00",
            "17:30", "19:30", "21:30"};
    private static final int PERMISSION_REQUEST_CODE = 11;
    public static int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;

    protected CharSequence[] _options = { "Monday", "Tuesday","Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * One flag per entry of _options, with index 0 as Monday. The multi-choice dialog writes its
     * checked state straight into this array.
     */
    protected boolean[] _selections = new boolean[_options.length];
    private TextView daysBtn;
    /**
     * Thirteen hourly times, scheduled with request codes 111 to 123, so they never clash with the
     * main alarms' codes 0 to 8.
     */
    private String[] onemin_array = {"08:00", "09:00", "10:00","11:00","13:00","14:00", "15:00", "16:00","17:00","18:00",
            "19:00", "20:00", "21:00"};
    private ImageView pop_menu;

    /**
     * Wires the popup menu and the three toggle buttons, gets the system services and default
     * prefs, and applies the shared typeface to every label. It uses findViewById throughout, so
     * it only works after activity_main has been set as the content view.
     */
    private void Bind() {
        pop_menu = findViewById(R.id.pop_menu);
        pop_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                popup.setOnMenuItemClickListener(MainActivity.this);
                popup.inflate(R.menu.menu_main);
                popup.show();
            }
        });

        type = Appzone.getTextTypeface(this);
        oneMinBtn = findViewById(R.id.onminbtn);
        daysBtn = findViewById(R.id.daysbtn);
        btn = findViewById(R.id.btn);
        oneMinBtn.setTypeface(type);
        daysBtn.setTypeface(type);
        btn.setTypeface(type);
        btn.setOnClickListener(this);
        oneMinBtn.setOnClickListener(this);
        daysBtn.setOnClickListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Fixed at nine names, matching time_array; addAlarms reads sounnames[i] for each i below
        // time_array.length.
        sounnames = new String[9];
        sounnames[0] = getString(R.string.sound1);
        sounnames[1] = getString(R.string.sound2);
        sounnames[2] = getString(R.string.sound3);
        sounnames[3] = getString(R.string.sound4);
        sounnames[4] = getString(R.string.sound5);
        sounnames[5] = getString(R.string.sound6);
        sounnames[6] = getString(R.string.sound7);
        sounnames[7] = getString(R.string.sound8);
        sounnames[8] = getString(R.string.sound9);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setTypeface(type);
        tv_tr_title = findViewById(R.id.tv_tr_title);
        tv_tr_title.setTypeface(type);
        tv_tr_time = findViewById(R.id.tv_tr_time);
        tv_tr_time.setTypeface(type);
        tv_tr_t1 = findViewById(R.id.tv_tr_t1);
        tv_tr_t1.setTypeface(type);
        tv_tr_t2 = findViewById(R.id.tv_tr_t2);
        tv_tr_t2.setTypeface(type);
        tv_tr_t3 = findViewById(R.id.tv_tr_t3);
        tv_tr_t3.setTypeface(type);
        tv_tr_t4 = findViewById(R.id.tv_tr_t4);
        tv_tr_t4.setTypeface(type);
        tv_tr_t5 = findViewById(R.id.tv_tr_t5);
        tv_tr_t5.setTypeface(type);
        tv_tr_t6 = findViewById(R.id.tv_tr_t6);
        tv_tr_t6.setTypeface(type);
        tv_tr_t7 = findViewById(R.id.tv_tr_t7);
        tv_tr_t7.setTypeface(type);
        tv_tr_t8 = findViewById(R.id.tv_tr_t8);
        tv_tr_t8.setTypeface(type);
        tv_tr_t9 = findViewById(R.id.tv_tr_t9);
        tv_tr_t9.setTypeface(type);
        tv_tr_tm1 = findViewById(R.id.tv_tr_tm1);
        tv_tr_tm1.setTypeface(type);
        tv_tr_tm2 = findViewById(R.id.tv_tr_tm2);
        tv_tr_tm2.setTypeface(type);
        tv_tr_tm3 = findViewById(R.id.tv_tr_tm3);
        tv_tr_tm3.setTypeface(type);
        tv_tr_tm4 = findViewById(R.id.tv_tr_tm4);
        tv_tr_tm4.setTypeface(type);
        tv_tr_tm5 = findViewById(R.id.tv_tr_tm5);
        tv_tr_tm5.setTypeface(type);
        tv_tr_tm6 = findViewById(R.id.tv_tr_tm6);
        tv_tr_tm6.setTypeface(type);
        tv_tr_tm7 = findViewById(R.id.tv_tr_tm7);
        tv_tr_tm7.setTypeface(type);
        tv_tr_tm8 = findViewById(R.id.tv_tr_tm8);
        tv_tr_tm8.setTypeface(type);
        tv_tr_tm9 = findViewById(R.id.tv_tr_tm9);
        tv_tr_tm9.setTypeface(type);
    }

    /**
     * Shows a full-screen, non-cancelable prompt whose only button opens a vendor permission
     * editor for this package and records that the prompt was answered.
     */
    private void CallpermissionDailog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        ViewGroup viewGroup = this.findViewById(android.R.id.content);
        View dmView = LayoutInflater.from(this).inflate(R.layout.permision_dailog, viewGroup, false);
        // Sizing the inflated view to the visible display frame makes the dialog fill the usable
        // screen; its transparent window background lets the layout's own styling show.
        dmView.setMinimumWidth(displayRectangle.width());
        dmView.setMinimumHeight(displayRectangle.height());
        dialog.setContentView(dmView);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn_yes = dialog.findViewById(R.id.btn_yes);
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.zoominout);
        btn_yes.startAnimation(myAnim);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent miuiIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                miuiIntent.setClassName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                miuiIntent.putExtra("extra_pkgname", getPackageName());
                startActivity(miuiIntent);

                // The flag is committed synchronously before dismissal, so the next onCreate reads
                // true and skips this dialog.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("permission", true);
                editor.commit();
                permbefore = preferences.getBoolean("permission", true);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Ads.FBBanner(MainActivity.this, findViewById(R.id.Fb_banner_cantain));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
        }
        // Must come before the check below, because the dialog's button writes through this same
        // preferences object.
        preferences = getPreferences(MODE_PRIVATE);
        permbefore = preferences.getBoolean("permission", false);
        // The prompt is shown only when Build.MANUFACTURER equals the exact string checked here
        // and the flag is still false, its default on first run.
        if (android.os.Build.MANUFACTURER.equals("Xiaomi") && permbefore == false)
            CallpermissionDailog();

        // Bind runs last, but the dialog above does not depend on any field that Bind sets.
        Bind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the button look from stored flags, so the buttons are correct after returning
        // from the background or a restart. isPlaying outranks isactive: with both true, the main
        // button reads "Stop Sound".
        boolean isactive = prefs.getBoolean("isactive", false);
        boolean isOneMin = prefs.getBoolean("isOneMin", false);
        boolean isPlaying =prefs.getBoolean("isPlaying", false);
        if(isOneMin)
            oneMinBtn.setBackgroundResource(R.drawable.selectbutton_bg);
        else{
            oneMinBtn.setBackgroundResource(R.drawable.button_bg);
        }
        if(isPlaying){
            btn.setText("Stop Sound");
            btn.setBackgroundResource(R.drawable.selectbutton_bg);
        }else if(isactive){
            btn.setText("Deactivate");
            btn.setBackgroundResource(R.drawable.selectbutton_bg);
        }
        else {
            btn.setText("Activate");
            btn.setBackgroundResource(R.drawable.button_bg);
        }
    }

    @Override
    public void onBackPressed() {
        calldailog();
    }

    /**
     * Exit confirmation built from custom_dailog. It is non-cancelable, so only NO or YES closes
     * it, and it hosts a banner and a native ad container.
     */
    private void calldailog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dailog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("Exit Alert ?");
        TextView txtDia = dialog.findViewById(R.id.txt_dia);
        txtDia.setText("Thank You Visiting  Appliction.\nAre You Want to exit Application...?");
        TextView btnNo = dialog.findViewById(R.id.btn_no);
        btnNo.setText("NO");
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btnYes = dialog.findViewById(R.id.btn_yes);
        btnYes.setText("YES");
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this activity and System.exit(0) then ends the whole process.
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });
        LinearLayout lna = dialog.findViewById(R.id.Fb_banner_cantain);
        Ads.FBBanner(this, lna);
        Ads.showGoogleNativeAds(this, dialog.findViewById(R.id.native_ad_container));
        dialog.show();
    }

    /**
     * Routes the three buttons: daysBtn opens the weekday picker, oneMinBtn flips the hourly
     * alarms, and any other view is handled as the main button.
     */
    @Override
    public void onClick(View v) {
        if (v == daysBtn) {
             onCreateDialog();
        } else if (v == oneMinBtn) {
            // The stored flag, not the button's look, decides the direction. When true, the hourly
            // alarms are cancelled and the flag cleared; when false, they are scheduled and the
            // flag set.
            boolean isOneMin = prefs.getBoolean("isOneMin", false);
            if(isOneMin){
                Toast.makeText(this.getApplicationContext(), "1 Min Song has Been Disabled", Toast.LENGTH_LONG).show();
                oneMinBtn.setBackgroundResource(R.drawable.button_bg);
                prefs.edit().putBoolean("isOneMin", false).commit();
                removeMinAlarms();
            }
            else{
                Toast.makeText(this.getApplicationContext(), "1 Min Song has Been Enabled", Toast.LENGTH_LONG).show();
                oneMinBtn.setBackgroundResource(R.drawable.selectbutton_bg);
                addMinAlarms();
                prefs.edit().putBoolean("isOneMin", true).commit();
            }
        } else {
            // The main button has three states, checked in priority order: sound playing, then
            // alarms active, then inactive.
            boolean isPlaying = prefs.getBoolean("isPlaying", false);
            boolean isactive = prefs.getBoolean("isactive", false);
            // Stopping playback clears all notifications and stops MediaPlayerService but leaves
            // the scheduled alarms alone; the label falls back to Deactivate or Activate depending
            // on isactive.
            if (isPlaying) {
                notificationManager.cancelAll();

                if(isactive) {
                    btn.setText("Deactivate");
                    btn.setBackgroundResource(R.drawable.selectbutton_bg);
                }
                else{
                    btn.setText("Activate");
                    btn.setBackgroundResource(R.drawable.button_bg);
                }
                prefs.edit().putBoolean("isPlaying", false).commit();
                mediaIntent = new Intent(this, MediaPlayerService.class);
                stopService(mediaIntent);
            } else if(isactive) {
                Toast.makeText(this.getApplicationContext(), "Traffic Control Songs Has Been Disabled", Toast.LENGTH_LONG).show();
                removeAlarms();
                btn.setText("Activate");
                btn.setBackgroundResource(R.drawable.button_bg);
                prefs.edit().putBoolean("isactive", false).commit();
            }
            else{
                Toast.makeText(this.getApplicationContext(), "Traffic Control Songs Has Been Enabled", Toast.LENGTH_LONG).show();
                btn.setText("Deactivate");
                btn.setBackgroundResource(R.drawable.selectbutton_bg);
                prefs.edit().putBoolean("isactive", true).commit();
                addAlarms();
            }
        }
    }

    /**
     * Schedules each onemin_array time for its next occurrence. AlarmManager.set fires only once,
     * and nothing in this class schedules the alarms again.
     */
    private void addMinAlarms() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        for (int i = 0; i < onemin_array.length; i++) {
            int hrs = Integer.parseInt(onemin_array[i].split(":")[0]);
            int mins = Integer.parseInt(onemin_array[i].split(":")[1]);
            // The single Intent is reused and its extras overwritten on each pass; every
            // PendingIntent takes its own snapshot when created, so each alarm keeps the extras
            // set in its pass.
            alarmIntent.putExtra("name", "Shanti Ki Shakti Se");
            alarmIntent.putExtra("isOneMin", true);
            // Request code 111+i keeps each hourly alarm a separate PendingIntent; with one shared
            // code, FLAG_UPDATE_CURRENT would leave only the last time scheduled.
            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 111+i, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, getCalendarTime(hrs, mins), pendingIntent);
        }
    }

    /**
     * Schedules the nine timed alarms, sending each one's display name, its index as "id", and
     * isOneMin false so the receiver can tell them from the hourly ones.
     */
    private void addAlarms() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        for (int i = 0; i < time_array.length; i++) {
                int hrs = Integer.parseInt(time_array[i].split(":")[0]);
                int mins = Integer.parseInt(time_array[i].split(":")[1]);
                alarmIntent.putExtra("name", sounnames[i]);
                alarmIntent.putExtra("id", i);
                alarmIntent.putExtra("isOneMin", false);
                pendingIntent = PendingIntent.getBroadcast(MainActivity.this, i, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, getCalendarTime(hrs, mins), pendingIntent);
        }
    }

    /**
     * Returns the epoch milliseconds of the next occurrence of hrs:mins in local time, with
     * seconds and milliseconds zeroed.
     */
    private long getCalendarTime(int hrs, int mins) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(System.currentTimeMillis());
        final int firstHour = first.get(Calendar.HOUR_OF_DAY);
        final int firstMinute = first.get(Calendar.MINUTE);
        // A time equal to or earlier than the current minute moves to tomorrow. At 10:15, hrs=4
        // gives tomorrow 04:00, hrs=10 mins=15 also gives tomorrow, and hrs=10 mins=30 gives today
        // 10:30.
        if (hrs < firstHour || (hrs == firstHour && mins <= firstMinute)) {
            first.add(Calendar.DAY_OF_YEAR, 1);
        }
        // The day is advanced before the hour and minute are set, so rolling into a new month or
        // year is handled by Calendar.
        first.set(Calendar.HOUR_OF_DAY, hrs);
        first.set(Calendar.MINUTE, mins);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        return first.getTimeInMillis();
    }

    /**
     * Cancels the nine timed alarms by rebuilding PendingIntents with the same component and
     * request codes 0 to 8.
     */
    private void removeAlarms() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        for (int i = 0; i < time_array.length; i++) {
                // PendingIntent matching ignores extras, so this extras-free Intent with the same
                // request code finds the alarm that addAlarms scheduled.
                pendingIntent = PendingIntent.getBroadcast(MainActivity.this, i, alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Mirrors addMinAlarms, cancelling request codes 111 to 123.
     */
    private void removeMinAlarms() {
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        for (int i = 0; i < onemin_array.length; i++) {
            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 111+i, alarmIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Reloads the saved days into _selections before building the dialog, so the checkboxes show
     * the stored state rather than whatever was left from an unsaved earlier session.
     */
    protected void onCreateDialog() {
        loadSelections();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Days Selection");
        builder.setCancelable(false);
        // Passing _selections as the checked array means the dialog updates it in place as boxes
        // are toggled; the handler only logs the change.
        builder.setMultiChoiceItems(_options, _selections,new DialogSelectionClickHandler());
        builder.setPositiveButton("OK", new DialogButtonClickHandler());
        builder.create().show();
    }

    /**
     * Parses the "days" string back into _selections. For example,
     * "true,false,true,false,false,false,false," checks Monday and Wednesday.
     */
    private void loadSelections() {
        String temp = prefs.getString("days", "");
        // An empty stored string splits to a single empty element, which the check below skips,
        // leaving _selections unchanged. The trailing comma yields no extra element because split
        // drops trailing empty strings.
        String[] selected = temp.split(",");
        if(selected!=null) {
            for (int i = 0; i < selected.length; i++) {
                // Any non-empty token other than "true" clears the flag at that position.
                if(selected[i]!=null &&  !selected[i].equals("")){
                    _selections[i] = selected[i].equals("true");
                }
            }
        }
    }

    /**
     * Joins all seven flags, each followed by a comma, into the format loadSelections parses, and
     * commits it to "days".
     */
    protected void saveSelectedDays() {
        for (int i = 0; i < _options.length; i++) {
            Log.i("ME", _options[i] + " selected: " + _selections[i]);
        }
        String temp = "";
        for (int i = 0; i < _options.length; i++) {
            temp = temp + _selections[i] + ",";
        }
        prefs.edit().putString("days", temp).commit();
    }

    /**
     * Multi-choice listener; the checked state itself is kept in _selections by the dialog, so
     * this only logs the toggle.
     */
    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
    {
        public void onClick( DialogInterface dialog, int clicked, boolean selected )
        {
            Log.i("ME", _options[clicked] + " selected: " + selected );
        }
    }


    /**
     * OK handler that decides when the weekday selection is saved, either straight away or after
     * the interstitial ad.
     */
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener
    {
        public void onClick( DialogInterface dialog, int clicked )
        {
            switch( clicked )
            {
                case Dialog.BUTTON_POSITIVE:

                    // The return value of Ads.ShowFBFullAd decides the path: true loads the shared
                    // interstitial from SplashActivity and defers saving to its callbacks; false
                    // saves at once.
                    if(Ads.ShowFBFullAd(MainActivity.this, true)) {
                        SplashActivity.interstitialAdFB.loadAd(
                                SplashActivity.interstitialAdFB.buildLoadAdConfig()
                                        .withAdListener(new InterstitialAdListener() {
                                            @Override
                                            public void onInterstitialDisplayed(Ad ad) {
                                                // Interstitial displayed callback
                                            }

                                            @Override
                                            public void onInterstitialDismissed(Ad ad) {
                                                // Interstitial dismissed callback
                                                Ads.ShowFBFullAd(MainActivity.this, false);
                                                // Saving after dismissal persists the selection that
                                                // _selections still holds from the dialog.
                                                saveSelectedDays();
                                            }

                                            @Override
                                            public void onError(Ad ad, AdError adError) {
                                                // Ad error callback
                                                Log.e("TAG", "Interstitial ad dismissed.");
                                                Ads.ShowFBFullAd(MainActivity.this, false);
                                                saveSelectedDays();
                                            }

                                            @Override
                                            public void onAdLoaded(Ad ad) {
                                                // Interstitial loaded callback
                                            }

                                            @Override
                                            public void onAdClicked(Ad ad) {
                                                // Ad clicked callback
                                            }

                                            @Override
                                            public void onLoggingImpression(Ad ad) {
                                                // Ad impression logged callback
                                            }
                                        })
                                        .build());
                    }else{
                        saveSelectedDays();
                    }
                    break;

                case Dialog.BUTTON_NEGATIVE:
                    break;
            }
        }
    }

    /**
     * Handles the popup menu: more apps, rate and share each consume the click and return true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.more:
                Appzone.moreapp(MainActivity.this);
                return true;
            case R.id.rate:
                Appzone.Rating_method(MainActivity.this);
                return true;
            case R.id.share:
                Appzone.Share_method(MainActivity.this);
                return true;
            // Opens the privacy URL in a viewer; this case breaks instead of returning, so the
            // result comes from super.onOptionsItemSelected.
            case R.id.policy:
                Intent intent_url = new Intent(Intent.ACTION_VIEW, Uri.parse(Appzone.Privecy_Link));
                startActivity(intent_url);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
