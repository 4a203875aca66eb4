/*
 * Pairs a name fixed at construction with a mutable selection flag that starts as false.
 */
package com.caldalix.jckl.entity

class FishPointTypeModel(val name : String) {
    var isSelect = false
}
