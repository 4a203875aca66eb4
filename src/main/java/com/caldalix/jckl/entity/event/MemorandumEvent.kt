/*
 * Carries memo text, its color and the sender's camera flag.
 */
package com.caldalix.jckl.entity.event

class MemorandumEvent(val content: String, val color: Int, val isCamera: Boolean)
