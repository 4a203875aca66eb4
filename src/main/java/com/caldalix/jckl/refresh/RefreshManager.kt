package com.caldalix.jckl.refresh

/** Marks the personal centre's rows stale; the page's poll redraws them once. */
class RefreshManager private constructor() {
    private var dirty = false

    fun markDirty() {
        dirty = true
    }

    /** Hands [ALL] to refresh when rows were marked since the last call. */
    fun refreshAll(refresh: (Int) -> Unit) {
        if (dirty) {
            // Cleared before refresh runs, so marks made during the redraw stay for the next poll.
            dirty = false
            refresh(ALL)
        }
    }

    companion object {
        const val ALL = -1
        private val instance = RefreshManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
