// Stand-in for the ads library (play-services-ads, not served here): only what GameActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
