package spunit.trafficontrol;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

/**
 * Launcher: creates the interstitial that MainActivity's days dialog loads, then hands on to
 * MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    public static InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAdFB = new InterstitialAd(getApplicationContext(), Ads.FB_INTERSTITIAL_ID);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
