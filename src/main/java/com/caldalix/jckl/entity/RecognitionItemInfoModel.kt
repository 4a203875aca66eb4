/*
 * Nested info of a recognition item; all three nullable strings start empty.
 */
package com.caldalix.jckl.entity

class RecognitionItemInfoModel {
    var image_url : String? = ""

    var baike_url : String? = ""

    var description : String? = ""
}
