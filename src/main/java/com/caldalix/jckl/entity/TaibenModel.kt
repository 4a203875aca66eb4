package com.caldalix.jckl.entity

/** A text for the floating window. */
class TaibenModel(var content: String = "")
