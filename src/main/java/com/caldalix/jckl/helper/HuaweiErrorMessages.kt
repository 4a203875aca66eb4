package com.caldalix.jckl.helper

/** Words for the status codes of a failed Huawei ID sign-in. */
object HuaweiErrorMessages {
    @JvmStatic
    fun getMessage(statusCode: Int): String = when (statusCode) {
        2001 -> "未登录华为帐号"
        2002 -> "需要用户授权"
        2005 -> "网络异常"
        2012 -> "用户取消了登录"
        907135000 -> "HMS Core 不可用"
        else -> "错误码：$statusCode"
    }
}
