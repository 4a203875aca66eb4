/*
 * Asks for runtime permissions and reports the answer to one callback. When every permission is
 * already held, onGranted runs at once. Otherwise a QMUI dialog shows the reason, and cancelling
 * it reports onDenied. Confirming adds a headless RequestFragment, which launches the system
 * request and reports to the same callback.
 */
package app.common.core.base.permission.util

import android.app.Activity
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/** Explains why, then asks for permissions; the answer goes to the callback. */
object PermissionHelper {

    interface PermissionCallback {
        fun onGranted()
        /**
         * Empty by default, so callers may handle only success.
         */
        fun onDenied() {}
    }

    @JvmStatic
    fun requestPermission(activity: Activity, reason: String, callback: PermissionCallback, vararg permissions: String) {
        // Returns before any dialog is shown when every permission is already held.
        if (XXPermissions.isGranted(activity, *permissions)) return callback.onGranted()
        QMUIDialog.MessageDialogBuilder(activity)
            .setTitle("权限申请")
            .setMessage(reason)
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
                callback.onDenied()
            }
            .addAction("去授权") { dialog, _ ->
                dialog.dismiss()
                val request = RequestFragment()
                request.callback = callback
                // The permissions go in the fragment's arguments, which onCreate reads to launch
                // the request.
                request.arguments = Bundle().apply { putStringArray("permissions", arrayOf(*permissions)) }
                (activity as FragmentActivity).supportFragmentManager.beginTransaction().add(request, "permission").commitNow()
            }
            .show()
    }

    /** Asks the system once and hands the answer on. */
    class RequestFragment : Fragment() {
        var callback: PermissionCallback? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            parentFragmentManager.beginTransaction().remove(this).commit()
            // The fragment removes itself first. Granted needs a non-empty result with every
            // permission true, so a single denial counts as denied.
            if (result.isNotEmpty() && result.values.all { it }) callback?.onGranted() else callback?.onDenied()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            launcher.launch(requireArguments().getStringArray("permissions"))
        }
    }
}
