package com.caldalix.jckl.loginAndVip.wechatpay

/** WeChat's answer to an auth code: the user's openid and an access token. */
class WechatLoginModel {
    var openid: String = ""
    var access_token: String = ""
}
