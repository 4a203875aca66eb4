package com.caldalix.jckl.activity

import app.ui.network.adapter.NoticeSoundAdapter
import com.caldalix.jckl.util.NoticeSoundStore

/**
 * Removes a notice sound by its path and then redraws the list so it matches the store.
 */
internal class RemoveSoundAction(private val item: NoticeSoundAdapter.Item, private val activity: CameraSettingActivity) : () -> Unit {
    override fun invoke() {
        NoticeSoundStore.removeSound(item.path)
        activity.refreshNoticeSounds()
    }
}
