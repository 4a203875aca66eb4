/*
 * Holds one recognised item whose shown name and description depend on an integer type passed in
 * by the caller. loadName and loadLookupName choose among name, landmark, wineNameCn and a
 * root-keyword pair. loadDes prefers the baike_info description and otherwise builds type-specific
 * text.
 */
package com.caldalix.jckl.entity

class RecognitionItemModel {
    var baike_info : RecognitionItemInfoModel? = null

    var keyword : String? = ""

    var root : String? = ""

    var name : String? = ""

    var score : Float? = 0f

    //百科摘要字段
    var description : String? = ""

    //地标名称字段
    var landmark : String? = ""

    //是否识别成功字段
    var hasdetail : Int = 0

    //硬币信息字段
    var currencyName : String? = ""
    var currencyCode : String? = ""
    var currencyDenomination : String? = ""
    var year : String? = ""

    //葡萄酒字段
    var wineNameCn : String? = ""

    /**
     * Type 5 with a null or empty landmark gives a fixed message, and types 7 and 8 join root and
     * keyword, e.g. root "a", keyword "b" gives "a-b".
     */
    fun loadName(type : Int) : String {
        var text = name ?: ""
        if (type == 5) {
            text  = if (landmark.isNullOrEmpty()) "未识别到地标" else landmark!!
        }
        if (type == 7 || type == 8){
            text = "$root-$keyword"
        }
        return text
    }

    /**
     * Here a missing landmark or wine name yields "", and type 7 keeps name.
     */
    fun loadLookupName(type : Int) : String {
        var text = name ?: ""
        if (type == 5) {
            text  = if (landmark.isNullOrEmpty()) "" else landmark!!
        }
        if (type == 6) {
            text = if (wineNameCn.isNullOrEmpty()) "" else wineNameCn!!
        }

        if (type == 8) {
            text = "$root-$keyword"
        }
        return text
    }

    fun loadDes(type : Int): String {
        // Type 6 always skips baike_info, and the type 10 and type 7 texts require hasdetail == 1.
        return if (type ==6 || baike_info?.description.isNullOrEmpty()){
            if (type == 10 && hasdetail == 1) {
                description.toString()
            } else if (type == 7 && hasdetail == 1) {
                "货币年份：$year\n货币面值：$currencyDenomination\n货币代码：$currencyCode"
            } else {
                "暂无更多介绍。"
            }
        } else {
            baike_info?.description.toString()
        }
    }
}
