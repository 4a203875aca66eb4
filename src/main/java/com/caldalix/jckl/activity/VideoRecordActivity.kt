/*
 * Lists the videos found under the app's video path and lets the user preview, rename, share or
 * delete each one. init builds the top bar and the adapter first, then either loads the videos at
 * once or shows a storage-permission prompt whose button leads to loadData after access is
 * granted. Loading runs on a worker thread and hands the list to the adapter on the main thread.
 * Both item listeners first check that the file still exists and drop the row if it does not.
 */
package com.caldalix.jckl.activity

import android.graphics.Color
import android.view.View
import android.widget.Checkable

import androidx.recyclerview.widget.LinearLayoutManager

import app.ui.adapter.MediaAdapter
import app.ui.network.FileHelper
import app.ui.network.ShareUtils
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.lastClickTime
import app.common.core.base.permission.util.PermissionHelper

import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.utils.MediaUtils
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.DeleteDialog
import com.caldalix.jckl.dialog.EditNameDialog
import com.caldalix.jckl.dialog.VideoSettingDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.m7.imkfsdk.utils.FileUtils

import kotlin.concurrent.thread

import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.widget.LoadingView
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class VideoRecordActivity : AdActivity() {
    /**
     * Assigned in initRecyclerView, which init calls before loadData, so the load callback always
     * finds it set.
     */
    private lateinit var mAdapter: MediaAdapter

    /**
     * These getters call findViewById on every access instead of keeping the view.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    private val loadingView: LoadingView get() = findViewById(R.id.loadingView)
    private val rv_list: RecyclerView get() = findViewById(R.id.rv_list)

    override fun getLayoutId(): Int = R.layout.activity_video_record

    override fun init() {
        val backButton = topBar.addLeftImageButton(R.drawable.baseline_arrow_back_ios_white_36dp, R.id.topbar_left_btn)
        // Ignore repeated taps within 200 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable button always passes. Otherwise, with taps at 1000 ms and 1150 ms the
            // gap is 150, so the second tap is ignored and lastClickTime stays 1000; a tap at 1250
            // ms (gap 250) then closes the screen.
            if (currentTimeMillis - backButton.lastClickTime > 200L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                finish()
            }
        }
        topBar.setTitle("视频记录").setTextColor(Color.WHITE)
        initRecyclerView()
        // Either of the two storage permissions is enough to load straight away.
        val hasPermission = XXPermissions.isGranted(mContext, Permission.WRITE_EXTERNAL_STORAGE)
                || XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)
        if (hasPermission) {
            loadData()
        } else {
            loadingView.showTipBtn("未授予存储权限", "去授权")
            loadingView.setTipColor(Color.BLACK)
            loadingView.setPermissionBtnColor(Color.BLACK)
            loadingView.setPermissionBtnBorderColor(Color.BLACK)
            loadingView.setBtnClickListener { onStoragePermissionClick(loadingView) }
        }
    }

    private fun loadData() {
        loadingView.showLoading("加载视频中...")
        // The callback below may arrive off the main thread, so view and adapter updates are
        // posted with runOnUiThread.
        thread {
            MediaUtils.loadVideo(mContext, path = App.getContext().videoPath) { videos ->
                if (isDestroyed) {
                    return@loadVideo
                }
                runOnUiThread {
                    loadingView.hide()
                    mAdapter.setNewInstance(videos)
                }
            }
        }
    }

    private fun onStoragePermissionClick(view: View) {
        if (ClickThrottle.isFastClick()) return
        // Only WRITE_EXTERNAL_STORAGE is requested here. On denial nothing changes and the prompt
        // stays on screen.
        PermissionHelper.requestPermission(
            mActivity,
            "需要存储权限，用于获取录制的视频文件",
            object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    loadData()
                }

                override fun onDenied() {}
            },
            Permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    private fun initRecyclerView() {
        mAdapter = MediaAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = mAdapter
        mAdapter.apply {
            addChildClickViewIds(R.id.setting_iv)
            // Only taps on setting_iv, registered on the line above, reach this listener.
            setOnItemChildClickListener { _, _, position ->
                if (ClickThrottle.isFastClick()) return@setOnItemChildClickListener
                // A file deleted outside the app loses its row instead of opening a dialog for a
                // missing file.
                if (!FileUtils.isExists(mAdapter.getItem(position).path)) {
                    showMessage(topBar,"视频不存在")
                    mAdapter.remove(position)
                    return@setOnItemChildClickListener
                }
                // The three lambdas handle rename, share and delete, in that order.
                VideoSettingDialog(
                    mContext,
                    mAdapter.getItem(position),
                    {
                        EditNameDialog(
                            mContext,
                            mAdapter.getItem(position),
                        ) { newTitle ->
                            val old = mAdapter.getItem(position).path
                            // Every occurrence of the item's current name inside its path is
                            // replaced with the typed title.
                            val newPath = old.replace(mAdapter.getItem(position).name, newTitle)
                            // An existing file at the target path stops the rename, so that file
                            // is not replaced.
                            if (FileUtils.isExists(newPath)) {
                                showMessage(topBar,"修改失败，该命名已存在")
                            } else {
                                val file = FileHelper.renameFile(old, newPath)
                                // A null result or a file that is not on disk both count as
                                // failure and leave the item untouched.
                                if (file != null && file.exists()) {
                                    // The item is updated in place, with path, name and
                                    // modification time taken from the renamed file, and then only
                                    // this row is redrawn.
                                    val item = mAdapter.getItem(position)
                                    item.path = file.absolutePath
                                    item.name = file.name
                                    item.lastModifed = file.lastModified()
                                    mAdapter.notifyItemChanged(position)
                                    showSuccess(topBar,"修改成功")
                                } else {
                                    showMessage(topBar,"修改失败")
                                }
                            }
                        }.show()
                    },
                    {
                        ShareUtils.shareFile(mContext, mAdapter.getItem(position).path)
                    },
                    {
                        DeleteDialog(
                            mContext,
                            content = "删除后不可恢复，是否确认删除？",
                        ) {
                            // The row is removed by the item object rather than by index, and only
                            // when the file delete reports success.
                            val media = mAdapter.getItem(position)
                            if (FileHelper.deleteFile(media.path)) {
                                mAdapter.remove(media)
                                showSuccess(topBar,"删除成功")
                            } else {
                                showMessage(topBar,"删除失败")
                            }
                        }.show()
                    }
                ).show()
            }
            // Opens the preview screen with the item's name as the title and its path as the
            // source.
            setOnItemClickListener { _, _, position ->
                if (ClickThrottle.isFastClick()) return@setOnItemClickListener
                if (!FileUtils.isExists(mAdapter.getItem(position).path)) {
                    showMessage(topBar,"视频不存在")
                    mAdapter.remove(position)
                    return@setOnItemClickListener
                }
                val parameter = MediaPickerPreviewParameter()
                parameter.title = mAdapter.getItem(position).name
                parameter.path = mAdapter.getItem(position).path
                PreviewVideoActivity.start(mContext, parameter)
            }
            // Shown by the adapter while its list is empty.
            setEmptyView(R.layout.empty_view)
        }
    }
}
