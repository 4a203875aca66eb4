/*
 * Groups an iname with its ivalue and detail text, all strings.
 */
package com.caldalix.jckl.entity

data class Index(
        val detail: String,
        val iname: String,
        val ivalue: String
)
