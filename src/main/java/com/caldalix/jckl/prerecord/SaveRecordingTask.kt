/*
 * Runs one save of a pre-record snapshot as a callable task. It checks for a video format and a
 * valid snapshot, muxes the samples into a pending file beside the target, then renames or copies
 * that file into place and verifies it. On every outcome it sets the engine back to IDLE under
 * stateLock, notifies the listener, and releases the snapshot to the sample pool.
 */
package com.caldalix.jckl.prerecord

import android.media.MediaFormat
import android.util.Log
import com.caldalix.jckl.prerecord.CodecPreRecordEngine.CachedSample
import com.caldalix.jckl.prerecord.CodecPreRecordEngine.MuxWindow
import java.io.File

internal class SaveRecordingTask(
    private val savePath: String,
    private val videoOutFormat: MediaFormat?,
    private val engine: CodecPreRecordEngine,
    private val muxSnapshot: List<CachedSample>,
    private val audioOutFormat: MediaFormat?,
    private val muxWindow: MuxWindow,
    private val snapshot: List<CachedSample>
) : () -> Unit {
    override fun invoke() {
        val outputFile = File(savePath)
        // The pending file sits in the same directory (clip.mp4 is muxed first as
        // clip.pending.mp4), so a half-written file never carries the final name.
        val pendingFile = File(outputFile.parentFile, outputFile.nameWithoutExtension + ".pending.mp4")
        // Each stage sets this before it runs, so the catch block reports the stage that threw; it
        // stays UNKNOWN if validateSnapshot or mkdirs throws unexpectedly.
        var failureReason = SaveFailureReason.UNKNOWN
        try {
            try {
                if (videoOutFormat == null) {
                    failureReason = SaveFailureReason.NO_DATA
                    throw IllegalStateException("没有可保存的视频数据")
                }
                val windowError = engine.validateSnapshot(muxSnapshot)
                if (windowError != null) {
                    failureReason = SaveFailureReason.NO_DATA
                    throw IllegalStateException(windowError)
                }
                outputFile.parentFile?.mkdirs()
                val parent = outputFile.parentFile
                if (parent != null && !parent.canWrite()) {
                    failureReason = SaveFailureReason.STORAGE
                    throw IllegalStateException("存储目录不可写")
                }
                // Both files are deleted first, so a stale pending file or an older output cannot
                // mix into this save.
                pendingFile.delete()
                outputFile.delete()
                try {
                    engine.muxSamples(
                        pendingFile.absolutePath,
                        muxSnapshot,
                        videoOutFormat,
                        audioOutFormat,
                        muxWindow.startUs
                    )
                } catch (e: Exception) {
                    failureReason = SaveFailureReason.MUXER
                    throw e
                }
                // Fall back to copying when the pending file cannot be renamed
                if (!pendingFile.renameTo(outputFile)) {
                    failureReason = SaveFailureReason.FILE
                    pendingFile.copyTo(outputFile, overwrite = true)
                    // After copying, a missing or zero-length output counts as failure, and the
                    // reason stays FILE.
                    if (!outputFile.exists() || outputFile.length() <= 0L) {
                        throw IllegalStateException("保存文件生成失败")
                    }
                    pendingFile.delete()
                }
                // Any exception thrown by checkSavedFile is reported as INVALID_FILE.
                failureReason = SaveFailureReason.INVALID_FILE
                engine.checkSavedFile(outputFile)
                // running and preRecordState change together under stateLock; the listener
                // callbacks run only after the lock is released.
                synchronized(engine.stateLock) {
                    engine.running.set(false)
                    engine.preRecordState = PreRecordState.IDLE
                }
                engine.listener?.onStateChanged(PreRecordState.IDLE)
                engine.listener?.onSaved(savePath)
            } catch (e: Exception) {
                Log.e("CodecPreRecordEngine", "save pre-record file failed", e)
                // On failure both files are removed, so no partial output remains at savePath.
                pendingFile.delete()
                outputFile.delete()
                synchronized(engine.stateLock) {
                    engine.running.set(false)
                    engine.preRecordState = PreRecordState.IDLE
                }
                engine.listener?.onStateChanged(PreRecordState.IDLE)
                engine.listener?.onSaveFailed(e.message ?: "保存失败", failureReason)
            }
        } finally {
            // Runs on success and on failure, so the snapshot is always handed back to the sample pool.
            engine.samplePool.release(snapshot)
        }
    }

}
