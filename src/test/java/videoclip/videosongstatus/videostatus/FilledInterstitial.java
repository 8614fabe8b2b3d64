/*
 * Stands in for InterstitialAd under Robolectric: a load is posted to the main looper, so
 * onAdLoaded fires only once the looper runs, and isLoaded then answers true until close clears it
 * and calls onAdClosed.
 */
package videoclip.videosongstatus.videostatus;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** AdMob's interstitial as when an ad fills: it loads, can be shown, and a test closes it. */
@Implements(InterstitialAd.class)
public class FilledInterstitial {
    static FilledInterstitial last;
    AdListener listener;
    boolean loaded, shown;

    @Implementation
    protected void setAdListener(AdListener listener) {
        this.listener = listener;
        // last lets a test reach the instance the app built; setAdListener must come before
        // loadAd, whose posted task calls the listener.
        last = this;
    }

    @Implementation
    protected void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded();
        });
    }

    @Implementation
    protected boolean isLoaded() {
        return loaded;
    }

    @Implementation
    protected void show() {
        shown = true;
    }

    void close() {
        loaded = false;
        listener.onAdClosed();
    }
}
