/*
 * A form screen for adding a fishing spot: the user fills in name, description and road info,
 * picks a water-body type, a location, fish species and up to three media items, then submits. Two
 * activity-result launchers feed location data and picked media back into the screen, and
 * onActivityResult handles camera photos. The location TextView's tag holds the chosen location as
 * a map, the tv_type tag holds the selected type index, and the media grid's list always ends with
 * the placeholder while there is room. submitFishPoint flattens lists into comma-joined strings,
 * posts them, and either finishes with RESULT_OK or shows an error.
 */
package com.caldalix.jckl.activity

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.activity.PreviewImageActivity
import com.doris.media.picker.activity.PreviewVideoActivity
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.model.MediaPickerPreviewParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.SelectVideoImageView
import com.caldalix.jckl.entity.FishPointResp
import com.caldalix.jckl.entity.FishPointTypeModel
import com.caldalix.jckl.entity.GridSpaceItemDecoration
import com.caldalix.jckl.entity.MediaTypeModel
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import app.ui.adapter.MediaTypeAdapter
import app.ui.base.adapter.FishTypeAdapter
import app.ui.base.util.FileUtils
import app.ui.network.util.ClickThrottle
import android.net.Uri
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.rxjava.rxlife.RxLife
import network.http.request.HttpClient
import java.io.File
import java.util.HashMap

/**
 * Layout, launchers and listeners are all set up in init, so every other method assumes init has
 * already run.
 */
class FishPointAddActivity : AdActivity() {

    override fun getLayoutId(): Int {
        return R.layout.fish_point_add_activity
    }

    /**
     * Backs the three-column media grid; its list mixes picked media (type 2) with the addItem
     * placeholder.
     */
    lateinit var mAdapter: MediaTypeAdapter
    /**
     * Backs the five-column species grid, where each tap toggles an item's isSelect flag.
     */
    lateinit var typeAdapter: FishTypeAdapter
    /**
     * Upper bound used only to decide whether the placeholder is appended; picker results
     * themselves are not trimmed to it.
     */
    val maxPicCount = 3
    val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    val tv_location: TextView get() = findViewById(R.id.tv_location)
    val et_name: EditText get() = findViewById(R.id.et_name)

    /** Where the camera is to write; the file is kept as photoFile for the result. */
    var captureUri: Uri? = null
    /**
     * Every read of this getter also overwrites photoFile, so it sets photoFile to null when
     * captureUri or its path is null. onActivityResult reads only photoFile, so the getter has to
     * be read before the camera result arrives.
     */
    val imageFile: File? get() = captureUri?.path?.let { File(it) }.also { photoFile = it }

    // type 1 marks the "add media" placeholder item
    val addItem = MediaTypeModel(1, R.mipmap.upload_btn)
    /**
     * Set only as a side effect of reading imageFile.
     */
    private var photoFile: File? = null
    /**
     * Both launchers are registered here, during init, and assigned to the lateinit fields that
     * hold them.
     */
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("上传标点")
        val backButton = findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton()
        backButton.setOnClickListener(FinishClickListener(backButton, 200, this))
        locationLauncher = registerForActivityResult<Intent, ActivityResult>(
            StartActivityForResult(),
            ActivityResultCallback { result: ActivityResult -> this.onLocationResult(result) }
        )
        pickerMedia = registerForActivityResult<MediaPickerParameter, MediaPickerResult>(
            MediaPickerContract(),
            ActivityResultCallback { result: MediaPickerResult -> this.onPickerResult(result) }
        )

