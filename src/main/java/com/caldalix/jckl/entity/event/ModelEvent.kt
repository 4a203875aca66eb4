/*
 * Carries a Drawable and a camera flag in one event object.
 */
package com.caldalix.jckl.entity.event

import android.graphics.drawable.Drawable

class ModelEvent(val drawable: Drawable, val isCamera: Boolean)
