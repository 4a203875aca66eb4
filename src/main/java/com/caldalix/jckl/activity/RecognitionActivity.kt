/*
 * Shows a picture passed in by path, sends it for recognition and lists the returned items;
 * tapping an item with a non-empty description launches BaikeActivity with that text. init reads
 * the extras, sets up the top bar, image and list, then checks a stored usage count before doing
 * any work. File reading and Base64 encoding run on a background thread, and the recognize call
 * starts back on the UI thread. Its callback hands the JSON to showResult, which fills the
 * adapter.
 */
package com.caldalix.jckl.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.RecognitionResultAdapter
import com.caldalix.jckl.util.SpHelper
import app.ui.network.recognition.ImageEncoder
import app.ui.network.recognition.RecognitionApi
import app.ui.network.recognition.ResultCallback
import app.ui.network.FileHelper
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.entity.RecognitionResult
import com.caldalix.jckl.entity.RecognitionResultItem
import com.google.gson.Gson
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import kotlin.concurrent.thread

class RecognitionActivity : AdActivity() {
    /**
     * Set from the intent in init; a null or empty value closes the screen before anything loads.
     */
    var picturePath: String? = null
    /**
     * Assigned in init only after the extras check passes.
     */
    lateinit var adapter: RecognitionResultAdapter
    /**
     * Holds the last tapped row, set even when that row has no description to open.
     */
    var selectedItem: RecognitionResultItem? = null

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(R.id.topBar)
    private val iv_recognition: ImageView get() = findViewById(R.id.iv_recognition)
    private val recycler_recognition: RecyclerView get() = findViewById(R.id.recycler_recognition)

    override fun init() {
        val title = intent.getStringExtra("Title")
        picturePath = intent.getStringExtra("PicturePath")

        if (picturePath.isNullOrEmpty() || title.isNullOrEmpty()) {
            finish()
            return
        }
        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        Glide.with(this).load(picturePath).into(iv_recognition)
        adapter = RecognitionResultAdapter().apply {
            setOnItemClickListener { _, _, position ->
                selectedItem = getItem(position)
                getItem(position).baike_info?.description?.let {
                    if (it.isNotEmpty()) BaikeActivity.launch(
                        this@RecognitionActivity,
                        it
                    )
                }
            }
        }
        recycler_recognition.layoutManager = LinearLayoutManager(this)
        recycler_recognition.adapter = adapter
        // each recognition increments the stored counter until it reaches 10
        val sp = SpHelper(mContext, "sp")
        // A missing key reads as 1, so on fresh storage the stored value goes 2, 3, … 10 and the
        // limit shows once 10 is read, which allows nine recognitions.
        val time = sp.getInt("times", 1)
        if (time >= 10) sp.showLimit() else {
            // The count is raised before the file is read, so a failed read or request still uses
            // up an attempt.
            sp.put("times", sp.getInt("times", 1) + 1)
            showLoading("正在识别...")
            thread {
                // A null result is treated as a file error, and UI work is posted back with
                // runOnUiThread.
                val bytes: ByteArray? = FileHelper.readFileBytes(picturePath)
                if (bytes == null) {
                    runOnUiThread {
                        dismissLoading()
                        showError(topBar, "文件错误")
                    }
                } else {
                    val img = ImageEncoder.encodeBase64(bytes)
                    runOnUiThread {
                        // Both callback branches dismiss the loading dialog before showing
                        // anything.
                        RecognitionApi.recognize(this, img, 7, object : ResultCallback {
                            override fun onError(msg: String) {
                                dismissLoading()
                                showError(topBar, msg)
                            }

                            override fun onSuccess(result: String) {
                                dismissLoading()
                                showResult(result)
                            }
                        })
                    }
                }
            }
        }
    }

    fun showResult(json: String) {
        try {
            val bean = Gson().fromJson(json, RecognitionResult::class.java)
            // A null or empty result list shows a tip and leaves the list as it was.
            if (bean.result.isNullOrEmpty()) showTip(topBar, "未识别到相关结果")
            else adapter.setNewInstance(bean.result)
        } catch (e: Exception) {
            // A reply that does not parse is told as a failure; the loading dialog has already
            // been dismissed.
            e.printStackTrace()
            showError(topBar, "识别失败")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_recognition

}
