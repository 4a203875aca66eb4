/*
 * Generic response envelope: code starts at 0, while data and msg are nullable, so readers must
 * null-check them.
 */
package com.caldalix.jckl.entity

class BaseModel<T> {
    var code = 0
    var data: T? = null
    var msg: String? = null
}
