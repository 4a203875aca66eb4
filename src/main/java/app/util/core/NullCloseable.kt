/*
 * Gives callers a Closeable whose closing can never complete normally.
 */
package app.util.core

import java.io.Closeable

/**
 * close() 总是抛出 NullPointerException
 */
class NullCloseable : Closeable {
    override fun close() {
        throw NullPointerException()
    }

}
