/*
 * List result with a count; error_code stays -1 until set.
 */
package com.caldalix.jckl.entity

class RecognitionModel {
    var result : MutableList<RecognitionItemModel> = ArrayList<RecognitionItemModel>()

    var result_num = 0

    var error_code = -1

    var error_msg : String? = ""
}
