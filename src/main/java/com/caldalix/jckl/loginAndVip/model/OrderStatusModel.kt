/*
 * Mutable holder for an order status result: code, data and message, all defaulted.
 */
package com.caldalix.jckl.loginAndVip.model

class OrderStatusModel {
    var code: Int = 0
    var data: Int = 0
    var msg: String = ""
}
