/*
 * Runs a test screen whose buttons open a media picker for default, image, video or audio
 * selection and show what was picked. Each button has its own nested listener that ignores quick
 * repeat taps. A listener then either launches the picker at once or stores a type in
 * pendingAction and calls back into the fragment. The launcher is registered in onAttach and sends
 * every result to onPickerResult, which branches on the request code used at launch.
 * launchPendingAction, posted from onFirstVisible, launches any stored pendingAction and then
 * clears it.
 */
package com.caldalix.jckl.fragment

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher

import com.bumptech.glide.Glide
import com.caldalix.jckl.R.id
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdFragment
import com.caldalix.jckl.util.DebugLog
import com.caldalix.jckl.util.click.ViewClickTimeTag
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each type is also the picker's request code, so onPickerResult can tell which launch a result
 * belongs to; the same values fill pendingAction.
 */
private const val PICKER_TYPE_DEFAULT = 1
private const val PICKER_TYPE_IMAGE = 2
private const val PICKER_TYPE_VIDEO = 3
private const val PICKER_TYPE_AUDIO = 4

class TestFragment : AdFragment() {

    /**
     * Assigned in onAttach; any launch before attach throws UninitializedPropertyAccessException.
     * The nested listeners reach it through their fragment reference.
     */
    private lateinit var pickerMedia : ActivityResultLauncher<MediaPickerParameter>
    /**
     * Holds a PICKER_TYPE_* value set by the Vip listeners until launchPendingAction consumes it
     * and puts it back to -1.
     */
    private var pendingAction = -1 // -1: 无, 1: 默认, 2: 图片, 3: 视频

    override fun getLayoutResId(): Int {
        return R.layout.fragment_test
    }

