/*
 * Acts on the choice made in the image-or-camera selection dialog of the add activity. State 0
 * opens the media picker for images, limited to the remaining picture slots. State 1 asks for
 * camera and storage permissions and, once they are granted, starts the system camera with a
 * content URI for the activity's image file as its output. Every other state does nothing. Picked
 * images return through the activity's picker launcher, and the camera result returns through
 * onActivityResult with request code 100034.
 */
package com.caldalix.jckl.activity

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.common.core.base.permission.util.PermissionHelper
import app.ui.base.util.UriUtils
import com.doris.media.picker.model.MediaPickerParameter
import com.caldalix.jckl.App
import com.caldalix.jckl.dialog.SelectVideoImageView

class ImageSelectCallback(private val activity: FishPointAddActivity) : SelectVideoImageView.OnCallBack {


    override fun select(state: Int) {
        when (state) {
            0 -> {
                // The picker limit is maxPicCount minus the adapter size plus one. For example,
                // with maxPicCount 3 and the add tile plus one picture in the adapter, up to 2
                // images can be picked.
                activity.pickerMedia.launch(
                    MediaPickerParameter().image()
                        .max(activity.maxPicCount - activity.mAdapter.data.size + 1)
                        .requestCode(1000)
                )

            }

            1 -> {
                PermissionHelper.requestPermission(
                    activity.mActivity,
                    "需要相机、存储权限，用于拍摄照片并保存",
                    object : PermissionHelper.PermissionCallback {
                        // This runs only when the permissions are granted; onDenied below does
                        // nothing, so a refusal just ends the flow.
                        override fun onGranted() {
                            val cameraIntent =
                                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            // If no installed app can handle the capture intent, nothing happens
                            // and no tip is shown.
                            if (cameraIntent.resolveActivity(activity.packageManager) != null) {
                                try {
                                    val capturePath = App.getInstance().getImageDir() + "/IMG_" +
                                            System.currentTimeMillis() + ".jpg"
                                    // captureUri is assigned before activity.imageFile is read.
                                    // imageFile must be non-null here, or the !! throws and the
                                    // catch below shows the failure tip.
                                    activity.captureUri = UriUtils.toUri(capturePath)
                                    val photoFile = activity.imageFile!!
                                    // The authority string must match a provider declared by the
                                    // app; otherwise getUriForFile throws
                                    // IllegalArgumentException, which also ends in the failure
                                    // tip.
                                    val dataUri = FileProvider.getUriForFile(
                                        activity,
                                        "com.caldalix.jckl.fileprovider", photoFile
                                    )
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, dataUri)
                                    // The read and write grants let the camera app write the photo
                                    // through the content URI it was given.
                                    cameraIntent.addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    )
                                    activity.startActivityForResult(
                                        cameraIntent,
                                        100034
                                    )
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    activity.showTip(activity.topBar, "相机打开失败！！！")
                                }
                            }
                        }

                        override fun onDenied() {}
                    },
                    Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }

            else -> {}
        }
    }
}
