/*
 * Shows nine sticker template images in a three-column grid and opens the template dialog for the
 * tapped one. Position 0 opens Model0Dialog at once; any other position is stored in selectedModel
 * and showAd is called, after which onVisible opens the matching Model1Dialog to Model8Dialog.
 * selectedModel is the state that carries the tapped position from the click listener to
 * onVisible. cameraMode comes from the arguments and is passed to every dialog.
 */
package com.caldalix.jckl.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdFragment
import com.caldalix.jckl.view.model.Model0Dialog
import com.caldalix.jckl.view.model.Model1Dialog
import com.caldalix.jckl.view.model.Model2Dialog
import com.caldalix.jckl.view.model.Model3Dialog
import com.caldalix.jckl.view.model.Model4Dialog
import com.caldalix.jckl.view.model.Model5Dialog
import com.caldalix.jckl.view.model.Model6Dialog
import com.caldalix.jckl.view.model.Model7Dialog
import com.caldalix.jckl.view.model.Model8Dialog

class ModelFragment : AdFragment {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Starts at 0, and tapping position 0 also leaves it at 0, so onVisible then opens no dialog.
     */
    private var selectedModel: Int = 0
    private val defaultCamera: Boolean
    private var cameraMode: Boolean

    @JvmOverloads constructor(defaultCamera: Boolean = true) {
        this.defaultCamera = defaultCamera
        this.cameraMode = true
    }

    override fun getLayoutId(): Int = R.layout.fragment_model

    override fun initData() {
        // A null arguments falls back to defaultCamera; a Bundle without the key gives false.
        cameraMode = arguments?.getBoolean("isCamera") ?: defaultCamera
        val modelAdapter = ModelAdapter()
        // The list index is the dialog number: item01 at position 0 opens Model0Dialog, item09 at
        // position 8 opens Model8Dialog.
        modelAdapter.setList(arrayListOf(
            R.mipmap.ic_sticker2_item01,
            R.mipmap.ic_sticker2_item02,
            R.mipmap.ic_sticker2_item03,
            R.mipmap.ic_sticker2_item04,
            R.mipmap.ic_sticker2_item05,
            R.mipmap.ic_sticker2_item06,
            R.mipmap.ic_sticker2_item07,
            R.mipmap.ic_sticker2_item08,
            R.mipmap.ic_sticker2_item09
        ))
        (findViewCached(R.id.recycler_sticker2) as RecyclerView).layoutManager = GridLayoutManager(context, 3)
        (findViewCached(R.id.recycler_sticker2) as RecyclerView).adapter = modelAdapter
        modelAdapter.setOnItemClickListener { _, _, position ->
            selectedModel = position
            if (position == 0) {
                Model0Dialog(mActivity, cameraMode).show()
            } else {
                showAd()
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        // After the ad a choice from 1 to 8 asked for; position 0 has no case, as it needs no ad.
        showSelectedModel()
    }

    private fun showSelectedModel() {
        // Any value outside 1 to 8, including 0, matches no branch and shows nothing.
        when (selectedModel) {
            1 -> Model1Dialog(mActivity, cameraMode).show()
            2 -> Model2Dialog(mActivity, cameraMode).show()
            3 -> Model3Dialog(mActivity, cameraMode).show()
            4 -> Model4Dialog(mActivity, cameraMode).show()
            5 -> Model5Dialog(mActivity, cameraMode).show()
            6 -> Model6Dialog(mActivity, cameraMode).show()
            7 -> Model7Dialog(mActivity, cameraMode).show()
            8 -> Model8Dialog(mActivity, cameraMode).show()
        }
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
        fun newInstance(isCamera: Boolean): ModelFragment {
            val fragment = ModelFragment(isCamera)
            val bundle = Bundle()
            bundle.putBoolean("isCamera", isCamera)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Items are drawable resource ids, bound directly as images.
     */
    class ModelAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_model) {
        /** 绑定图片，第 0 项隐藏 iv_item2。 */
        override fun convert(holder: BaseViewHolder, item: Int) {
            holder.setImageResource(R.id.iv_item1, item)
            // getItemPosition searches by value, so with nine distinct ids only item01 at index 0
            // hides iv_item2.
            holder.setGone(R.id.iv_item2, getItemPosition(item) == 0)
        }
    }
}
