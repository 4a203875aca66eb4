/*
 * Text result as a list of word entries; error_code starts at -1.
 */
package com.caldalix.jckl.entity

class RecognitionTxtModel {
    var words_result : List<RecognitionTxtItemModel> = ArrayList<RecognitionTxtItemModel>()

    var error_code = -1

    var error_msg : String? = ""
}
