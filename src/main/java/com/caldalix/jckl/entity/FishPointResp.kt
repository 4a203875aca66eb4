/*
 * Envelope carrying one FishPointModel: data is nullable, while msg defaults to an empty string.
 */
package com.caldalix.jckl.entity

class FishPointResp {
    var code = 0
    var data: FishPointModel? = null
    var msg = ""
}