    /**
     * Each button gets a listener with a 200 ms window plus this fragment, because the nested
     * listener classes have no outer instance of their own.
     */
    override fun initViews() {
        requireView().findViewById<QMUITopBarLayout>(id.topBar).p(R.string.app_name)
        // 直接绑定内部类监听器
        requireView().findViewById<Button>(id.btn_picker1).apply {
            setOnClickListener(PickerDefaultClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_picker2).apply {
            setOnClickListener(PickerImageClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_picker3).apply {
            setOnClickListener(PickerVideoClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_picker4).apply {
            setOnClickListener(PickerAudioClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_vip1).apply {
            setOnClickListener(VipOneClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_vip2).apply {
            setOnClickListener(VipTwoClickListener(this, 200, this@TestFragment))
        }

        requireView().findViewById<Button>(id.btn_vip3).apply {
            setOnClickListener(VipThreeClickListener(this, 200, this@TestFragment))
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()

        // Posting to the top bar's queue runs the launch after the main-thread work already
        // queued, not inside onFirstVisible itself.
        requireView().findViewById<QMUITopBarLayout>(id.topBar).post {
            launchPendingAction()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here puts the call ahead of the lifecycle point after which AndroidX rejects
        // registerForActivityResult.
        pickerMedia = registerForActivityResult(MediaPickerContract(),
            { onPickerResult(it) })
    }

    /**
     * 根据保存的 pendingAction 自动调用对应的 launcher.launch
     * 若无待执行操作（-1）则直接返回
     */
    private fun launchPendingAction() {

        if (pendingAction == -1) {
            return // 无待执行操作
        }

        // Only types 1 to 3 have a branch. Any other value, such as PICKER_TYPE_AUDIO, launches
        // nothing but is still cleared below.
        when (pendingAction) {
            PICKER_TYPE_DEFAULT ->
                pickerMedia.launch(MediaPickerParameter()
                    .requestCode(PICKER_TYPE_DEFAULT))
            // Allows up to 9 images; the also block logs only after launch has returned.
            PICKER_TYPE_IMAGE ->
                pickerMedia.launch(MediaPickerParameter().max(9)
                    .requestCode(PICKER_TYPE_IMAGE)
                )
                    .also {
                    DebugLog.log("Edit")
                }
            // Requires between 2 and 9 videos.
            PICKER_TYPE_VIDEO ->
                pickerMedia.launch(MediaPickerParameter().video().min(2).max(9)
                    .requestCode(PICKER_TYPE_VIDEO))
        }

        // 重置状态
        pendingAction = -1
    }

    /**
     * A result with isPicker false is dropped; otherwise the request code set at launch chooses
     * the branch.
     */
    private fun onPickerResult(it: MediaPickerResult) {
        if (it.isPicker) {
            when (it.requestCode) {
                PICKER_TYPE_DEFAULT -> {
                    // Only the first path is shown and loaded into the preview, even if more items
                    // came back.
                    showTip(requireView().findViewById<QMUITopBarLayout>(id.topBar), it.firstPath)
                    Glide.with(this@TestFragment).load(it.firstPath).into(requireView().findViewById<ImageView>(id.ivTestImage))
                }

                PICKER_TYPE_IMAGE -> {
                    showTip(requireView().findViewById<QMUITopBarLayout>(id.topBar), "选择了" + it.size() + "张图片")
                    // Loads the last item picked: with 3 images, size() is 3 and index 2 is read.
                    Glide.with(this@TestFragment).load((it.data?.get(it.size() - 1) as MediaModel).path).into(requireView().findViewById<ImageView>(id.ivTestImage))
                }

                PICKER_TYPE_VIDEO -> {
                    // Video and audio results only report their count; nothing is loaded into the
                    // image view.
                    showTip(requireView().findViewById<QMUITopBarLayout>(id.topBar), "选择了" + it.size() + "个视频")
                }

                PICKER_TYPE_AUDIO -> {
                    showTip(requireView().findViewById<QMUITopBarLayout>(id.topBar), "选择了" + it.size() + "个音频")
                }
            }
        }
    }

    // 点击监听器：间隔不足 timeInterval 毫秒的重复点击被忽略（Checkable 视图除外）
    class PickerDefaultClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // Example with the last click recorded at 1000 ms: a tap at 1150 gives 150, which is
            // not above 200, so it is ignored. A tap at 1201 passes. A Checkable target passes on
            // every tap.
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                // The time is stored before launching, so a tap that arrives while the launch runs
                // is measured against this one.
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                fragment.pickerMedia.launch(MediaPickerParameter()
                    .requestCode(PICKER_TYPE_DEFAULT))
                }
            }
        }
    }

    class PickerImageClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // Uses the same timing rule as the default listener; the per-view time is kept through
            // ViewClickTimeTag on target, not on v.
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                fragment.pickerMedia.launch(MediaPickerParameter().max(9).requestCode(PICKER_TYPE_IMAGE))
                }
            }
        }
    }

    class PickerVideoClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                // Sends the same video limits as the pending-action path, so both routes return
                // PICKER_TYPE_VIDEO results.
                fragment.pickerMedia.launch(MediaPickerParameter().video().min(2).max(9).requestCode(PICKER_TYPE_VIDEO))
                }
            }
        }
    }

    class PickerAudioClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                // Audio picking is only reachable from this button: 2 to 9 items in a single
                // column, and its result is handled by the audio branch.
                fragment.pickerMedia.launch(MediaPickerParameter().audio().min(2).max(9).spanCount(1).requestCode(PICKER_TYPE_AUDIO))
                }
            }
        }
    }

    class VipOneClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                    // Only stores the type and calls the fragment; the picker opens only when
                    // launchPendingAction later reads this value.
                    fragment.pendingAction = PICKER_TYPE_DEFAULT
                    fragment.triggerPendingLoad()
                }
            }
        }
    }

    class VipTwoClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                    // Sets the image type, which launchPendingAction opens with a 9-item limit and
                    // the "Edit" log.
                    fragment.pendingAction = PICKER_TYPE_IMAGE
                    fragment.triggerPendingLoadByTag("Edit")
                }
            }
        }
    }

    class VipThreeClickListener(
        private val target: View,
        private val timeInterval: Long = 200,
        private val fragment: TestFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - ViewClickTimeTag.getLastClickTime(target) > timeInterval || target is Checkable) {
                ViewClickTimeTag.setLastClickTime(target, currentClickTime)

                (target as Button).apply {
                    // Sets the video type, whose pending launch also asks for 2 to 9 videos; the 5
                    // is passed through as written.
                    fragment.pendingAction = PICKER_TYPE_VIDEO
                    fragment.triggerPendingLoadByType(5)
                }
            }
        }
    }



}
