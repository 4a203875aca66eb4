/*
 * Base activity for the screens here. onCreate stores the activity under four alias fields, sets
 * the layout from getLayoutId, can switch to dark status-bar text, binds ButterKnife views and
 * registers with EventBus when the class has an @Subscribe method, and only then calls init.
 * Inside init, subclasses therefore see bound views and a live subscription; onDestroy unregisters
 * under the same check. The many show and loading methods are aliases over one tip-dialog helper
 * and the ThisUtils loading calls, and the top-level helpers are shared with BaseFragment.
 */
package com.caldalix.jckl.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import com.caldalix.jckl.util.ThisUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context
    lateinit var mActivity: AppCompatActivity

    /** The same two, under the names the Java screens use. */
    lateinit var context: Context
    lateinit var activity: Activity

    protected abstract fun getLayoutId(): Int

    protected abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        mActivity = this
        context = this
        activity = this
        // The layout is set before ButterKnife.bind and init, since both look views up in it.
        setContentView(getLayoutId())
        if (isStatusTextDark()) QMUIStatusBarHelper.setStatusBarLightMode(this)
        ButterKnife.bind(this)
        // Checked first because EventBus.register throws for a class with no @Subscribe method;
        // registering before init means events posted while init runs already arrive.
        if (hasSubscribers(this)) EventBus.getDefault().register(this)
        init()
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, under the same check as registration.
        if (hasSubscribers(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    open fun isStatusTextDark(): Boolean = false

    open fun isSwipeBackEnabled(): Boolean = true

    override fun onBackPressed() = doOnBackPressed()

    /**
     * Back presses go through doOnBackPressed so a subclass can intercept them; the default runs
     * the platform back behaviour.
     */
    open fun doOnBackPressed() = super.onBackPressed()

    fun exitPage() = finish()

    fun showLoading(msg: String = "") = ThisUtils.showLoading(this, msg, false)

    fun showLoadingDialog(msg: String) = showLoading(msg)

    /**
     * Every loading alias ends in ThisUtils.showLoading or this method; it is open so a screen can
     * add to it.
     */
    open fun dismissLoading() = ThisUtils.dismissLoading()

    fun hideLoading() = dismissLoading()

    fun dismissLoadingDialog() = dismissLoading()

    /**
     * Warnings and plain messages use the info icon; the message-only forms anchor the tip on the
     * window's decor view.
     */
    fun showTip(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO)

    fun showMessage(view: View, msg: String) = showTip(view, msg)

    fun showMessage(msg: String) = showTip(window.decorView, msg)

    fun showWarning(view: View, msg: String) = showTip(view, msg)

    fun showError(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL)

    fun showErrorTip(view: View, msg: String) = showError(view, msg)

    fun showFailTip(view: View, msg: String) = showError(view, msg)

    fun showErrorMessage(msg: String) = showError(window.decorView, msg)

    fun showSuccess(view: View, msg: String) = showTipDialog(view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS)

    fun showSuccessTip(view: View, msg: String) = showSuccess(view, msg)
}

/** A short tip dialog that closes itself after 1.5 s. */
fun showTipDialog(view: View, msg: String, iconType: Int) {
    val dialog = QMUITipDialog.Builder(view.context).setIconType(iconType).setTipWord(msg).create()
    dialog.show()
    // Posting on the anchor view runs the dismiss on its UI thread 1500 ms later.
    view.postDelayed({ dialog.dismiss() }, 1500)
}

/** EventBus refuses a subscriber without a @Subscribe method. */
fun hasSubscribers(target: Any): Boolean =
    target.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
