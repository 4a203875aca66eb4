/*
 * Engine states; the save task returns the engine to IDLE on both success and failure.
 */
package com.caldalix.jckl.prerecord

enum class PreRecordState {
    IDLE,
    PRE_RECORDING,
    RECORDING,
    SAVING
}
