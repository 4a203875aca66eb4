/*
 * Size predicate that passes each size to the engine's isSupportedSize check.
 */
package com.caldalix.jckl.prerecord

import android.util.Size

internal class EngineSizeFilter(private val engine: CodecPreRecordEngine) : (Size) -> Boolean {
    override fun invoke(size: Size): Boolean = engine.isSupportedSize(size)

}
