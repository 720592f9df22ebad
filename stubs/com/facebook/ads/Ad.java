// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: the type of every ad.
package com.facebook.ads;

public interface Ad {
}
