/*
 * Lists the image files found under the app's image folder, gated first on login and then on the
 * manage-external-storage permission. refreshList clears and hides the list, then either shows a
 * login or permission tip in the loading view or loads images on a background thread and hands
 * them to the adapter on the UI thread. Tapping a row opens a full-screen preview, and tapping its
 * icon opens a dialog that renames, shares or deletes the file, updating the adapter in place. A
 * user event reloads at once, while a matching file event only sets a flag that the next onResume
 * consumes.
 */
package com.caldalix.jckl.fragment

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.core.base.permission.util.PermissionHelper
import app.ui.core.adapter.PhotoAdapter
import com.caldalix.jckl.base.BaseFragment
import com.caldalix.jckl.account.AccountManager
import app.ui.network.FileHelper
import app.ui.network.ShareUtils
import app.ui.network.util.ClickThrottle
import com.doris.media.picker.activity.PreviewImageActivity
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
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.widget.LoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList
import kotlin.concurrent.thread

class PhotoFileFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_list

    /**
     * Both views are looked up through requireView on every access, so using them while the
     * fragment has no view throws; the loader checks isAdded before touching them.
     */
    private val rv_list: RecyclerView get() = requireView().findViewById(R.id.rv_list)
    private val loadingView: LoadingView get() = requireView().findViewById(R.id.loadingView)

    override fun initData() {
        initAdapter()
        refreshList()
    }

    private lateinit var adapter: PhotoAdapter

    /**
     * Set by onFileEvent and cleared in onResume, so file changes seen while in the background
     * cause one refresh when the fragment returns.
     */
    private var needReload = false

    private fun initAdapter() {
        adapter = PhotoAdapter()
        rv_list.layoutManager = LinearLayoutManager(mContext)
        rv_list.adapter = adapter
        adapter.setEmptyView(R.layout.empty_view)
        adapter.addChildClickViewIds(R.id.iv_icon)
        adapter.setOnItemChildClickListener { _, view, position ->
            if (ClickThrottle.isFastClick()) {
                return@setOnItemChildClickListener
            }
            val item = adapter.getItem(position)
            // A row whose file was removed outside the app is dropped instead of acted on, so
            // stale rows vanish as they are touched.
            if (!FileUtils.isExists(item.path)) {
                showError(rv_list, "照片不存在")
                adapter.remove(position)
                return@setOnItemChildClickListener
            }
            // The three callbacks rename, share and delete the file, in that order, and the two
            // strings label the last two actions.
            VideoSettingDialog(mContext, item, {
                var ext = FileHelper.getExtension(item.name)
                // When no extension can be read from the name, ".jpg" is passed to the rename
                // dialog instead.
                if (ext.isBlank()) ext = ".jpg"

                EditNameDialog(mContext, item, ext) { newName ->
                    val newPath = File(item.path).parentFile?.resolve(newName)?.absolutePath
                    if (newPath.isNullOrBlank()) {
                        showError(rv_list, "修改失败")
                        return@EditNameDialog
                    }
                    // Refusing a name that already exists keeps the rename from overwriting
                    // another photo.
                    if (FileUtils.isExists(newPath)) {
                        showError(rv_list, "修改失败，该命名已存在")
                        return@EditNameDialog
                    }
                    val newFile = FileHelper.renameFile(item.path, newPath)
                    if (newFile != null && newFile.exists()) {
                        // The item is updated in place from the renamed file and only its row is
                        // redrawn, using the position captured when the icon was clicked.
                        item.path = newFile.absolutePath
                        item.name = newFile.name
                        item.lastModifed = newFile.lastModified()
                        adapter.notifyItemChanged(position)
                        showSuccess(rv_list, "修改成功")
                    } else {
                        showError(rv_list, "修改失败")
                    }
                }.show()
            }, {
                ShareUtils.shareImage(mContext, item.path)
            }, {
                DeleteDialog(mContext, content = "删除后不可恢复，是否确认删除？") {
                    if (FileHelper.deleteFile(item.path)) {
                        // Removing by item rather than by position still finds the right row if
                        // the list changed while the dialog was open.
                        adapter.remove(item)
                        showSuccess(rv_list, "删除成功")
                    } else {
                        showError(rv_list, "删除失败")
                    }
                }.show()
            }, "分享图片", "删除图片").show()
        }

        adapter.setOnItemClickListener { _, _, position ->
            //预览
            if (ClickThrottle.isFastClick()) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position)
            if (!FileUtils.isExists(item.path)) {
                showError(rv_list, "照片不存在")
                adapter.remove(position)
                return@setOnItemClickListener
            }
            // 自定义预览参数
            val options = MediaPickerPreviewParameter()
                .statusTheme("Light")
                .path(item.path)
            val intent = Intent(mContext, PreviewImageActivity::class.java)
            // The preview activity reads its options from this extra key.
            intent.putExtra("MediaPickerPreviewOptions", options)
            startActivity(intent)
        }
    }

    private fun styleLoadingView() {
        loadingView.setTipColor(Color.WHITE)
        loadingView.setPermissionBtnColor(Color.WHITE)
        loadingView.setPermissionBtnBorderColor(Color.WHITE)
    }

    private fun refreshList() {
        // Emptying the adapter first means the login or permission tip never sits beside rows from
        // an earlier load.
        adapter.setNewInstance(ArrayList())
        rv_list.visibility = View.GONE
        if (!AccountManager.getInstance().isLogin) {
            showLoginTip()
            return
        }
        // 检查权限
        if (XXPermissions.isGranted(mContext, Permission.MANAGE_EXTERNAL_STORAGE)) {
            loadData()
        } else {
            showPermissionTip()
        }
    }

    private fun loadData() {
        loadingView.showLoading("加载照片中...")
        // isAdded is checked before posting and again on the UI thread, because the fragment can
        // be detached while the scan runs or while the post waits.
        thread {
            MediaUtils.loadImage(mContext, path = App.getContext().imgPath) { list ->
                if (isAdded) {
                    activity?.runOnUiThread {
                        if (isAdded) {
                            loadingView.hide()
                            rv_list.visibility = View.VISIBLE
                            adapter.setNewInstance(list)
                        }
                    }
                }
            }
        }
    }

    private fun showPermissionTip() {
        loadingView.showTipBtn("未授予存储权限", "去授权")
        styleLoadingView()
        loadingView.setBtnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setBtnClickListener
            }
            PermissionHelper.requestPermission(
                mActivity, "需要存储权限，用于获取相册中的照片文件", object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        // Once granted, loading starts straight away; a denial leaves the
                        // permission tip showing.
                        loadData()
                    }
                    override fun onDenied() {

                    }
                }, Permission.MANAGE_EXTERNAL_STORAGE
            )
        }
    }

    private fun showLoginTip() {
        loadingView.showTipBtn("暂未登录", "去登录")
        styleLoadingView()
        loadingView.setBtnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setBtnClickListener
            }
            LoginPasswordActivity.start(mContext, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFileEvent(event: EventBusBean) {
        when (event.tag) {
            10005 -> {
                needReload = true
            }
        }
    }

    /**
     * Reloads here rather than in onFileEvent, so a change seen while hidden is applied once, on
     * return.
     */
    override fun onResume() {
        super.onResume()
        if (needReload) {
            needReload = false
            refreshList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        refreshList()
    }
}
