/*
 * Saves a finished recording into the app's video directory. A recording that fits the trim window
 * is copied whole; a longer one has only its tail kept, cut by ffmpeg. Each save adds the file to
 * the media store, deletes the activity's output file and refreshes the UI on the main thread.
 * Every branch then clears the recording flag and the start and stop times.
 */
package com.caldalix.jckl.activity

import android.util.Log
import android.widget.Toast
import app.ui.network.DateUtils
import app.ui.network.FileHelper
import com.doris.media.picker.utils.MediaUtils
import com.caldalix.jckl.App
import com.otaliastudios.cameraview.VideoResult
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.util.Date
import java.util.Locale

internal class VideoTakenAction(private val activity: CameraActivity, private val result: VideoResult) : () -> Unit {
    override fun invoke() {
        if (activity.isRecording()) {
            // A missing or zero-byte result saves nothing; only the output file is deleted.
            if (!result.file.exists() || FileHelper.getFileSize(result.file) <= 0) FileHelper.deleteFile(activity.outputFile)
            else {
                // The name has one-second resolution, so two saves in the same second get the same
                // path.
                val path =
                    App.getInstance().videoDir + "/video_" + DateUtils.format(Date(System.currentTimeMillis()), "yyyy-MM-dd-HH-mm-ss") + ".mp4"
                // Recordings longer than the trim window are cut down to their tail with ffmpeg
                if (((activity.stopTime - activity.startTime) / 1000).toInt() > (activity.trimTime / 1000).toInt()) {
                    // `duration` is measured from the file, while `startTime` comes from the
                    // wall-clock start and stop stamps.
                    val duration = activity.getVideoDuration(result.file.absolutePath)
                    val startTime = activity.stopTime - activity.startTime - activity.trimTime
                    if (startTime < 0) {
                        FileHelper.copyFile(result.file.absolutePath, path)
                        MediaUtils.scanFile(activity.mediaContext, path)
                        FileHelper.deleteFile(activity.outputFile)
                        activity.runOnUiThread {
                            Toast.makeText(activity, "保存成功，可前往相册查看", Toast.LENGTH_SHORT).show()
                            activity.refreshRecordingUi()
                        }
                    } else {
                        // Seconds with millisecond precision and a decimal point in any locale, e.g. 25000 ms
                        // becomes "25.000".
                        val startStr = "%.3f".format(Locale.US, (startTime / 1000f))
                        // The clip length runs from the offset to the file's end. For example, a
                        // 60000 ms file with a 25000 ms offset gives "35.000".
                        val durationStr = "%.3f".format(Locale.US, ((duration - startTime) / 1000f))
                        Log.d("腾", "裁剪: 总时长：${duration}      开始：${startTime}-${startStr}    时长：${durationStr}    地址：$path")
                        // Because `-ss` comes before `-i`, ffmpeg seeks in the input. `-c copy`
                        // copies the streams without re-encoding.
                        RxFFmpegInvoke.getInstance().runCommandRxJava(
                            RxFFmpegCommandList().append("-ss").append(startStr).append("-i")
                                .append(result.file.absolutePath).append("-t").append(durationStr).append("-c").append("copy")
                                .append(path).build()
                        ).subscribe(object : RxFFmpegSubscriber() {
                            // The source is deleted only after the cut is written. The UI work is
                            // posted through runOnUiThread.
                            override fun onFinish() {
                                FileHelper.deleteFile(activity.outputFile)
                                activity.runOnUiThread {
                                    activity.hideLoading()
                                    MediaUtils.scanFile(activity.mediaContext, path)
                                    Toast.makeText(activity, "保存成功，可前往相册查看", Toast.LENGTH_SHORT).show()
                                    activity.refreshRecordingUi()
                                }
                            }

                            // Forwards ffmpeg's progress value to the activity's progress display.
                            override fun onProgress(progress: Int, progressTime: Long) {
                                activity.runOnUiThread { activity.showProgress(progress) }
                            }

                            // On failure the output file is still deleted, so nothing from this
                            // recording is kept.
                            override fun onError(message: String) {
                                FileHelper.deleteFile(activity.outputFile)
                                activity.runOnUiThread {
                                    activity.hideLoading()
                                    Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show()
                                    activity.refreshRecordingUi()
                                }
                            }

                            override fun onCancel() {
                                FileHelper.deleteFile(activity.outputFile)
                                activity.runOnUiThread {
                                    activity.hideLoading()
                                    activity.refreshRecordingUi()
                                }
                            }
                        })

                        // This runs right after subscribing, without waiting for ffmpeg to finish.
                        activity.runOnUiThread { activity.resetCamera() }
                    }
                } else {
                    FileHelper.copyFile(result.file.absolutePath, path)
                    MediaUtils.scanFile(activity.mediaContext, path)
                    FileHelper.deleteFile(activity.outputFile)
                    activity.runOnUiThread {
                        Toast.makeText(activity, "保存成功，可前往相册查看", Toast.LENGTH_SHORT).show()
                        activity.refreshRecordingUi()
                    }
                }
            }
        } else FileHelper.deleteFile(activity.outputFile)
        // This reset also runs while an ffmpeg cut is still in progress. That cut does not need
        // these fields, because its arguments were already built.
        activity.setRecording(false)
        activity.setStartTime(0)
        activity.setStopTime(0)
    }
}
