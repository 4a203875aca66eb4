/* Stand-in for the ad SDK's request (app.adsdk.open.api, a closed SDK that is not rebuilt here). */
package app.adsdk.open.api;

public class AdRequest {
    public String slotId;
    public boolean deepLinkEnabled;
    public int adCount;
    public float acceptedWidth;
    public float acceptedHeight;

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder setSlotId(String slotId) {
            request.slotId = slotId;
            return this;
        }

        public Builder setDeepLinkEnabled(boolean enabled) {
            request.deepLinkEnabled = enabled;
            return this;
        }

        public Builder setAdCount(int count) {
            request.adCount = count;
            return this;
        }

        public Builder setAcceptedSize(float width, float height) {
            request.acceptedWidth = width;
            request.acceptedHeight = height;
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
