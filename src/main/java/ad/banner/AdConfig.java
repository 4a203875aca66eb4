/*
 * Holds app-wide ad settings as mutable static fields: slot IDs, an enable switch and display
 * flags. It also offers static getters and setters for the slot IDs and two checks of the build's
 * channel string. The banner code reads adEnabled, hasShownBanner and the banner slot ID each time
 * it builds a request, so a setter must run before showBannerAd to affect the next load.
 */
package ad.banner;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;

/**
 * 广告配置类
 * 用于配置广告位ID等信息
 */
public class AdConfig {
    /**
     * 华为广告位ID
     */
    public static String huaweiSlotId = "YOUR_HUAWEI_SLOT_ID";

    /**
     * 默认广告位ID
     */
    public static String defaultSlotId = "YOUR_DEFAULT_SLOT_ID";

    /**
     * 开关：是否启用广告
     */
    public static boolean adEnabled = true;

    /**
     * Nothing reads adStyle.
     */
    public static int adStyle = 1;
    /**
     * 底部banner广告位ID
     */
    public static String bannerSlotId = "YOUR_BANNER_SLOT_ID";

    /**
     * The banner request reads this value through getBannerSlotId.
     */
    public static void setBannerSlotId(String slotId) {
        // The value is stored as given, null included, and goes straight into the next AdRequest.
        AdConfig.bannerSlotId = slotId;
    }

    /**
     * 获取华为广告位ID
     */
    public static String getHuaweiSlotId() {
        return huaweiSlotId;
    }


    /**
     * 广告是否开启
     * */
    public static boolean showBannerFlag = true;

    /**
     * Meant to stop a second banner load. Nothing sets it to true.
     */
    public static boolean hasShownBanner = false;

    /**
     * 获取默认广告位ID
     */
    public static String getDefaultSlotId() {
        return defaultSlotId;
    }

    public static String getBannerSlotId() {
        return bannerSlotId;
    }

    /**
     * 设置华为广告位ID
     */
    public static void setHuaweiSlotId(String slotId) {
        huaweiSlotId = slotId;
    }

    /**
     * 设置默认广告位ID
     */
    public static void setDefaultSlotId(String slotId) {
        defaultSlotId = slotId;
    }

    /**
     * 预留方法1：当前为空实现
     */
    public static void setReservedSlotA(String slotId) {
    }

    /**
     * 预留方法2：当前为空实现
     */
    public static void setReservedSlotB(String slotId) {
    }

    /**
     * 判断当前渠道是否为华为
     */
    public static boolean isHuawei() {
        // Looks up the string resource through the application context on every call, so the
        // application context must already be available.
        String channel = App.getContext().getString(R.string.app_channel);
        // Calling equals on the literal makes a null channel return false instead of throwing.
        return "huawei".equals(channel);
    }

    /**
     * 判断当前渠道是否为vivo
     */
    public static boolean isVivo() {
        String channel = App.getContext().getString(R.string.app_channel);
        return "vivo".equals(channel);
    }

}
