package com.caldalix.jckl.loginAndVip.wechatpay

/** WeChat's user info; errcode is set when the token was refused. */
class WechatUserInfo {
    var errcode: String? = null
    var nickname: String = ""
    var openid: String = ""
}
