/*
 * Defines a back-press callback whose body does nothing when invoked.
 */
package com.caldalix.jckl.activity

val BackPressedHandler: () -> Unit = {
}