        // Whenever the keyboard hides, any of the three text fields that still has focus is
        // cleared; the listener always returns false.
        QMUIKeyboardHelper.setVisibilityEventListener(mActivity, QMUIKeyboardHelper.KeyboardVisibilityEventListener { isShow: Boolean, height: Int ->
            if (!isShow) {
                if (findViewById<EditText>(R.id.et_desc).hasFocus()) {
                    findViewById<EditText>(R.id.et_desc).clearFocus()
                }
                if (findViewById<EditText>(R.id.et_name).hasFocus()) {
                    findViewById<EditText>(R.id.et_name).clearFocus()
                }
                if (findViewById<EditText>(R.id.et_info).hasFocus()) {
                    findViewById<EditText>(R.id.et_info).clearFocus()
                }
            }
            false
        })
        // initView runs before initRecyclerViews.
        initView()
        initRecyclerViews()
    }

    /**
     * Wires the description counter, the location and type views, and the save button; each click
     * listener is passed a 200 value and this activity.
     */
    fun initView() {
        val etDesc = findViewById<EditText>(R.id.et_desc)
        // Keeps tv_count at "length/300"; for example, 12 typed characters show "12/300".
        etDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // A null charSequence counts as length 0.
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                val tvCount = findViewById<TextView>(R.id.tv_count)
                tvCount.text = (charSequence?.length ?: 0).toString() + "/300"
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Sets the counter once at start, since the watcher only fires when the text changes.
        val tvCount = findViewById<TextView>(R.id.tv_count)
        tvCount.text = etDesc.length().toString() + "/300"
        // The location tag is still null here, so this shows the permission-dependent prompt.
        updateLocationView()
        val tvLocation = findViewById<TextView>(R.id.tv_location)
        tvLocation.setOnClickListener(FishPointAddLocationClickListener(tvLocation, 200, this))

        val tvType = findViewById<TextView>(R.id.tv_type)
        // Type index 0 is the default; refreshTypeText maps it to a label and submitFishPoint
        // sends it as "type".
        tvType.tag = 0
        refreshTypeText()
        tvType.setOnClickListener(FishPointAddTypeClickListener(tvType, 200, this))
        val ivLocation = findViewById<QMUIAlphaImageButton>(R.id.icon_location)
        ivLocation.setOnClickListener(SelectLocationClickListener(ivLocation, 200, this))
        val btnSave = findViewById<QMUIAlphaTextView>(R.id.btn_save)
        btnSave.setOnClickListener(SubmitClickListener(btnSave, 200, this))
    }

    /**
     * Sets up the media grid and the species grid, and seeds each with its starting list.
     */
    fun initRecyclerViews() {
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
        mAdapter = MediaTypeAdapter()
        findViewById<RecyclerView>(R.id.rv_img).adapter = mAdapter
        // Tapping the placeholder opens a selection popup; tapping any other item opens a preview
        // of it.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ClickThrottle.isFastClick()) return@setOnItemClickListener
            if (mAdapter.getItem(position).type == 1) {
                val builder = XPopup.Builder(mContext)
                val popupView: BasePopupView = SelectVideoImageView(mContext).addOnCallBack(ImageSelectCallback(this))
                builder.asCustom(popupView)
                popupView.show()
            } else {
                // The preview parameter carries the item's imgUrl as its path, with the "Light"
                // status theme.
                val mediaParameter: MediaPickerPreviewParameter = MediaPickerPreviewParameter()
                    .statusTheme("Light")
                    .path(mAdapter.getItem(position).imgUrl)
                // mediaType 1 is a video; any other value opens the image preview.
                if (mAdapter.getItem(position).mediaType == 1) {
                    PreviewVideoActivity.start(mContext, mediaParameter)
                } else {
                    val intent = Intent(this, PreviewImageActivity::class.java)
                    intent.putExtra("MediaPickerPreviewOptions", mediaParameter)
                    // Animates from the tapped cell's iv_image using the "sharedView" transition
                    // name.
                    val options = ActivityOptions.makeSceneTransitionAnimation(
                        mActivity, view.findViewById(R.id.iv_image), "sharedView"
                    )
                    startActivity(intent, options.toBundle())
                }
            }
        }
        mAdapter.addChildClickViewIds(R.id.iv_clear)
        // Only iv_clear is registered as a child click id, so this handler only ever removes
        // items.
        mAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            if (ClickThrottle.isFastClick()) return@setOnItemChildClickListener
            if (view.id == R.id.iv_clear) {
                // Focus is cleared and the keyboard hidden before the list changes.
                clearFocusAll()
                mAdapter.remove(position)
                // This puts the placeholder back after a delete, but only while fewer than
                // maxPicCount entries remain. For example, with 3 media items, deleting one leaves
                // 2, so the placeholder is appended and the grid shows 3 cells again.
                if (!mAdapter.data.contains(addItem)) {
                    if (mAdapter.data.size < maxPicCount) {
                        mAdapter.addData(addItem)
                    }
                }
            }
        }
        // The grid starts with just the placeholder, so the first tap always opens the selection
        // popup.
        mAdapter.setNewInstance(mutableListOf(addItem))

        // Five columns, with GridSpaceItemDecoration given 5, 10 and 18.
        findViewById<RecyclerView>(R.id.rv_fish).layoutManager = GridLayoutManager(mContext, 5, RecyclerView.VERTICAL, false)
        typeAdapter = FishTypeAdapter()
        findViewById<RecyclerView>(R.id.rv_fish).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.rv_fish).addItemDecoration(
            GridSpaceItemDecoration(
                5, 10, 18
            )
        )
        // Toggling only flips isSelect and redraws that cell; nothing else is read or changed
        // here.
        typeAdapter.setOnItemClickListener { _, _, position ->
            val item = typeAdapter.getItem(position)
            item.isSelect = !item.isSelect
            typeAdapter.notifyItemChanged(position)
        }
        // Fixed species list shown in the grid; each model is built from its label alone.
        typeAdapter.setNewInstance(
            mutableListOf(
                FishPointTypeModel("鲈鱼"),
                FishPointTypeModel("鳜鱼"),
                FishPointTypeModel("翘嘴"),
                FishPointTypeModel("\u9c64\u9c7c"),
                FishPointTypeModel("黑鱼"),
                FishPointTypeModel("鲶鱼"),
                FishPointTypeModel("狗鱼"),
                FishPointTypeModel("五道斑"),
                FishPointTypeModel("军鱼"),
                FishPointTypeModel("太阳鱼"),
                FishPointTypeModel("龙纹斑"),
                FishPointTypeModel("\u9bb0\u9c7c"),
                FishPointTypeModel("笋壳"),
                FishPointTypeModel("海鲈"),
                FishPointTypeModel("赤眼鳟"),
                FishPointTypeModel("鲤鱼"),
                FishPointTypeModel("鳊鱼"),
                FishPointTypeModel("鲫鱼"),
                FishPointTypeModel("草鱼"),
                FishPointTypeModel("雄鱼"),
                FishPointTypeModel("鲢鳙"),
                FishPointTypeModel("麦鲮"),
                FishPointTypeModel("罗非鱼"),
                FishPointTypeModel("其他")
            )
        )
    }

    /**
     * Clears focus from the three text fields and, if the keyboard is visible, hides it using
     * et_desc.
     */
    fun clearFocusAll() {
        if (findViewById<EditText>(R.id.et_desc).hasFocus()) {
            findViewById<EditText>(R.id.et_desc).clearFocus()
        }
        if (findViewById<EditText>(R.id.et_name).hasFocus()) {
            findViewById<EditText>(R.id.et_name).clearFocus()
        }
        if (findViewById<EditText>(R.id.et_info).hasFocus()) {
            findViewById<EditText>(R.id.et_info).clearFocus()
        }
        if (QMUIKeyboardHelper.isKeyboardVisible(mActivity)) QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.et_desc))
    }

    /**
     * Maps the tv_type tag 0–5 to a label; any other tag value leaves the current text unchanged.
     */
    fun refreshTypeText() {
        val current = findViewById<TextView>(R.id.tv_type).tag
        when (current) {
            0 -> {
                findViewById<TextView>(R.id.tv_type).text = "湖泊"
            }

            1 -> {
                findViewById<TextView>(R.id.tv_type).text = "水库"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_type).text = "江河"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_type).text = "野塘"
            }

            4 -> {
                findViewById<TextView>(R.id.tv_type).text = "野钓"
            }

            5 -> {
                findViewById<TextView>(R.id.tv_type).text = "黑坑"
            }
        }
    }

    /**
     * Shows one of two looks based on tv_location's tag: with no tag, an underlined, coloured
     * prompt whose text depends on location permission; with a tag, the stored address in black
     * with no underline.
     */
    fun updateLocationView() {
        val locationView = findViewById<TextView>(R.id.tv_location)
        if (locationView.tag == null) {
            if (hasLocationPermission()) {
                locationView.text = "点击获取定位"
            } else {
                locationView.text = "点击获取位置权限"
            }
            locationView.paintFlags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            locationView.setTextColor(ContextCompat.getColor(mContext, R.color.top_bg))
        } else {
            // If the cast or lookup fails, the exception is printed and addr stays empty.
            var addr: String? = ""
            try {
                val map: HashMap<*, *> = locationView.tag as HashMap<*, *>
                addr = map["address"] as String?
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val text = addr.toString()
            // An empty address shows the fallback text instead of a blank view.
            locationView.text = if (text.isEmpty()) "未知" else text
            findViewById<TextView>(R.id.tv_location).paintFlags = Paint.ANTI_ALIAS_FLAG
            findViewById<TextView>(R.id.tv_location).setTextColor(Color.BLACK)
        }
    }

    /**
     * Checks the coarse and fine location permissions together through XXPermissions.isGranted.
     */
    fun hasLocationPermission(): Boolean {
        return XXPermissions.isGranted(
            mContext,
            Permission.ACCESS_COARSE_LOCATION,
            Permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Replaces null coordinates or address with empty strings, then delegates to submitFishPoint.
     */
    fun saveFishPoint(longitude: String?, latitude: String?, address: String?, type: List<String>, imgStr: ArrayList<String>) =
        submitFishPoint(longitude ?: "", latitude ?: "", address ?: "", type, imgStr)

    /**
     * Builds and posts the add-spot request, then hands the result to onSubmitResult or
     * onSubmitError along with the same imgStr list.
     */
    fun submitFishPoint(
        longitude: String,
        latitude: String,
        address: String,
        type: List<String?>?,
        imgStr: ArrayList<String>?
    ) {
        var img = ""
        // Joins the non-empty paths with commas; for example, ["a", "", "b"] builds "a,b," and
        // then "a,b". A null or empty list sends "".
        if (imgStr != null && imgStr.isNotEmpty()) {
            for (s in imgStr) {
                if (!s.isNullOrEmpty()) img += s + ","
            }
            if (img.isNotEmpty()) img = img.substring(0, img.length - 1)
        }
        // Falls back to 0 when the tv_type tag is not an Int.
        var tag = 0
        try {
            tag = findViewById<TextView>(R.id.tv_type).tag as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Species are joined the same way as images, skipping null and empty names.
        var species = ""
        if (type != null && type.isNotEmpty()) {
            for (item in type) {
                if (!item.isNullOrEmpty()) species += item + ","
            }
            if (species.isNotEmpty() && species.endsWith(",")) species =
                species.substring(0, species.length - 1)
        }
        // The field values are read from the views at the moment of sending, not cached earlier.
        val request = HttpClient.post("api/bsFishingSpot/add")
        request.put("name", findViewById<EditText>(R.id.et_name).text.toString())
        request.put("type", tag)
        request.put("longitude", longitude)
        request.put("latitude", latitude)
        request.put("address", address)
        request.put("description", findViewById<EditText>(R.id.et_desc).text.toString())
        request.put("fishSpecies", species)
        request.put("attachments", img)
        request.put("roadCondition", findViewById<EditText>(R.id.et_info).text.toString())
        // RxLife.toMain(this) binds the subscription to this activity, and both handlers then
        // update views.
        request.asClass(FishPointResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({ resp: FishPointResp ->
                onSubmitResult(
                    resp,
                    imgStr
                )
            }, { e: Throwable ->
                onSubmitError(
                    e,
                    imgStr
                )
            })
    }

    /**
     * Any code other than 200 counts as a failure, even when the response itself arrives.
     */
    private fun onSubmitResult(resp: FishPointResp, imgStr: ArrayList<String>?) {
        if (resp.code == 200) {
            dismissLoading()
            val toast: Toast = Toast.makeText(this, "提交成功，审核通过后该钓点将会被展示共享", Toast.LENGTH_SHORT)
            toast.show()
            // RESULT_OK tells the launching screen that a spot was submitted before this one
            // finishes.
            setResult(RESULT_OK)
            finish()
        } else {
            dismissLoading()
            showError(
                findViewById<QMUITopBarLayout>(R.id.topBar),
                "保存失败" + (if (resp.msg.isNullOrEmpty()) "！" else "：" + resp.msg)
            )
            // On failure, the same imgStr list given to the request is passed to FileUtils.delete.
            FileUtils.delete(imgStr)
        }
    }

    /**
     * A transport or parse error shows a fixed retry message and passes imgStr to
     * FileUtils.delete, as the failed-code path does.
     */
    private fun onSubmitError(e: Throwable, imgStr: ArrayList<String>?) {
        dismissLoading()
        showError(findViewById<QMUITopBarLayout>(R.id.topBar), "保存失败，请重试！！")
        FileUtils.delete(imgStr)
    }

    /**
     * Registered in init; onLocationResult receives its result.
     */
    lateinit var locationLauncher: ActivityResultLauncher<Intent>

    /**
     * A result code other than RESULT_OK is ignored silently, so cancelling leaves the previous
     * location in place.
     */
    private fun onLocationResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val data: Intent? = result.data
            val lat = data?.getStringExtra("latitude") ?: ""
            val lng = data?.getStringExtra("longitude") ?: ""
            // Both latitude and longitude must be non-empty strings; otherwise an error is shown
            // and the tag is left unchanged.
            if (data != null && lat.isEmpty() == false && lng.isEmpty() == false) {
                val map: HashMap<String, String?> = HashMap()
                map.put("latitude", lat)
                map.put("longitude", lng)
                val provinceName = data.getStringExtra("province") ?: ""
                val cityName = data.getStringExtra("city") ?: ""
                val areaName = data.getStringExtra("district") ?: ""
                // Joins the parts with no separator; for example, "A", "B" and a missing district
                // give "AB".
                map.put("address", provinceName + cityName + areaName)
                // The map stored in the tag is read back by updateLocationView under the
                // "address" key.
                findViewById<TextView>(R.id.tv_location).tag = map
                updateLocationView()
            } else {
                showError(findViewById<QMUITopBarLayout>(R.id.topBar), "数据有误！")
            }
        }
    }

    /**
     * Registered in init; onPickerResult receives its result.
     */
    lateinit var pickerMedia: ActivityResultLauncher<MediaPickerParameter>

    /**
     * Adds picked media only when the result is marked as a pick, holds at least one item and
     * carries request code 1000 or 1001; anything else leaves the grid as it is.
     */
    private fun onPickerResult(result: MediaPickerResult) {
        if (result.isPicker) {
            val datas: List<MediaModel>? = result.data
            if (datas != null && datas.isNotEmpty()) {
                val select = result.requestCode
                // 1000: images picked, 1001: videos picked
                if (select == 1000 || select == 1001) {
                    // The placeholder is removed first so that newly picked items come before it.
                    // It is then re-added at the end only if the list still holds fewer than
                    // maxPicCount entries.
                    if (mAdapter.data.contains(addItem)) {
                        mAdapter.remove(addItem)
                    }
                    // Each pick becomes type 2, with mediaType 0 for code 1000 and 1 for 1001.
                    // With the list [addItem], picking 2 images gives [img, img] and then the
                    // placeholder again, making 3 cells.
                    for (model in datas) {
                        mAdapter.data.add(
                            MediaTypeModel(
                                2,
                                model.path,
                                if (select == 1000) 0 else 1
                            )
                        )
                    }
                    // When 2 items already exist and 3 more are picked, the list holds 5 and no
                    // placeholder is added.
                    if (mAdapter.data.size < maxPicCount) {
                        mAdapter.data.add(addItem)
                    }
                    // The list was changed directly through data, so the adapter is told about it
                    // here.
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Handles only request code 100034 with RESULT_OK; other codes fall through to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100034: photo taken with the camera
        if (requestCode == 100034) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reads the file that was recorded when imageFile was last read.
                    val file = photoFile
                    if (file != null) {
                        if (file.exists()) {
                            // The photo's path goes to MediaUtils.scanFile before it is added to
                            // the grid.
                            MediaUtils.scanFile(mContext, file.path)
                            // This follows the same placeholder rule as the picker result: remove
                            // it, append the photo as an image (mediaType 0), then re-add it only
                            // while fewer than maxPicCount entries remain.
                            if (mAdapter.data.contains(addItem)) {
                                mAdapter.remove(addItem)
                            }
                            mAdapter.data
                                .add(MediaTypeModel(2, file.path, 0))
                            if (mAdapter.data.size < maxPicCount) {
                                mAdapter.data.add(addItem)
                            }
                            mAdapter.notifyDataSetChanged()
                        } else {
                            showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！！")
                        }
                    } else {
                        showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！！")
                    }
                } catch (e: Exception) {
                    showError(findViewById<QMUITopBarLayout>(R.id.topBar), "拍照失败！！")
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Builds a plain explicit intent for this screen with no extras.
         */
        fun newIntent(mContext: Context): Intent {
            return Intent(mContext, FishPointAddActivity::class.java)
        }
    }
}
