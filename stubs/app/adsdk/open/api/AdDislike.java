/* Stand-in for the ad SDK's dislike dialog (app.adsdk.open.api, a closed SDK that is not rebuilt here). */
package app.adsdk.open.api;

public interface AdDislike {
    interface SelectCallback {
        void onCancel();

        void onSelected(int position, String value, boolean enforce);

        void onShow();
    }
}
