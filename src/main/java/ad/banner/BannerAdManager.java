/*
 * Loads one express banner ad into a caller's container, and routes the user to the login,
 * VIP-centre or in-app pay screen or posts a VipCallback event. getInstance keeps one manager
 * behind a WeakReference and fills in the ad loader once AdManagerHolder reports it is
 * initialised. Callers must call setActivity before showBannerAd, because the load is skipped
 * while activity is null or finishing. In the load listener, the first ad gets its listeners and
 * is rendered, and onRenderSuccess then swaps its view into the container.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.caldalix.jckl.App;
import com.caldalix.jckl.loginAndVip.model.VipConfigModel;
import com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivity;
import com.caldalix.jckl.loginAndVip.ui.VipCenterActivity;
import com.caldalix.jckl.loginAndVip.ui.VipPayActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.adsdk.open.api.AdDislike;
import app.adsdk.open.api.AdLoader;
import app.adsdk.open.api.AdRequest;
import app.adsdk.open.api.ExpressAd;
import com.caldalix.jckl.account.AccountManager;
import app.ui.network.VipConfigHolder;
import bus.event.core.MessageBus;

/**
 * 广告管理器 - 管理底部Banner广告，并处理VIP页面跳转
 * 通过弱引用缓存的单例
 */
public class BannerAdManager {

    /**
     * A weak reference lets the manager be collected when no caller holds it, and the next
     * getInstance then builds a fresh one with no activity set.
     */
    public static WeakReference<BannerAdManager> instanceRef = new WeakReference<>(null);
    public Activity activity=null;
    public static BannerAdManager getInstance() {
        BannerAdManager manager = instanceRef.get();
        if (manager == null) {
            manager = new BannerAdManager();
            instanceRef = new WeakReference<>(manager);
        }
        // Returns early if a loader exists or the SDK is not ready; otherwise it creates the
        // loader, so a manager built before initialisation gets one on a later call.
        if (manager.bannerAd != null || !AdManagerHolder.isInitialized()) {
            return manager;
        }
        manager.bannerAd = AdManagerHolder.getManager().createAdNative(App.getContext());
        return manager;
    }

    public AdLoader bannerAd=null;


    /**
     * If the SDK is not initialised yet, bannerAd stays null and showBannerAd does nothing until
     * getInstance fills it in.
     */
    public BannerAdManager() {
        if (AdManagerHolder.isInitialized()) {
            bannerAd = AdManagerHolder.getManager().createAdNative(App.getContext());
        }
    }


    /**
     * Returns this so calls chain, for example getInstance().setActivity(a).showBannerAd(c).
     */
    public BannerAdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * 打开VIP页面（带登录验证）
     * 如果未登录，先跳转登录页面
     */
    public void openVipOrLogin(Context context) {

        // A null context can't start an activity, so the event is posted directly and the login
        // and VIP checks are skipped.
        if(context==null){
            // 发送VIP事件
            registerVipCallback();
            return;
        }
        // 检查是否已登录
        if (!AccountManager.getInstance().isLoggedIn()) {
            // 未登录，先跳转登录页面
            LoginPasswordActivity.start(context, false);
            return;
        }

        // 已登录，检查VIP状态
        if (AccountManager.getInstance().isVip()) {
            // 已是VIP，发送VIP事件
            registerVipCallback();
        } else {
            // 不是VIP，打开VIP中心页面
            VipConfigModel vipConfig= VipConfigHolder.getVipConfig();
            // A missing config, or one whose obj list is empty, falls back to the VIP centre.
            if(vipConfig==null||vipConfig.getObj().isEmpty()){
                // 打开原有购买页面
                VipCenterActivity.start(context);
            }else{
                // An isOpen of 0 selects the VIP centre; any other value, such as 1, opens the
                // in-app pay screen.
                if(vipConfig.getIsOpen()==0){
                    // 打开原有购买页面
                    VipCenterActivity.start(context);
                }else {
                    // 打开内部购买页面
                    VipPayActivity.start(context);
                }
            }
        }
    }

    public final void registerVipCallback(){
        // The posted VipCallback carries no data; subscribers react only to its type.
        MessageBus.getInstance().post(new VipCallback());
    }

    public void showBannerAd(final ViewGroup container) {
        // Every condition must hold: ads enabled, hasShownBanner false, loader created, and an
        // activity that is set and not finishing.
        if (AdConfig.adEnabled&&(!AdConfig.hasShownBanner)&&bannerAd!=null&&activity!=null&&!activity.isFinishing()){
            // 广告宽度取屏幕宽度
            float adWidth = ScreenUtil.getScreenWidthDp(activity);
            // Requests exactly one ad for the banner slot, sized to the screen width in dp.
            AdRequest adSlot = new AdRequest.Builder()
                    .setSlotId(AdConfig.getBannerSlotId())
                    .setDeepLinkEnabled(true)
                    .setAdCount(1)
                    .setAcceptedSize(adWidth, 0)//高度传0
                    .build();
            bannerAd.loadBannerExpressAd(adSlot, new AdLoader.ExpressAdListener() {
                @Override
                public void onExpressAdLoad(List<ExpressAd> list) {
                    // Only the first ad is used because exactly one was requested; an empty list
                    // has none to show.
                    if(list.isEmpty() || list.get(0) == null){
                        return;
                    }
                    final ExpressAd expressAd = list.get(0);
                    //设置轮播时间
                    expressAd.setSlideIntervalTime(15*1000);
                    //广告操作监听
                    expressAd.setExpressInteractionListener(new ExpressAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            View expressAdView=expressAd.getExpressAdView();
                            // Clearing the container first means a repeated render leaves one ad
                            // view instead of stacking views.
                            if(expressAdView!=null&&container!=null){
                                container.removeAllViews();
                                container.addView(expressAdView);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                        }
                    });
                    //设置不喜动作回调
                    expressAd.setDislikeCallback(BannerAdManager.this.activity, new AdDislike.SelectCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // After the user picks a dislike reason, the ad is hidden by emptying
                            // the whole container.
                            container.removeAllViews();
                        }

                        @Override
                        public void onShow() {

                        }
                    });

                    //调用render开始渲染广告
                    expressAd.render();
                }

                @Override
                public void onError(int code, String message) {
                    // Load failures are only logged; the container is left unchanged and nothing
                    // retries.
                    Log.d("广告TAG", "showBannerBottom code=="+code+", message = "+message);
                }
            });


        }
    }
}
