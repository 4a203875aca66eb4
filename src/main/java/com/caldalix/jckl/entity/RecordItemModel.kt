/*
 * Persistable through LitePalSupport; every field except the nullable score is non-null with an
 * empty or zero default.
 */
package com.caldalix.jckl.entity

import org.litepal.crud.LitePalSupport

class RecordItemModel : LitePalSupport() {
    var id : Long = 0
    var recordId: Long = 0
    var name : String = ""
    var img : String = ""
    var bk_url : String = ""
    var des : String = ""
    var score : Float? = 0.0f
}
