/*
 * Checks the main screen as a user reaches it. launch() resolves the manifest's launcher, runs
 * SplashActivity and builds MainActivity from the intent that it started, and the other test
 * classes reuse launch and text. The tests cover the song list and button label, the storage
 * permission request, the days dialog and its save after the interstitial fails, the exit dialog,
 * the popup menu's targets, and a permission dialog shown for one device maker only.
 */
package spunit.trafficontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher and the activity that it hands on to. */
    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the MAIN/LAUNCHER intent proves that the manifest makes SplashActivity the
        // entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // SplashActivity must finish itself after it starts the next screen; it also creates the
        // interstitial that the days dialog uses.
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built with the intent that the splash started, so any extras it carried
        // reach the activity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTheNineSongsAndActivate() {
        MainActivity main = launch();
        int[] names = {R.id.tv_tr_t1, R.id.tv_tr_t2, R.id.tv_tr_t3, R.id.tv_tr_t4, R.id.tv_tr_t5,
                R.id.tv_tr_t6, R.id.tv_tr_t7, R.id.tv_tr_t8, R.id.tv_tr_t9};
        String[] songs = {"Amritvela", "Shiv Ki Yaad", "Satya Hi Shiv", "Antarman", "Nitya Yaad",
                "Shiv Pita", "Yogi Bano", "Shiv Ki Yaad 2", "Prem Se Do Ghadi"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(songs[i], text(main, names[i]));
        }
        assertEquals("03:30", text(main, R.id.tv_tr_tm1));
        assertEquals("21:30", text(main, R.id.tv_tr_tm9));
        assertEquals("Activate", text(main, R.id.btn));
    }

    @Test
    public void storagePermissionsAreRequestedOnlyWhenNotGranted() {
        ShadowActivity.PermissionsRequest request = shadowOf(launch()).getLastRequestedPermission();
        // Launch asks for both storage permissions with request code 10.
        assertEquals(10, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both permissions are granted, a new launch asks for nothing.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void daysDialogShowsSavedDaysAndOkSavesThemAfterTheInterstitialFails() {
        // Seven comma-terminated flags, Monday first, in the order PlaybackTest builds them; here
        // Tuesday and Sunday are on.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("days", "false,true,false,false,false,false,true,").commit();
        MainActivity main = launch();
        main.findViewById(R.id.daysbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertFalse(list.isItemChecked(0));
        assertTrue(list.isItemChecked(1));
        assertTrue(list.isItemChecked(6));

        // Each click toggles an item: item 0 becomes checked and item 6 becomes unchecked.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 6, 6);
        // OK opens the loading dialog first and leaves the days pref unchanged until the
        // interstitial's load answers.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("false,true,false,false,false,false,true,",
                PreferenceManager.getDefaultSharedPreferences(app).getString("days", ""));

        // The interstitial posts its onError to the main looper. Idling runs it, which closes the
        // loading dialog and saves the edited choice.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
        assertEquals("true,true,false,false,false,false,false,",
                PreferenceManager.getDefaultSharedPreferences(app).getString("days", ""));
    }

    @Test
    public void backOpensTheExitDialogAndNoKeepsTheApp() {
        MainActivity main = launch();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Exit Alert ?", ((TextView) dialog.findViewById(R.id.txt_title)).getText());
        // The exit dialog's banner container holds exactly one child, so the banner is added only
        // once.
        assertEquals(1, ((android.view.ViewGroup) dialog.findViewById(R.id.Fb_banner_cantain)).getChildCount());

        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        // No only closes the dialog; the activity keeps running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void eachMenuItemOpensItsTarget() {
        MainActivity main = launch();
        main.findViewById(R.id.pop_menu).performClick();
        // The popup shown by the click is not reached here. A second PopupMenu inflated from the
        // same menu supplies the items, which are passed straight to onMenuItemClick.
        PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.pop_menu));
        popup.inflate(R.menu.menu_main);

        main.onMenuItemClick(popup.getMenu().findItem(R.id.more));
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the publisher link contains "developer", which tells it apart from the rate link.
        assertTrue(more.getDataString().contains("developer"));

        main.onMenuItemClick(popup.getMenu().findItem(R.id.rate));
        // Rate opens the store page for the app's own package name.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("id=spunit.trafficontrol"));

        main.onMenuItemClick(popup.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser carries the share intent in EXTRA_INTENT, and that intent's text holds the
        // same store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=spunit.trafficontrol"));

        main.onMenuItemClick(popup.getMenu().findItem(R.id.policy));
        assertEquals(Appzone.Privecy_Link, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void xiaomiPermissionDialogOpensTheEditorOnce() {
        ShadowBuild.setManufacturer("Xiaomi");
        MainActivity main = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Drains any activity already started, so the next read returns what the yes button
        // starts.
        shadowOf(main).getNextStartedActivity();

        dialog.findViewById(R.id.btn_yes).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals("miui.intent.action.APP_PERM_EDITOR", editor.getAction());
        assertEquals("spunit.trafficontrol", editor.getStringExtra("extra_pkgname"));
        // Yes starts the permission editor for this package and also closes the dialog.
        assertFalse(dialog.isShowing());

        int shown = ShadowDialog.getShownDialogs().size();
        launch();
        // A second launch shows no new dialog, so the editor is offered only once.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void otherMakersNeverSeeThePermissionDialog() {
        ShadowBuild.setManufacturer("Samsung");
        launch();
        // With any other maker, launch shows no dialog of any kind.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
