/*
 * Holds the app's store and privacy links and starts the Intents that use them; each method builds
 * one Intent from the given activity and starts it straight away.
 */
package spunit.trafficontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

/**
 * The app's links to the store and the privacy policy, and the typeface of its texts.
 */
public class Appzone {
    public static String Privecy_Link = "https://example.com/spunit/privacy-policy";
    private static final String STORE_APP_LINK = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_PUBLISHER_LINK = "https://play.google.com/store/apps/developer?id=SPUnit";

    /**
     * The context is not used: every caller gets the default bold typeface.
     */
    public static Typeface getTextTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static void moreapp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PUBLISHER_LINK)));
    }

    /**
     * The package name is appended to the store link, so spunit.trafficontrol gives a link that
     * ends in id=spunit.trafficontrol.
     */
    public static void Rating_method(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(STORE_APP_LINK + activity.getPackageName())));
    }

    public static void Share_method(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is the app name, a newline, and then the same store link that
        // Rating_method opens.
        share.putExtra(Intent.EXTRA_TEXT, appName + "\n" + STORE_APP_LINK + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }
}
