/*
 * Shows a popup attached to an anchor that lists six fixed type labels, is exactly as wide as the
 * anchor and opens with a vertical expand animation. onCreate builds a list with rounded, clipped
 * corners and marks initialPosition as selected. A tap then moves the selection, passes the index
 * and label to onSelect and dismisses the popup. The labels sit in the companion object, so they
 * are shared by all instances and can be read without one.
 */
package com.caldalix.jckl.dialog

import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.TypeSelectAdapter
import com.caldalix.jckl.R
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.AttachPopupView

class FishTypePopupView(
    context: Context,
    private val anchorWidth: Int,
    private val initialPosition: Int,
    private val onSelect: (position: Int, value: String) -> Unit
) : AttachPopupView(context) {

    companion object {
        /**
         * The order of these items sets the index passed to onSelect and the index expected as
         * initialPosition.
         */
        val typeData = arrayListOf("湖泊", "水库", "江河", "野塘", "野钓", "黑坑")
    }

    /**
     * Assigned in onCreate and used by the click listener, so it must not be read before onCreate
     * runs.
     */
    private lateinit var adapter: TypeSelectAdapter

    /**
     * Both this and getPopupWidth return anchorWidth, so the popup can be no wider or narrower
     * than the anchor.
     */
    override fun getMaxWidth(): Int {
        return anchorWidth
    }

    override fun getPopupAnimator(): PopupAnimator {
        return VerticalExpandAnimator(getPopupContentView(), getAnimationDuration())
    }

    override fun getPopupWidth(): Int {
        return anchorWidth
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. This assignment replaces any
        // other visibility flags set on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //改变状态栏字体颜色为黑色
            dialog?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onCreate() {
        super.onCreate()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        val cornerRadius = resources.getDimensionPixelOffset(R.dimen.def_corner_radius).toFloat()
        // The outline rounds all four corners with def_corner_radius. clipToOutline below makes
        // the list's rows clip to it.
        recyclerView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        recyclerView.clipToOutline = true
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = TypeSelectAdapter()
        adapter.setDefaultPosition(initialPosition)
        recyclerView.adapter = adapter
        adapter.setList(typeData)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setSelectedPosition(position)
            // The position indexes typeData directly because the adapter was given the same list.
            // For example, tapping the third row reports (2, typeData[2]).
            onSelect.invoke(position, typeData[position])
            dismiss()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_fish_type
    }
}
