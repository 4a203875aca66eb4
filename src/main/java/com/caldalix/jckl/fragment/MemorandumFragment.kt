/*
 * Shows a horizontal strip of saved memo texts and a strip of four colors, and posts a
 * MemorandumEvent or MemorandumColorEvent on the default EventBus when either is tapped. The first
 * tile is an empty placeholder that calls showAd, and onVisible then opens an input dialog;
 * confirmed text is saved with LitePal, appended to the strip and posted. The color adapter's
 * selection is state shared by every posted MemorandumEvent. showInputDialog reads both lateinit
 * adapters, so it needs initData to have run first.
 */
package com.caldalix.jckl.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdFragment
import com.caldalix.jckl.adapter.MemorandumAdapter
import com.caldalix.jckl.adapter.MemorandumColorAdapter
import com.caldalix.jckl.entity.MemorandumModel
import com.caldalix.jckl.entity.event.MemorandumColorEvent
import com.caldalix.jckl.entity.event.MemorandumEvent
import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

class MemorandumFragment : AdFragment {
    /**
     * Maps view ids to views already found, so repeated lookups skip the tree walk; emptied in
     * onDestroyView so no view of a destroyed tree is kept.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private lateinit var memorandumAdapter: MemorandumAdapter
    private lateinit var colorAdapter: MemorandumColorAdapter
    /**
     * Used only when arguments is null; a Bundle lacking the "isCamera" key yields false instead.
     */
    private val defaultCamera: Boolean
    private var cameraMode: Boolean

    /**
     * Also yields the no-argument constructor used when the fragment is recreated; then
     * defaultCamera is true and the restored arguments decide cameraMode.
     */
    @JvmOverloads constructor(defaultCamera: Boolean = true) {
        this.defaultCamera = defaultCamera
        // Holds true only until initData reads the arguments.
        this.cameraMode = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_memorandum

    override fun initData() {
        cameraMode = arguments?.getBoolean("isCamera") ?: defaultCamera
        // Index 0 is a blank model, so stored memos start at position 1; with two saved memos the
        // list has three entries.
        val liteData = arrayListOf<MemorandumModel>()
        liteData.add(MemorandumModel())
        liteData.addAll(LitePal.findAll(MemorandumModel::class.java))
        memorandumAdapter = MemorandumAdapter(liteData).apply {
            // colorAdapter is assigned below, but this lambda reads it only on a tap, after
            // initData has finished.
            setOnItemClickListener { adapter, _, position ->
                if (position == 0) {
                    showAd()
                } else {
                    EventBus.getDefault().post(
                        MemorandumEvent(
                            (adapter.getItem(position) as MemorandumModel).content,
                            colorAdapter.getSelectedColor(),
                            cameraMode
                        )
                    )
                }
            }
        }
        (findViewCached(R.id.recycler_sticker1) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findViewCached(R.id.recycler_sticker1) as RecyclerView).adapter = memorandumAdapter

        // A color's position in this list is the index setSelectedPosition receives, so reordering
        // changes which color a tile sends.
        colorAdapter = MemorandumColorAdapter(
            arrayListOf(
                Color.WHITE,
                Color.BLACK,
                Color.parseColor("#FF1414"),
                Color.parseColor("#1678FF")
            )
        ).apply {
            // Selection is updated before getSelectedColor is read, so the event carries the newly
            // tapped color.
            setOnItemClickListener { _, _, position ->
                setSelectedPosition(position)
                // Sends cameraMode, as the memorandum click does; it is read from the arguments,
                // which a restored fragment keeps.
                EventBus.getDefault().post(MemorandumColorEvent(getSelectedColor(), cameraMode))
            }
        }
        (findViewCached(R.id.recycler_sticker1_color) as RecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        (findViewCached(R.id.recycler_sticker1_color) as RecyclerView).adapter = colorAdapter
        ((findViewCached(R.id.recycler_sticker1_color) as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun onVisible() {
        super.onVisible()
        // After the ad the add tile asked for, the input dialog opens.
        showInputDialog()
    }

    private fun showInputDialog() {
        // A new dialog is built on each call, so the input field always starts empty.
        val dialog = Dialog(mActivity, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_input)

        dialog.findViewById<TextView>(R.id.tv_title).text = "自定义备忘录"
        dialog.findViewById<EditText>(R.id.et_content).hint = "请输入备忘录"

        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }

        dialog.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val text = dialog.findViewById<EditText>(R.id.et_content).text.toString()
            // Only an empty string is refused; the dialog stays open and text made only of spaces
            // passes.
            if (text.isEmpty()) {
                Toast.makeText(context, "请输入备忘录！", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                val model = MemorandumModel().apply { this.content = text }
                // Saved before being shown, so the memo reappears when initData next loads the
                // table; addData puts it after the placeholder and existing memos.
                model.save()
                memorandumAdapter.addData(model)
                EventBus.getDefault().post(MemorandumEvent(text, colorAdapter.getSelectedColor(), cameraMode))
            }
        }

        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /** 清除所有 Fragment View 缓存引用 */
    private fun clearViewCache() {
        viewCache.clear()
    }

    /** 缓存版 findViewById，避免重复的 View 树遍历 */
    private fun findViewCached(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    companion object {
        /**
         * The flag goes both to the constructor and into the arguments, so a restored instance
         * reads the same value in initData.
         */
        fun newInstance(isCamera: Boolean): MemorandumFragment {
            val fragment = MemorandumFragment(isCamera)
            val bundle = Bundle()
            bundle.putBoolean("isCamera", isCamera)
            fragment.arguments = bundle
            return fragment
        }
    }
}
