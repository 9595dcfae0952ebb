// Stand-in for the ads library (play-services-ads, not served here): only what GameActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
