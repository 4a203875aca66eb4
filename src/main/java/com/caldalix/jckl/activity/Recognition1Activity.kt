/*
 * Shows the result of recognising one picture, either by sending a new image to a recognition
 * service or by reloading a saved record from the LitePal database. Intent extras choose the mode:
 * Flag 1 with a Picture path runs requestRecognition off the main thread, which compresses large
 * files, Base64-encodes the bytes and calls RecognitionApi from the UI thread, while any other
 * Flag reads the RecordItemModel rows for the Id extra and hands them to showHistory. Both paths
 * feed a list of RecognitionItemModel into the MyRecognition1 banner, whose current model then
 * drives the detail dialog, banner taps and sharing. New results are stripped of placeholder names
 * and saved as one RecordModel with child rows, and RefreshRecordEvent is posted over EventBus.
 */
package com.caldalix.jckl.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.Space
import android.widget.Toast
import com.bumptech.glide.Glide
import app.ui.network.FileHelper
import app.ui.network.ImageUtils
import com.caldalix.jckl.util.click.ViewClickTimeTag
import app.ui.network.recognition.ImageEncoder
import app.ui.network.recognition.RecognitionApi
import app.ui.network.recognition.ResultCallback
import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.dialog.CommonTipsDialog
import com.caldalix.jckl.entity.RecognitionItemInfoModel
import com.caldalix.jckl.entity.RecognitionItemModel
import com.caldalix.jckl.entity.RecognitionModel
import com.caldalix.jckl.entity.RecognitionModel1
import com.caldalix.jckl.entity.RecordItemModel
import com.caldalix.jckl.entity.RecordModel
import com.caldalix.jckl.entity.RefreshRecordEvent
import com.caldalix.jckl.entity.event.EventBusBean
import com.caldalix.jckl.view.MyRecognition1
import com.caldalix.jckl.view.WebDialog
import com.google.gson.Gson
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.youth.banner.indicator.DrawableIndicator
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal
import java.io.File
import kotlin.concurrent.thread

/**
 * Depends on init reading the extras before anything else; picturePath is lateinit and is only
 * assigned there.
 */
class Recognition1Activity : AdActivity() {

    /**
     * Set in init from the Picture extra, or to an empty string when that extra is absent.
     */
    private lateinit var picturePath: String
    /**
     * Passed to every loadName, loadDes and loadLookupName call and to RecognitionApi, so one
     * value selects both the request and which fields of a result are read.
     */
    private var type: Int = 0
    /**
     * Stays 0 for a fresh recognition; a non-zero value means an existing RecordModel row that can
     * be shown and deleted.
     */
    private var recordId: Long = 0L
    /**
     * Filled by onShareClick in the order description, encyclopedia URL, picture path, lookup
     * name.
     */
    private val shareContent = arrayListOf<String>()
    /**
     * Ten labels, the last one empty.
     */
    private val typeNames = arrayListOf(
        "花草树木", "神奇动物", "蔬菜水果", "美食菜品", "汽车识别",
        "地标识别", "LOGO识别", "通用识别", "文字识别", ""
    )
    override fun getLayoutId() = R.layout.activity_recognition1

    override fun init() {
        // A missing Flag counts as 1, so launching with only Picture and Type, as start does,
        // gives a new recognition.
        val flag = intent.getIntExtra("Flag", 1)
        recordId = intent.getLongExtra("Id", recordId)
        // The delete button is offered only for a saved record; for one, the spacer and the qib2
        // back button are hidden instead.
        if (recordId == 0L) {
            findViewById<ImageView>(R.id.delete_im).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.delete_im).visibility = View.VISIBLE
            findViewById<Space>(R.id.space).visibility = View.GONE
            findViewById<QMUIAlphaImageButton>(R.id.qib2).visibility = View.GONE
        }
        type = intent.getIntExtra("Type", type)
        picturePath = intent.getStringExtra("Picture") ?: ""

        // Each mode needs its own input: Flag 1 without a picture path, or Flag 2 without a record
        // id, closes the screen before any view is set up.
        if (flag == 1) {
            if (picturePath.isEmpty()) {
                finish()
                return
            }
        }
        if (flag == 2) {
            if (recordId == 0L) {
                finish()
                return
            }
        }

