/*
 * Can be stored through the save methods inherited from LitePal's LitePalSupport.
 */
package com.caldalix.jckl.entity

import org.litepal.crud.LitePalSupport

class RecognitionResultItem : LitePalSupport() {
    var baike_info : RecognitionItemInfoModel? = null

    var keyword : String? = ""

    var root : String? = ""

    var img : String? = ""
}
