package com.caldalix.jckl.activity

// No-op callback
val doOnBackPressedCallback: () -> Unit = {
}
