/*
 * Puts ads into the app's screens and manages one loading dialog. FBBanner adds a banner to a
 * container and starts its load, and showGoogleNativeAds adds the loaded ad's headline as a
 * TextView or hides the container if loading fails. ShowFBFullAd opens the shared dialog on a call
 * with true and closes it on a later call with false.
 */
package spunit.trafficontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The app's ad slots: the Facebook banner, the Google native ad, and the progress dialog shown
 * while SplashActivity's interstitial loads.
 */
public class Ads {
    static final String FB_BANNER_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    static final String FB_INTERSTITIAL_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    static final String GOOGLE_NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    /**
     * At most one open dialog, set and cleared only by ShowFBFullAd.
     */
    private static ProgressDialog progressDialog;

    public static void FBBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, FB_BANNER_ID, AdSize.BANNER_HEIGHT_50);
        // Each call adds one more banner view to the container, and adds it before its load
        // starts.
        container.addView(adView);
        adView.loadAd();
    }

    public static void showGoogleNativeAds(final Activity activity, final LinearLayout container) {
        AdLoader adLoader = new AdLoader.Builder(activity, GOOGLE_NATIVE_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        TextView headline = new TextView(activity);
                        headline.setText(nativeAd.getHeadline());
                        container.addView(headline);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // On failure the whole container is hidden, along with anything already in
                        // it.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * With show true, shows a "loading ad" dialog and returns true when SplashActivity's
     * interstitial is there to load; otherwise, or with show false, dismisses that dialog and
     * returns false.
     */
    public static boolean ShowFBFullAd(Activity activity, boolean show) {
        if (show && SplashActivity.interstitialAdFB != null) {
            // The dialog cannot be cancelled by the user, so only a later ShowFBFullAd(activity,
            // false) closes it.
            progressDialog = ProgressDialog.show(activity, null, "Loading Ad...", true, false);
            return true;
        }
        // This is also reached when show is true but SplashActivity has made no interstitial, so
        // any open dialog closes and the result is false.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        return false;
    }
}
