/*
 * Lets the user record a catch as a FishModel: a fish name, an optional description, up to three
 * photos or videos and an optional address. A MediaTypeAdapter list holds the chosen media plus a
 * trailing add tile (type 1). Each time media are added, the tile is removed first and put back
 * only while fewer than maxImageCount entries remain. Media come in from the picker launcher or
 * from the camera through onActivityResult, and leave through each cell's clear icon. The location
 * row puts a display string in tv_location's text and the value to save in its tag. triggerSave
 * collects the name, the description, the media files that still exist and that tag.
 */
package com.caldalix.jckl.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.location.Address
import android.location.Location
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import app.ui.adapter.MediaTypeAdapter
import app.ui.network.FileHelper
import app.ui.network.util.ClickThrottle
import com.caldalix.jckl.util.click.lastClickTime
import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.SelectVideoImageView
import com.caldalix.jckl.entity.FishModel
import com.caldalix.jckl.entity.MediaTypeModel
import com.caldalix.jckl.entity.RefreshEvent
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.util.LocationUtil
import com.caldalix.jckl.util.ThisUtils
import com.hjq.permissions.XXPermissions
import app.common.core.base.permission.util.PermissionHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.m7.imkfsdk.utils.FileUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import java.io.File
import org.greenrobot.eventbus.EventBus

class AddFishActivity : AdActivity() {
    private lateinit var mAdapter: MediaTypeAdapter
    /**
     * Target file of the current camera capture, set in the camera branch just before the capture
     * intent starts. onActivityResult reads it back, and if it is null or the file does not exist
     * there, only the failure message is shown.
     */
    private var cameraFile: File? = null
    /**
     * Caps the adapter's total entry count, and the add tile counts too while present. Three media
     * entries therefore leave no room for the tile.
     */
    private val maxImageCount = 3

    /**
     * Single shared tile instance. contains and remove find it in the adapter data, and type 1 is
     * how the item click handler recognises it.
     */
    val addButtonItem = MediaTypeModel(1, R.mipmap.ic_add_photo)
    /**
     * Assigned in init before setupRecyclerView installs the popup that launches it.
     */
    private lateinit var pickerLauncher: ActivityResultLauncher<MediaPickerParameter>

