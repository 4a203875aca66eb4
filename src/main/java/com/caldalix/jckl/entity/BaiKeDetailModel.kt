/*
 * Mutable record whose fields all start non-null: empty strings, except type, which starts as "0".
 */
package com.caldalix.jckl.entity

class BaiKeDetailModel {
    var dataDeatilId =""
    var title = ""
    var content = ""
    var createTime = ""
    var url = ""
    var type = "0"
}
