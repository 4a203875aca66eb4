package com.caldalix.jckl.activity

import app.ui.network.FileHelper

// Deletes the output file when the current recording file is empty
class CameraErrorHandler(private val activity: CameraActivity): () -> Unit {
    override fun invoke() {
        // Only an existing current file with size zero or less causes the output file to be
        // deleted.
        if (activity.getCurrentFile() != null) {
            if (FileHelper.getFileSize(activity.getCurrentFile()!!) <= 0) {
                FileHelper.deleteFile(activity.getOutputFile())
            }
        }
    }
}