    override fun getLayoutId(): Int {
        return R.layout.activity_add_fish
    }

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("记录渔获")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        // 保存按钮，200ms 内的重复点击被忽略
        val saveButton = findViewById<QMUIAlphaTextView>(R.id.btn_save)
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The same 200 ms throttle guards the location row below; a tap inside the window is
            // dropped, not queued.
            if (currentTimeMillis - saveButton.lastClickTime > 200L || saveButton is Checkable) {
                saveButton.lastClickTime = currentTimeMillis
                triggerSave()
            }
        }
        // Results tagged 1000 are stored as images (mediaType 0) and 1001 as videos (mediaType 1).
        // A cancelled or empty pick returns before the list is touched, so the tile stays in
        // place.
        pickerLauncher =
            registerForActivityResult(MediaPickerContract()) { result ->
                if (!result.isPicker || result.data.isNullOrEmpty()) return@registerForActivityResult
                when (result.requestCode) {
                    1000 -> {// 图片
                        if (mAdapter.data.contains(addButtonItem)) {
                            mAdapter.remove(addButtonItem)
                        }
                        // Example: one photo plus the tile, the picker allowed 2, and 2 are
                        // picked. The tile is removed, both are appended and size becomes 3, so
                        // the tile is not restored.
                        for (entity in result.data) {
                            mAdapter.data.add(MediaTypeModel(2, entity.path, 0))
                        }
                        if (mAdapter.data.size < maxImageCount) {
                            mAdapter.data.add(addButtonItem)
                        }
                        // The list was changed directly rather than through adapter add methods,
                        // so this full refresh is what makes the grid show the change.
                        mAdapter.notifyDataSetChanged()
                    }

                    1001 -> {// 视频
                        if (mAdapter.data.contains(addButtonItem)) {
                            mAdapter.remove(addButtonItem)
                        }
                        for (entity in result.data) {
                            mAdapter.data.add(MediaTypeModel(2, entity.path, 1))
                        }
                        if (mAdapter.data.size < maxImageCount) {
                            mAdapter.data.add(addButtonItem)
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        setupRecyclerView()
        // Whenever the keyboard closes, both text fields lose focus, so neither keeps a cursor
        // while the keyboard is hidden.
        QMUIKeyboardHelper.setVisibilityEventListener(
            mActivity,
            object : QMUIKeyboardHelper.KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean, heightDiff: Int): Boolean {
                    if (!isOpen) {
                        findViewById<EditText>(R.id.et_fish_name).clearFocus()
                        findViewById<EditText>(R.id.et_desc).clearFocus()
                    }
                    return false
                }
            })
        // 初始化地址显示
        updateLocationHint()
        // 地址点击：已授权则直接定位，未授权则先申请位置权限
        val locationLayout = findViewById<LinearLayout>(R.id.ll_location)
        locationLayout.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - locationLayout.lastClickTime > 200L || locationLayout is Checkable) {
                locationLayout.lastClickTime = currentTimeMillis
                // With both location permissions already granted it locates at once. Otherwise it
                // asks first and locates only from onGranted; a denial does nothing.
                if (checkLocationPermission()) {
                    requestLocation()
                } else {
                    PermissionHelper.requestPermission(
                        mActivity,
                        "需要位置权限，用于获取经纬度等位置信息",
                        object : PermissionHelper.PermissionCallback {
                            override fun onGranted() {
                                // Posts an EventBusBean with code 10006 to any subscribers. It
                                // then resets the hint to the granted wording, which
                                // requestLocation's result later overwrites.
                                EventBusBean(10006).let {
                                    EventBus.getDefault().post(
                                        it
                                    )
                                }
                                updateLocationHint()
                                requestLocation()
                            }

                            override fun onDenied() {

                            }
                        },
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
                    )
                }
            }
        }
        findViewById<EditText>(R.id.et_fish_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Only shows the current length against 20; nothing in this listener trims or
                // blocks longer input.
                findViewById<TextView>(R.id.tv_name_count).text = "${findViewById<EditText>(R.id.et_fish_name).text.toString().length}/20"
            }
        })
        findViewById<EditText>(R.id.et_desc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same counter for the description, shown against 200.
                findViewById<TextView>(R.id.tv_desc_count).text = "${findViewById<EditText>(R.id.et_desc).text.toString().length}/200"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a capture started at the startActivityForResult call with the same code and
        // finished with RESULT_OK gets here. A cancelled capture adds nothing.
        if (requestCode == 100034 && resultCode == Activity.RESULT_OK) {
            try {
                if (cameraFile == null) {
                    showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！！")
                    return
                }
                if (!cameraFile!!.exists()) {
                    showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！！")
                    return
                }
                // Passes the new photo's path to MediaUtils.scanFile before the entry is added.
                MediaUtils.scanFile(mContext, cameraFile!!.path)

                if (mAdapter.data.contains(addButtonItem)) {
                    mAdapter.remove(addButtonItem)
                }
                // Camera shots are always stored as images (mediaType 0), with the same tile
                // removal and re-add as the picker path.
                mAdapter.data.add(MediaTypeModel(2,  cameraFile?.path!!, 0))
                if (mAdapter.data.size < maxImageCount) {
                    mAdapter.data.add(addButtonItem)
                }
                mAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！")
                e.printStackTrace()
            }
        }
    }

    fun setupRecyclerView() {
        // Three columns match maxImageCount, so all entries, tile included, fit in one row.
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
        mAdapter = MediaTypeAdapter()
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            // 防抖处理
            if (ClickThrottle.isFastClick()) return@setOnItemClickListener
            val item: MediaTypeModel = mAdapter.getItem(position)
            val isAddButton = item.type == 1
            if (isAddButton) {
                val builder = XPopup.Builder(mContext)
                val popupView: BasePopupView = SelectVideoImageView(mContext)
                    .addOnCallBack(object : SelectVideoImageView.OnCallBack{
                        override fun select(pos: Int) {
                            when(pos){
                                0 -> {
                                    // The tile is visible here, so size minus one is the media
                                    // count. Example: only the tile gives size 1 and max 3; one
                                    // media plus the tile gives max 2.
                                    pickerLauncher.launch(
                                        MediaPickerParameter()
                                            .image()
                                            .titleColorRes(R.color.colorAccent_50)
                                            .sureTextColorRes(R.color.colorAccent_50)
                                            .max(maxImageCount - mAdapter.data.size + 1)
                                            .requestCode(1000)
                                    )
                                }
                                1->{
                                    PermissionHelper.requestPermission(
                                        mActivity,
                                        "需要相机、存储权限，用于拍摄照片并保存",
                                        object : PermissionHelper.PermissionCallback {
                                            override fun onGranted() {
                                                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                                // With no app able to capture, it returns silently
                                                // and cameraFile keeps its previous value.
                                                if (captureIntent.resolveActivity(packageManager) == null) {
                                                    return
                                                }
                                                try {
                                                    val cachePath = App.instance.cachePath
                                                    // Each shot gets a timestamped name under
                                                    // App.instance.cachePath, so earlier captures are
                                                    // not overwritten.
                                                    cameraFile = FileHelper.createFile(("${cachePath}/IMG_" + System.currentTimeMillis()) + ".jpg")

                                                    // getUriForFile throws if this authority does not
                                                    // match a configured FileProvider; the catch below
                                                    // turns that into the camera-open error.
                                                    val imageUri = FileProvider.getUriForFile(
                                                        this@AddFishActivity, "com.caldalix.jckl.fileprovider", cameraFile!!)
                                                    captureIntent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        imageUri
                                                    )
                                                    // These flags let the camera app write the photo
                                                    // through the content URI placed in EXTRA_OUTPUT.
                                                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                                or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

                                                    startActivityForResult(captureIntent, 100034)

                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                    showError(findViewById<QMUITopBarLayout>(R.id.topBar), "相机打开失败！！！")
                                                }
                                            }

                                            override fun onDenied() {

                                            }
                                        },
                                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                }
                            }
                        }
                    })
                // Wraps the selection view in an XPopup; choice 0 opens the image picker and
                // choice 1 the camera after a permission request.
                builder.asCustom(popupView)
                popupView.show()
            }else{
                // A media cell opens a preview of its own path: videos (mediaType 1) in
                // PreviewVideoActivity, images in PreviewImageActivity.
                val previewParameter = MediaPickerPreviewParameter()
                        .statusTheme("Light")
                        .path(mAdapter.getItem(position).imgUrl)
                if (mAdapter.getItem(position).mediaType == 1) {
                    PreviewVideoActivity.start(mContext, previewParameter)
                } else {
                    val intent = Intent(this@AddFishActivity, PreviewImageActivity::class.java)
                    intent.putExtra("MediaPickerPreviewOptions", previewParameter)
                    // The tapped cell's iv_image becomes the shared element, under the transition
                    // name "sharedView".
                    val imageView = view.findViewById<View>(R.id.iv_image)
                    val activityOptions = ActivityOptions.makeSceneTransitionAnimation(
                        mActivity, imageView, "sharedView"
                    )
                    this@AddFishActivity.startActivity(intent, activityOptions.toBundle())
                }
            }

        }
        // Registering iv_clear is what routes its taps to the child click listener instead of the
        // item listener.
        mAdapter.addChildClickViewIds(R.id.iv_clear)
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                if (ClickThrottle.isFastClick()) return@setOnItemChildClickListener
                when (view.id) {
                    R.id.iv_clear -> {
                        hideKeyboard()
                        // Example: three media and no tile. Removing one leaves 2 entries, the
                        // tile is appended and there are 3 entries again.
                        mAdapter.remove(position)
                        if (!mAdapter.data.contains(addButtonItem)) {
                            if (mAdapter.data.size < maxImageCount) {
                                mAdapter.addData(addButtonItem)
                            }
                        }
                    }
                }
            }
        // Set last, after the listeners, so the grid starts with only the add tile.
        mAdapter.setNewInstance(arrayListOf(addButtonItem))
    }

    /**
     * Checks run in order: a non-empty name first, then at least one media entry whose file still
     * exists. Videos count toward that check as well as photos.
     */
    private fun triggerSave() {
        val name = findViewById<EditText>(R.id.et_fish_name).text.toString()
        if (name.isEmpty()) {
            Toast.makeText(mContext, "请填写鱼种名称", Toast.LENGTH_SHORT).show()
            return
        }
        val list = arrayListOf<String>()
        // Tile entries and entries whose files have been deleted are skipped, so neither ends up
        // in the saved path list.
        mAdapter.data.forEachIndexed { index, it ->
            if(it.type == 2){
                //文件判断是否存在
                if(FileUtils.isExists(it.imgUrl)){
                    list.add(it.imgUrl)
                }
            }
        }
        if (list.isEmpty()) {
            Toast.makeText(mContext, "至少添加1张图片", Toast.LENGTH_SHORT).show()
            return
        }
        // Paths are joined with commas and the trailing comma is dropped. Example: a.jpg and b.jpg
        // give "a.jpg,b.jpg".
        var imgPaths = ""
        if (list.isNotEmpty()) {
            for (s in list) {
                if (s.isNotEmpty()) {
                    imgPaths += "$s,"
                }
            }
            if(imgPaths.isNotEmpty()){
                imgPaths = imgPaths.substring(0,imgPaths.length-1)
            }
        }
        val fish = FishModel()
        fish.name = name
        fish.imgPath = imgPaths
        // Every record is saved with count 1 and the fixed type "常见".
        fish.count = 1
        fish.type = "常见"
        fish.desc =findViewById<EditText>(R.id.et_desc).text.toString()
        // The tag stays null until a location result arrives, so a catch saved without locating
        // gets an empty address.
        fish.address = findViewById<TextView>(R.id.tv_location).tag as? String ?: ""
        fish.timeMillis = System.currentTimeMillis()
        // RefreshEvent is posted and the screen closes only when save() returns true. On failure
        // an error is shown and the input is kept for another attempt.
        if(fish.save()){
            EventBus.getDefault().post(RefreshEvent())
            Toast.makeText(mActivity, "保存成功", Toast.LENGTH_SHORT).show()
            finish()
        }else{
            showError(findViewById<QMUITopBarLayout>(R.id.topBar),"保存失败")
        }
    }

    // 位置请求
    private fun checkLocationPermission() = XXPermissions.isGranted(mContext,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)
    /**
     * The location and addrList passed to the callback are not used. The row is built from
     * ThisUtils.address, or from ThisUtils.getFallbackTip() when the address is empty.
     */
    fun requestLocation() {
        LocationUtil.getInstance().enqueueLocationRequest(
            mContext, true,
            object : LocationUtil.LocationCallback {
                override fun onResult(location: Location?, addrList: List<Address>?) {
                    // View.post queues the update on the main thread, so the thread the callback
                    // runs on does not matter for the view changes.
                    findViewById<QMUITopBarLayout>(R.id.topBar).post {
                        // The address is used first, then the fallback tip. The display shows "未知"
                        // when both are empty, while the tag below keeps "" so that no placeholder
                        // is ever saved.
                        findViewById<TextView>(R.id.tv_location).text = if (ThisUtils.address.isNullOrEmpty()) {
                            if(ThisUtils.getFallbackTip().isNullOrEmpty()) "未知" else ThisUtils.getFallbackTip()
                        } else {
                            ThisUtils.address
                        }
                        findViewById<TextView>(R.id.tv_location).tag = if (ThisUtils.address.isNullOrEmpty()) {
                            if(ThisUtils.getFallbackTip().isNullOrEmpty()) "" else ThisUtils.getFallbackTip()
                        } else {
                            ThisUtils.address
                        }
                    }
                }
            })
    }

    // 键盘收起方法
    fun hideKeyboard() {
        // Called before a cell is removed. It clears focus from both fields, then hides the
        // keyboard through et_desc's window.
        if (findViewById<EditText>(R.id.et_desc).hasFocus()) {
            findViewById<EditText>(R.id.et_desc).clearFocus()
        }
        if (findViewById<EditText>(R.id.et_fish_name).hasFocus()) {
            findViewById<EditText>(R.id.et_fish_name).clearFocus()
        }
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) {
            QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_desc))
        }
    }

    /**
     * Sets the hint wording from the current permission state and changes only the text. Any saved
     * tag from an earlier location result is left as it is.
     */
    private fun updateLocationHint() {
        if (checkLocationPermission()) {
            findViewById<TextView>(R.id.tv_location).text = "轻点获取位置"
        } else {
            findViewById<TextView>(R.id.tv_location).text = "轻点获取位置权限"
        }
    }
}
