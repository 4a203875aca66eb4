/*
 * Stand-in for the ad SDK (app.adsdk.open.api, a closed SDK that is not rebuilt here): it loads
 * no ad and reports that at once, so the app's own no-ad path runs.
 */
package app.adsdk.open.api;

import android.content.Context;

import java.util.List;

public class AdLoader {

    public AdLoader(Context context) {}

    public void loadBannerExpressAd(AdRequest request, ExpressAdListener listener) {
        listener.onError(-1, "no ad");
    }

    public interface ExpressAdListener {
        void onExpressAdLoad(List<ExpressAd> ads);

        void onError(int code, String message);
    }
}
