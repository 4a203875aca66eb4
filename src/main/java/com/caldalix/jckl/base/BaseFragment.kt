/*
 * Base fragment: onCreateView inflates getLayoutId without attaching it. onViewCreated stores the
 * host activity under four alias fields, binds ButterKnife to the view, registers with EventBus
 * when an @Subscribe method exists, then calls initView, setupViews and initData in that order.
 * onDestroyView unregisters under the same check, so the subscription lasts only while the view
 * exists.
 */
package com.caldalix.jckl.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.ButterKnife
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context
    lateinit var mActivity: FragmentActivity

    /** The same two, as fields under the names the Java pages use. */
    @JvmField
    var context: Context? = null

    @JvmField
    var activity: FragmentActivity? = null

    protected abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun setupViews() {}

    open fun initData() {}

    /** The gate before a tool page opens (no ad here); onViewReady follows. */
    fun routeToTarget(target: String) = onViewReady()

    open fun onViewReady() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireActivity throws when the fragment is not attached; by onViewCreated it is
        // attached.
        mActivity = requireActivity()
        mContext = mActivity
        activity = mActivity
        context = mActivity
        ButterKnife.bind(this, view)
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
        initView()
        setupViews()
        initData()
    }

    override fun onDestroyView() {
        if (hasSubscribers(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun showTip(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO)

    fun showError(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL)

    fun showSuccess(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
}
