/*
 * Categories reported through onSaveFailed to tell which save stage failed.
 */
package com.caldalix.jckl.prerecord

enum class SaveFailureReason {
    NO_DATA,
    MUXER,
    FILE,
    INVALID_FILE,
    STORAGE,
    UNKNOWN
}