        val topBar: QMUITopBarLayout = findViewById(R.id.topBar)
        topBar.setTitle("识别详情").setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton().setOnClickListener { onNavigationClick(it) }
        // In history mode this loads whatever the Picture extra gave, which is an empty path when
        // it was not supplied.
        Glide.with(mContext)
            .load(picturePath)
            .into(findViewById<ImageView>(R.id.iv_distinguish))

        // Any Flag other than 1 takes the history branch, including values that skipped both
        // checks above.
        if (flag == 1) {
            // 识别新图片
            thread {
                requestRecognition()
            }
        } else {// 查看历史记录
            // This query runs synchronously on the UI thread, and its result is shared by the
            // delete handler and showHistory.
            val recordItemData = LitePal.where(
                "recordId=?",
                recordId.toString()
            ).find(RecordItemModel::class.java)
            val deleteIm: ImageView = findViewById(R.id.delete_im)
            deleteIm.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val nowTime = System.currentTimeMillis()
                    // Taps within 200 ms of the last recorded one are ignored, unless the view is
                    // Checkable; the time is stored per view through ViewClickTimeTag.
                    if (nowTime - ViewClickTimeTag.getLastClickTime(deleteIm) > 200 || deleteIm is Checkable) {
                        ViewClickTimeTag.setLastClickTime(deleteIm, nowTime)
                        CommonTipsDialog.showDialog(
                            mContext,
                            content = "确定删除选中记录吗？",
                            rightText = "删除",
                            rightColor = R.color.red_FF4A4B,
                            listener = object : CommonTipsDialog.TipListener {
                                override fun doRightEvent(dialog: CommonTipsDialog) {
                                    showLoadingDialog("")
                                    // The child rows are deleted before the parent RecordModel,
                                    // both off the UI thread; only after both finish does the UI
                                    // thread post event 10001, drop the loading dialog and close.
                                    thread {
                                        recordItemData.forEach {
                                            it.delete()
                                        }
                                        LitePal.delete(RecordModel::class.java, recordId)
                                        runOnUiThread {
                                            EventBus.getDefault().post(EventBusBean(10001))
                                            dismissLoadingDialog()
                                            finish()
                                        }
                                    }
                                }
                            })
                    }
                }
            })
            showHistory(recordItemData)
        }

        findViewById<QMUIAlphaImageButton>(R.id.qib1).setOnClickListener {
            onShareClick(it)
        }
        findViewById<QMUIAlphaImageButton>(R.id.qib2).setOnClickListener {
            onBackButtonClick(it)
        }
        val detail: QMUIAlphaImageButton = findViewById(R.id.detail)
        detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val current = System.currentTimeMillis()
                // The same 200 ms guard as the delete button; when no model is current a toast is
                // shown and nothing else happens.
                if (current - ViewClickTimeTag.getLastClickTime(detail) > 200 || detail is Checkable) {
                    ViewClickTimeTag.setLastClickTime(detail, current)
                    val model = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel()
                    if (model == null) {
                        Toast.makeText(
                            this@Recognition1Activity,
                            "暂无详情",
                            Toast.LENGTH_SHORT
                        ).apply { show() }
                        return
                    }
                }
            }
        })

    }

    /**
     * Callers reach this from a worker thread, and it starts one more thread of its own; only the
     * final API call and the UI changes are moved back with runOnUiThread.
     */
    private fun requestRecognition() {
        thread {
            var path = picturePath

            // The threshold is 2.2 × 1024 × 1024 bytes, about 2,306,867; smaller files are sent
            // unchanged from picturePath.
            val size = FileHelper.getFileSize(File(picturePath))
            // 超过 2.2MB 时先压缩
            if (size >= 1024 * 1024 * 2.2) {
                // Quality falls as the file grows past the threshold: for a 4.4 MB file it is
                // 2.2 * 100 / 4.4 = 50, and just over 2.2 MB it is near 100.
                val quality = 1024 * 1024 * 2.2 * 100 / size.toInt()
                // The compressed copy gets a fresh generated name in the app's picture folder, so
                // the original file is left intact and picturePath still points at it for display
                // and sharing.
                path =
                    App.getInstance().getPicturePath() + "/" + FileHelper.generateName() + ".jpg"
                ImageUtils.compressImage(
                    picturePath,
                    1f, Bitmap.CompressFormat.JPEG, quality.toInt(), path
                )
            }
            val bytes = FileHelper.readFileBytes(path)

            // An unreadable file ends with an error tip on the top bar, and the screen stays open.
            if (bytes == null) {
                runOnUiThread {
                    dismissLoadingDialog()
                    // 文件错误
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "文件错误")
                }
            } else {
                val base64 = ImageEncoder.encodeBase64(bytes)

                runOnUiThread {
                    Log.e("recognition", "mType:$type")
                    // Both callbacks touch views and call finish, so the request is started from
                    // the UI thread inside runOnUiThread.
                    RecognitionApi.recognize(this@Recognition1Activity, base64, type, object : ResultCallback {
                        override fun onSuccess(result: String) {

                            Log.e("recognition", result)
                            // An empty response shows the empty view and keeps the screen open
                            // without saving anything.
                            if (result.isEmpty()) {
                                findViewById<QMUIEmptyView>(R.id.empty_view).show("识别失败", "未识别到任何数据")
                                return
                            }
                            // Type 5 replies are parsed as RecognitionModel1, which carries a
                            // single result instead of a list.
                            if (type == 5) {
                                val model = Gson().fromJson<RecognitionModel1>(
                                    result,
                                    RecognitionModel1::class.java
                                )
                                // The single item is wrapped in a list so handleResults can filter
                                // and store it the same way as list replies; this happens before
                                // error_code is examined.
                                model.result?.let {
                                    handleResults(arrayListOf(it))
                                }
                                // Both branches treat error_code -1 as success; for any other code
                                // this branch shows the code in the empty view and, unlike the
                                // list branch, leaves the screen open.
                                if (model.error_code != -1) {
                                    findViewById<QMUIEmptyView>(R.id.empty_view).show(
                                        "识别失败(${model.error_code})",
                                        ""
                                    )
                                } else {
                                    findViewById<QMUIEmptyView>(R.id.empty_view).hide()
                                    val item = model.result
                                    if (item != null) {
                                        if (item.equals("非动物") || (item.loadName(type) == "非植物") || (item.loadName(
                                                type
                                            ) == "非果蔬食材") || (item.loadName(type) == "非菜")
                                            || (item.loadName(type) == "非车类") || (item.loadName(
                                                type
                                            ) == "未识别到地标") || (item.loadName(type) == "未识别到货币")
                                        ) {
                                            Toast.makeText(this@Recognition1Activity, "未识别到东西", Toast.LENGTH_SHORT)
                                                .apply { show() }
                                            finish()
                                            return
                                        }
                                    }
                                    // Type 5 banners use onBannerClickChecked, which opens the
                                    // detail dialog only when the item has a lookup name.
                                    findViewById<MyRecognition1>(R.id.recognition).initBanner(
                                        mActivity,
                                        arrayListOf(model.result),
                                        picturePath,
                                        type
                                    ) {
                                        onBannerClickChecked(it)
                                    }
                                    findViewById<MyRecognition1>(R.id.recognition).setIndicator(
                                        findViewById<DrawableIndicator>(R.id.indicator),
                                        false
                                    )
                                }
                            } else {
                                // Every type except 5 is parsed as RecognitionModel, whose result
                                // is a mutable list that handleResults filters in place.
                                val model = Gson().fromJson<RecognitionModel>(
                                    result,
                                    RecognitionModel::class.java
                                )
                                handleResults(model.result)

                                if (model.error_code != -1) {
                                    Toast.makeText(
                                        this@Recognition1Activity,
                                        "未识别到该类别东西:" + model.error_code,
                                        Toast.LENGTH_SHORT
                                    ).apply { show() }
                                    finish()
                                    return
                                }
                                // An empty list, also one that handleResults emptied by dropping
                                // placeholders, keeps the screen open with the empty view, while
                                // an error code closes it.
                                if (model.result.size <= 0) {
                                    Toast.makeText(this@Recognition1Activity, "未识别到该类别东西", Toast.LENGTH_SHORT)
                                        .apply { show() }
                                    findViewById<QMUIEmptyView>(R.id.empty_view).show("识别失败", "")
                                    return
                                }
                                findViewById<QMUIEmptyView>(R.id.empty_view).hide()

                                // 过滤未识别到的结果
                                val removeLists = arrayListOf<RecognitionItemModel>()
                                // Items are collected first and removed afterwards, since removing
                                // while iterating model.result would break the loop; after
                                // handleResults ran, this pass usually finds nothing new.
                                for (it in model.result) {
                                    if ((it.loadName(type) == "非动物") || (it.loadName(type) == "非植物") || (it.loadName(type) == "非果蔬食材") || (it.loadName(type) == "非菜") || (it.loadName(
                                            type
                                        ) == "未识别到地标")
                                        || (it.loadName(type) == "非车类") || (it.loadName(type) == "未识别到货币")
                                    ) {
                                        removeLists.add(it)
                                    }
                                }
                                removeLists.forEach {
                                    model.result.remove(it)
                                }
                                // 过滤后没有数据
                                if (model.result.size == 0) {
                                    Toast.makeText(
                                        this@Recognition1Activity,
                                        "未识别到该类别东西",
                                        Toast.LENGTH_SHORT
                                    ).apply { show() }
                                    finish()
                                    return
                                }

                                // For list results every tap on the banner opens the detail
                                // dialog, without the lookup-name check used for type 5.
                                findViewById<MyRecognition1>(R.id.recognition).initBanner(
                                    mActivity,
                                    model.result,
                                    picturePath,
                                    type
                                ) {
                                    onBannerClick(it)

                                }
                                findViewById<MyRecognition1>(R.id.recognition).setIndicator(
                                    findViewById<DrawableIndicator>(R.id.indicator),
                                    false
                                )
                            }
                        }

                        // Failure leaves the message in the empty view but then closes the screen
                        // right away, so the toast is the user's main feedback.
                        override fun onError(msg: String) {
                            findViewById<QMUIEmptyView>(R.id.empty_view).show("识别失败", msg)

                            Toast.makeText(this@Recognition1Activity, "未识别到该类别东西", Toast.LENGTH_SHORT)
                                .apply { show() }
                            finish()
                        }

                    })
                }
            }
        }
    }

    /**
     * Reads the banner's current model instead of the tapped view, so the dialog follows the page
     * being shown.
     */
    private fun onBannerClickChecked(view: View) {
        val model = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel()
        // A result whose loadLookupName is empty gets no detail dialog when tapped.
        if (model.loadLookupName(type).isNotEmpty()) {
            WebDialog.showWebDialog(mActivity, model.loadName(type))
        }
    }

    private fun onBannerClick(view: View) {
        val model = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel()
        WebDialog.showWebDialog(mActivity, model.loadName(type))
    }

    /**
     * Saved records can still hold placeholder names; tapping such a page closes the screen, and
     * otherwise the dialog opens only when there is a lookup name.
     */
    private fun onHistoryBannerClick(view: View) {
        val model = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel()
        if (model.loadLookupName(type).isNotEmpty() && ((model.loadName(type) == "非动物") || (model.loadName(type) == "非植物")
                    || (model.loadName(type) == "非果蔬食材") || (model.loadName(type) == "非菜")
                    || (model.loadName(type) == "未识别到地标") || (model.loadName(type) == "非车类")
                    || (model.loadName(type) == "未识别到货币"))
        ) {
            finish()
            return
        }
        if (model.loadLookupName(type).isNotEmpty()) {
            WebDialog.showWebDialog(mActivity, model.loadName(type))
        }
    }

    private fun onBackButtonClick(it: View) {
        doOnBackPressed()
    }

    /**
     * finish is posted to the top bar's message queue, so it runs after the current back handling
     * and the base class's own work have returned.
     */
    override fun doOnBackPressed() {
        super.doOnBackPressed()
        findViewById<QMUITopBarLayout>(R.id.topBar).post { finish() }
    }

    /**
     * shareContent is cleared first so repeated taps do not pile up entries; the URL is an
     * encyclopedia item address built from the lookup name of the current page.
     */
    private fun onShareClick(view: View) {
        shareContent.clear()
        val describe: String = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel().loadDes(type)
        val name: String = findViewById<MyRecognition1>(R.id.recognition).getCurrentModel().loadLookupName(type)
        val url = "https://baike.baidu.com/item/$name"
        shareContent.add(describe)
        shareContent.add(url)
        shareContent.add(picturePath)
        shareContent.add(name)
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    /**
     * Mutates the caller's list: placeholder items are removed from it, so callers that check the
     * list afterwards see the filtered size.
     */
    private fun handleResults(results: MutableList<RecognitionItemModel>) {
        if (results.isEmpty()) {
            return
        }
        // 过滤未识别到的结果
        val removeLists = arrayListOf<RecognitionItemModel>()
        for (it in results) {
            Log.e("recognition","----------------it.loadName(mType):${it}.loadName(mType)")
            if ((it.loadName(type) == "非动物") || (it.loadName(type) == "非植物") || (it.loadName(type) == "非果蔬食材") || (it.loadName(type) == "非菜") || (it.loadName(type) == "未识别到地标")
                || (it.loadName(type) == "非车类") || (it.loadName(type) == "未识别到货币")
            ) {
                removeLists.add(it)
            }
        }
        removeLists.forEach {
            results.remove(it)
        }
        // 过滤后没有数据则不保存
        if (results.size == 0) {
            return
        }
        // The parent row is saved first so it has an id that each child RecordItemModel can store
        // in recordId.
        val model = RecordModel()
        model.save()
        Log.e("recordItemData","保存数据")
        val mList = arrayListOf<RecordItemModel>()
        results.forEach {
            val recordItem = RecordItemModel()
            // Items without baike_info or image_url are stored with an empty image string, not
            // null.
            val url = it.baike_info?.image_url ?: ""
            recordItem.img = url
            recordItem.name = it.loadName(type)
            recordItem.des = it.loadDes(type)
            recordItem.score = it.score
            recordItem.recordId = model.getId()
            recordItem.save()
            mList.add(recordItem)
        }
        // Posted only when at least one record was stored.
        EventBus.getDefault().post(RefreshRecordEvent())
    }

    private fun showHistory(results: List<RecordItemModel>) {
        // History pages never show the empty view, even when the stored list is empty.
        findViewById<QMUIEmptyView>(R.id.empty_view).hide()
        findViewById<MyRecognition1>(R.id.recognition).initBanner(
            mActivity,
            convertRecords(results),
            picturePath,
            type
        ) {
            onHistoryBannerClick(it)
        }
        findViewById<MyRecognition1>(R.id.recognition).setIndicator(
            findViewById<DrawableIndicator>(R.id.indicator),
            false
        )
    }

    /**
     * 数据转换
     */
    private fun convertRecords(results: List<RecordItemModel>): MutableList<RecognitionItemModel> {
        // The stored name is written into landmark, name, wineNameCn and currencyName, so each of
        // those fields carries it regardless of type.
        val mList = mutableListOf<RecognitionItemModel>()
        results.forEach {
            val model = RecognitionItemModel()
            model.baike_info = RecognitionItemInfoModel()
            model.baike_info!!.image_url = it.img
            model.landmark = it.name
            model.name = it.name
            model.score = it.score
            model.wineNameCn = it.name
            model.currencyName = it.name
            // For type 6 the saved description is not restored and baike_info keeps only the image
            // URL.
            if (type != 6) {
                model.baike_info!!.description = it.des
            }
            mList.add(model)
        }
        // Posting here also happens on every history view, so listeners are refreshed each time a
        // saved record is opened.
        EventBus.getDefault().post(RefreshRecordEvent())
        return mList
    }

    companion object {
        /** Recognises the picture at path as the given type (Flag 1). */
        @JvmStatic
        fun start(activity: Activity, path: String, type: Int) {
            // Launches a fresh recognition; no Id is sent, so recordId stays 0 and the delete
            // button is hidden.
            activity.startActivity(
                Intent(activity, Recognition1Activity::class.java)
                    .putExtra("Flag", 1).putExtra("Picture", path).putExtra("Type", type)
            )
        }
    }
}
