package com.caldalix.jckl.entity

/** What the floating window is told: showType 0 hides it, any other shows it with the model's text. */
class SuspendData(val showType: Int = 0, val model: TaibenModel = TaibenModel())
