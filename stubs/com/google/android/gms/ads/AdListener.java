// Stand-in for Google Mobile Ads: the callbacks of an ad's load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
