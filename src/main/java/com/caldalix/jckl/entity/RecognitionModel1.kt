/*
 * Single-item variant of RecognitionModel; result stays null until assigned.
 */
package com.caldalix.jckl.entity

class RecognitionModel1 {
    var result : RecognitionItemModel? = null

    var error_code = -1

    var error_msg : String? = ""
}
