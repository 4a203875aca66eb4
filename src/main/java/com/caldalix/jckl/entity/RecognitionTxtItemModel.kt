/*
 * One text fragment in RecognitionTxtModel's words_result, nullable and starting empty.
 */
package com.caldalix.jckl.entity

class RecognitionTxtItemModel {
    var words : String? = ""
}
