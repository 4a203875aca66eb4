/*
 * A dialog base that sets the subclass's layout in onCreate and then calls initView, so the views
 * exist before initView looks them up.
 */
package common.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getContentViewId(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewId())
        initView()
    }
}
