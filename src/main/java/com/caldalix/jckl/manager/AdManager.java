package com.caldalix.jckl.manager;

import com.caldalix.jckl.App;
import com.caldalix.jckl.util.DebugLog;

import java.util.List;

import ad.banner.AdConfig;
import app.adsdk.open.api.AdLoader;
import app.adsdk.open.api.AdRequest;
import app.adsdk.open.api.ExpressAd;

/** Loads the app's ad ahead of its use. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void preload() {
        AdRequest request = new AdRequest.Builder().setSlotId(AdConfig.getDefaultSlotId()).setAdCount(1).build();
        new AdLoader(App.getContext()).loadBannerExpressAd(request, new AdLoader.ExpressAdListener() {
            @Override
            public void onExpressAdLoad(List<ExpressAd> ads) {
                DebugLog.log("ad preloaded: " + ads.size());
            }

            @Override
            public void onError(int code, String message) {
                DebugLog.log("ad preload: " + message);
            }
        });
    }
}
