/*
 * Pairs a status code and message with one non-null YdResult.
 */
package com.caldalix.jckl.entity

data class YdResultModel(
    val code: Int,
    val msg: String,
    val `object`: YdResult
)
