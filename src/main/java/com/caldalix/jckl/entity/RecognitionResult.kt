/*
 * Wraps a list of RecognitionResultItem entries, starting as an empty ArrayList.
 */
package com.caldalix.jckl.entity

class RecognitionResult {
    var result : ArrayList<RecognitionResultItem> = ArrayList()
}
