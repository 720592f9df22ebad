// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: a banner view that
// stays empty, since no ad network answers its load.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** Nothing to load and no listener to tell: the banner stays empty. */
    public void loadAd() {
    }
}
