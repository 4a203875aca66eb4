/*
 * Lists the video files found under the app's video path and lets the user preview, rename, share
 * or delete them, but only for a logged-in user who has granted the manage-external-storage
 * permission. reloadData clears the list and then shows one of three states: a login prompt, a
 * permission prompt, or a background load that fills the adapter. Taps on a row or its settings
 * icon first check that the file still exists, and drop the row if it is gone. EventBus user
 * events reload at once, while a file event with tag 10005 only sets needsReload, which onResume
 * consumes.
 */
package com.caldalix.jckl.fragment

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.MediaAdapter
import com.caldalix.jckl.base.BaseFragment
import com.caldalix.jckl.account.AccountManager
import app.ui.network.FileHelper
import app.ui.network.ShareUtils
import app.ui.network.util.ClickThrottle
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.utils.MediaUtils
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.dialog.DeleteDialog
import com.caldalix.jckl.dialog.EditNameDialog
import com.caldalix.jckl.dialog.VideoSettingDialog
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.entity.event.UserEvent
import com.caldalix.jckl.loginAndVip.ui.LoginPasswordActivity
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.m7.imkfsdk.utils.FileUtils
import app.common.core.base.permission.util.PermissionHelper
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.widget.LoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread

class VideoFileFragment : BaseFragment() {

    /**
     * Both views are looked up on every access through requireView(), so they can only be used
     * while the fragment has a view; otherwise requireView() throws.
     */
    private val rv_list: RecyclerView get() = requireView().findViewById(R.id.rv_list)
    private val loadingView: LoadingView get() = requireView().findViewById(R.id.loadingView)

    /**
     * Set only in initAdapter. reloadData reads it, so initAdapter must run first, which initView
     * ensures.
     */
    private lateinit var adapter: MediaAdapter

    private fun initAdapter() {
        adapter = MediaAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter
        adapter.addChildClickViewIds(R.id.setting_iv)
        adapter.setOnItemChildClickListener { _, _, position ->
            if (ClickThrottle.isFastClick()) return@setOnItemChildClickListener
            val model = adapter.getItem(position)
            if (!FileUtils.isExists(model.path)) {
                showError(rv_list, "视频不存在")
                adapter.remove(position)
                return@setOnItemChildClickListener
            }
            // The new path keeps everything before the old name. For example, path "/v/a.mp4",
            // name "a.mp4" and new name "b.mp4" give "/v/b.mp4". If the name does not occur in the
            // path, substringBeforeLast returns the whole path and the new name is appended to it.
            val editName = { EditNameDialog(mContext, model, onConfirm = { newName ->
                val newPath = model.path.substringBeforeLast(model.name) + newName
                when {
                    FileUtils.isExists(newPath) -> showError(rv_list, "修改失败，该命名已存在")
                    else -> {
                        val file = FileHelper.renameFile(model.path, newPath)
                        when {
                            file == null || !file.exists() -> showError(rv_list, "修改失败")
                            else -> {
                                // The model is updated in place so the row at the captured
                                // position rebinds with the renamed file's path, name and
                                // timestamp.
                                model.path = file.absolutePath
                                model.name = file.name
                                model.lastModifed = file.lastModified()
                                adapter.notifyItemChanged(position)
                                showSuccess(rv_list,"修改成功")
                            }
                        }
                    }
                }
            }).show() }
            val shareFile = { ShareUtils.shareFile(mContext, model.path) }
            val deleteFile = { DeleteDialog(mContext, content = "删除后不可恢复，是否确认删除？", onConfirm = {
                if (FileHelper.deleteFile(model.path)) {
                    // Removes the item itself rather than the captured position.
                    adapter.remove(model)
                    showSuccess(rv_list, "删除成功")
                } else {
                    showError(rv_list, "删除失败")
                }
            }).show() }
            VideoSettingDialog(mContext, model, editName, shareFile, deleteFile).show()
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (ClickThrottle.isFastClick()) return@setOnItemClickListener
            val model = adapter.getItem(position)
            if (!FileUtils.isExists(model.path)) {
                showError(rv_list, "视频不存在")
                adapter.remove(position)
                return@setOnItemClickListener
            }
            val parameter = MediaPickerPreviewParameter()
            parameter.title = model.name
            parameter.path = model.path
            PreviewVideoActivity.start(mContext, parameter)
        }
        adapter.setEmptyView(R.layout.empty_view)
    }

    private fun styleLoadingView() {
        with(loadingView) {
            setTipColor(Color.WHITE)
            setPermissionBtnColor(Color.WHITE)
            setPermissionBtnBorderColor(Color.WHITE)
        }
    }

    private fun showLoginTip() {
        loadingView.showTipBtn("暂未登录", "去登录")
        styleLoadingView()
        loadingView.setBtnClickListener { onLoginButtonClick() }
    }

    private fun loadData() {
        loadingView.showLoading("加载视频中...")
        // The video scan runs on a worker thread. Its results are posted to the UI thread, and
        // isAdded is checked both before posting and when the post runs, because the fragment may
        // detach in between.
        thread {
            MediaUtils.loadVideo(
                mContext, path = App.getContext().videoPath,
                callback = { lists ->
                    if (isAdded) {
                        activity?.runOnUiThread {
                            if (isAdded) {
                                loadingView.hide()
                                rv_list.visibility = View.VISIBLE
                                adapter.setNewInstance(lists)
                            }
                        }
                    }
                })
        }
    }

    private fun showPermissionTip() {
        loadingView.showTipBtn("未授予存储权限", "去授权")
        styleLoadingView()
        loadingView.setBtnClickListener { onPermissionButtonClick() }
    }

    fun reloadData() {
        // The old rows are cleared and the list is hidden before a state is chosen, so stale items
        // never show beneath a tip or the loading view.
        adapter.setNewInstance(mutableListOf())
        rv_list.visibility = View.GONE
        if (!AccountManager.instance.isLogin()) {
            showLoginTip()
        } else if (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            loadData()
        } else {
            showPermissionTip()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileEvent(event: EventBusBean) {
        // the video files changed; reload the list on the next resume
        if (event.tag == 10005) {
            needsReload = true
        }
    }

    /**
     * Deferring the reload to onResume means a file event received while the fragment is not
     * resumed triggers only one reload, when it returns to the foreground.
     */
    private var needsReload = false

    override fun onResume() {
        super.onResume()
        if (needsReload) {
            needsReload = false
            reloadData()
        }
    }

    private fun onLoginButtonClick() {
        if (ClickThrottle.isFastClick()) return
        LoginPasswordActivity.start(mContext, false)
    }

    private fun onPermissionButtonClick() {
        if (ClickThrottle.isFastClick()) return
        PermissionHelper.requestPermission(
            mActivity,
            "需要存储权限，用于获取录制的视频文件",
            object : PermissionHelper.PermissionCallback {
                // A grant loads straight away without checking login again. A denial leaves the
                // permission tip on screen.
                override fun onGranted() { loadData() }
                override fun onDenied() {}
            },
            Permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) { reloadData() }

    override fun getLayoutId(): Int { return R.layout.fragment_list }
    /**
     * initAdapter must come before reloadData, which calls setNewInstance on the adapter.
     */
    override fun initView() {
        initAdapter()
        reloadData()
    }
}
