/*
 * Shows a horizontal list of memorandum texts loaded from LitePal and a horizontal row of four
 * colour swatches, and passes the chosen text and colour to EventBus. initViews must run before
 * any click handler, because it assigns both lateinit adapters and cameraFlag. Tapping a stored
 * entry, or confirming a new entry in the input dialog, builds a MemorandumEvent from the text,
 * the colour adapter's selected colour and cameraFlag. Tapping a swatch builds a
 * MemorandumColorEvent instead. A new text is saved to the database before it is handed to
 * memorandumAdapter.
 */
package tai.mengzhu.circle.fragment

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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.caldalix.jckl.R

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

import tai.mengzhu.circle.R as CircleR
import tai.mengzhu.circle.ad.AdFragment
import tai.mengzhu.circle.adapter.MemorandumAdapter
import tai.mengzhu.circle.adapter.MemorandumColorAdapter
import tai.mengzhu.circle.entity.MemorandumModel
import tai.mengzhu.circle.entity.event.MemorandumColorEvent
import tai.mengzhu.circle.entity.event.MemorandumEvent

class MemorandumFragment(private val cameraMode: Boolean) : AdFragment() {

    private lateinit var memorandumAdapter: MemorandumAdapter
    private lateinit var colorAdapter: MemorandumColorAdapter
    /**
     * This default lasts only until initViews replaces it with the "isCamera" argument or, when
     * there is no arguments bundle, with the constructor's cameraMode.
     */
    private var cameraFlag = true

    /**
     * position indexes the models list built in initViews, so position 1 maps to the first record
     * loaded from the database.
     */
    private fun onMemorandumItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The first item is the "add" entry
        if (position == 0) {
            showAd()
        } else {
            EventBus.getDefault().l(
                MemorandumEvent(
                    (memorandumAdapter.getItem(position) as MemorandumModel).content,
                    colorAdapter.getSelectedColor(), cameraFlag
                )
            )
        }
    }

    private fun onColorItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        colorAdapter.setSelectedPosition(position)
        // The event carries the constructor's cameraMode value, together with the colour at the
        // position just selected.
        EventBus.getDefault().l(MemorandumColorEvent(colorAdapter.getSelectedColor(), cameraMode))
    }

    private fun showAddDialog() {
        val mDialog = Dialog(mContext, R.style.CustomDialog)
        mDialog.setContentView(R.layout.dialog_input)
        mDialog.findViewById<TextView>(CircleR.id.E).text = "自定义备忘录"
        mDialog.findViewById<EditText>(CircleR.id.b).hint = "请输入备忘录"
        mDialog.findViewById<TextView>(CircleR.id.B).setOnClickListener { onCancelClick(mDialog, it) }
        mDialog.findViewById<TextView>(CircleR.id.C).setOnClickListener { onConfirmClick(mDialog, it) }
        mDialog.show()
    }

    private fun onCancelClick(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    private fun onConfirmClick(dialog: Dialog, view: View) {
        val text = dialog.findViewById<EditText>(CircleR.id.b).text.toString()
        // Empty input leaves the dialog open and shows a toast. Whitespace-only text is not empty
        // here, so it is accepted.
        if (text.isEmpty()) {
            Toast.makeText(context, "请输入备忘录！", Toast.LENGTH_SHORT).show()
        } else {
            dialog.dismiss()
            val model = MemorandumModel()
            model.content = text
            // The record is persisted before it reaches the adapter, so LitePal.findAll returns it
            // the next time initViews runs.
            model.save()
            memorandumAdapter.d(model)
            EventBus.getDefault().l(MemorandumEvent(text, colorAdapter.getSelectedColor(), cameraFlag))
        }
    }

    override fun getLayoutId() = R.layout.fragment_memorandum

    override fun initViews() {
        // Bundle.getBoolean returns false when the key is absent from a bundle that exists, so the
        // fallback to cameraMode applies only when arguments is null.
        cameraFlag = arguments?.getBoolean("isCamera") ?: cameraMode
        val models = ArrayList<MemorandumModel>()
        // A blank model sits at index 0 ahead of the stored records, which is why item clicks
        // treat position 0 specially.
        models.add(MemorandumModel())
        models.addAll(LitePal.findAll(MemorandumModel::class.java))
        memorandumAdapter = MemorandumAdapter(models)
        memorandumAdapter.Y { adapter, view, position ->
            onMemorandumItemClick(
                adapter,
                view,
                position
            )
        }
        requireView().findViewById<RecyclerView>(CircleR.id.u).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(CircleR.id.u).adapter = memorandumAdapter

        // The order of this list fixes the index that setSelectedPosition receives. For example,
        // tapping position 1 selects Color.BLACK.
        colorAdapter = MemorandumColorAdapter(
            mutableListOf(
                Color.WHITE, Color.BLACK, Color.parseColor("#FF1414"), Color.parseColor(
                    "#1678FF"
                )
            )
        )
        colorAdapter.Y { adapter, view, position ->
            onColorItemClick(
                adapter,
                view,
                position
            )
        }
        requireView().findViewById<RecyclerView>(CircleR.id.v).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(CircleR.id.v).adapter = colorAdapter
        (requireView().findViewById<RecyclerView>(CircleR.id.v).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun onAddClick() {
        // The super call runs first, and the input dialog opens after it returns.
        super.onAddClick()
        showAddDialog()
    }

    companion object {
        /**
         * cameraMode is stored twice: it goes to the constructor and into the "isCamera" argument
         * that initViews reads back.
         */
        fun getInstance(cameraMode: Boolean): MemorandumFragment {
            return MemorandumFragment(cameraMode).apply {
                arguments = Bundle().apply {
                    putBoolean("isCamera", cameraMode)
                }
            }
        }
    }
}
