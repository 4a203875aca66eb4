package com.caldalix.jckl.loginAndVip.model

/** The backend's reply to a login or register: code 200 is success. */
class ApiModel {
    var code: Int = 0
    var msg: String = ""
    /**
     * lateinit, so read obj only when code is 200.
     */
    lateinit var obj: User
}
