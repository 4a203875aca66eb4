/*
 * Validates the add form and submits a new fish point when the view is clicked, using the same
 * repeat-click guard as the other listeners. It reads the location map that
 * FishPointLocationCallback stores as the location view's tag, then requires a name and at least
 * one selected fish type. Picture items of type 2 whose file exists are uploaded first, and
 * FishPointAddSubmitListener continues the submit; when there are none, submitFishPoint runs at
 * once.
 */
package com.caldalix.jckl.activity

import android.view.View
import android.widget.Checkable
import app.ui.base.util.UploadUtils
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.m7.imkfsdk.utils.FileUtils

class SubmitClickListener(
    private val view: View, private val interval: Long,
    private val activity: FishPointAddActivity
) : View.OnClickListener {


    override fun onClick(view: View) {
        val time = System.currentTimeMillis()
        if (time - ViewClickTimeTag.getLastClickTime(this.view) > interval || this.view is Checkable) {
            ViewClickTimeTag.setLastClickTime(this.view, time)
            if (activity.tv_location.tag == null) {
                activity.showMessage(activity.topBar, "请先获取地址")
                return
            }
            if (activity.tv_location.tag !is MutableMap<*, *>) {
                activity.showMessage(activity.topBar, "请先获取地址！")
            } else {
                var latitude = ""
                var longitude = ""
                var address = ""
                try {
                    // The cast is unchecked, so a value that is not a String throws
                    // ClassCastException at its assignment. The catch absorbs it and leaves the
                    // remaining fields empty, so the empty check below rejects the submit.
                    val param = activity.tv_location.tag as MutableMap<String, String>
                    latitude = param["latitude"] ?: ""
                    longitude = param["longitude"] ?: ""
                    address = param["address"] ?: ""
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                if (latitude.isEmpty() || longitude.isEmpty() || address.isEmpty()) {
                    activity.showMessage(activity.topBar, "请先获取地址！！")
                    return
                }
                val name = activity.et_name.text.toString()
                if (name.isEmpty()) {
                    activity.showMessage(activity.topBar, "钓点名称不能为空")
                    return
                }
                val fish = ArrayList<String>()
                // Names of selected fish types are collected in adapter order.
                for (item in activity.typeAdapter.data) {
                    if (item.isSelect) {
                        fish.add(item.name)
                    }
                }
                if (fish.isEmpty()) {
                    activity.showMessage(activity.topBar, "请选择至少1种钓点鱼种")
                    return
                }
                // The loading indicator appears only after every check above has passed, so the
                // early returns never show it.
                activity.showLoading("提交中...")
                val files = ArrayList<String>()
                for (item in activity.mAdapter.data) {
                    // Only items of type 2 whose imgUrl exists as a file are uploaded; all other
                    // adapter items are skipped.
                    if (item.type == 2 && FileUtils.isExists(
                            item.imgUrl
                        )
                    ) {
                        files.add(item.imgUrl)
                    }
                }
                // With nothing to upload, the point is submitted directly. Otherwise
                // FishPointAddSubmitListener receives the location and fish data once the upload finishes.
                if (files.isEmpty()) {
                    activity.submitFishPoint(longitude, latitude, address, fish, files)
                    return
                }
                UploadUtils.uploadFiles(files, FishPointAddSubmitListener(activity, longitude, latitude, address, fish))
            }
        }
    }
}
