/*
 * Holds one shared, nullable VIP config that any code can read or replace.
 */
package app.ui.network

import com.caldalix.jckl.loginAndVip.model.VipConfigModel

/**
 * 数据保存器
 */
object VipConfigHolder {
    @JvmStatic
    var vipConfig : VipConfigModel? = null
}
