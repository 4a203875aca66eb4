/* Stand-in for the ad SDK's loaded ad (app.adsdk.open.api, a closed SDK that is not rebuilt here). */
package app.adsdk.open.api;

import android.app.Activity;
import android.view.View;

public interface ExpressAd {
    void setSlideIntervalTime(int millis);

    void setExpressInteractionListener(InteractionListener listener);

    void setDislikeCallback(Activity activity, AdDislike.SelectCallback callback);

    View getExpressAdView();

    void render();

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
