/*
 * Carries a picked sticker color and the sender's camera flag.
 */
package com.caldalix.jckl.entity.event

class MemorandumColorEvent(val color: Int, val isCamera: Boolean)
