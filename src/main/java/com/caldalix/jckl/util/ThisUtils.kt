/*
 * Keeps shared app state and small helpers in one singleton: location and weather fields that
 * other code reads and writes, a lookup from a numeric code string to a drawable, filtering of
 * comma-separated local image paths, and degree formatting. The loading and tip dialogs each keep
 * one current instance in a field. Showing a new one first dismisses any that is still visible,
 * and dismissLoading clears its slot afterwards.
 */
package com.caldalix.jckl.util

import android.content.Context

import com.caldalix.jckl.App
import com.caldalix.jckl.R
import com.caldalix.jckl.entity.WeatherNetModel
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.m7.imkfsdk.utils.FileUtils

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

object ThisUtils {
    var loadingDialog: QMUITipDialog? = null
    var alertDialog: QMUIDialog? = null
    var province = ""
    var longitude = ""
    var district = ""
    var weatherModel: WeatherNetModel? = null
    var address = ""
    var latitude = ""

    /** The located city. */
    var city = ""

    /** The located coordinates as text, for when there is no address. */
    var fallbackLocation = ""

    /**
     * Returns fallbackLocation as it is, which stays an empty string until something assigns it.
     */
    fun getFallbackTip(): String = fallbackLocation

    fun getWeatherIconRes(img : String): Int {
        // 天气图标
        val code = img.toIntOrNull() ?: 99
        return when (code) {
            0 -> R.drawable.ic_100
            1 -> R.drawable.ic_101
            2 -> R.drawable.ic_104
            3 -> R.drawable.ic_timeweather_shanxi
            4 -> R.drawable.ic_timeweather_duoyunjian
            5 -> R.drawable.ic_qing
            6 -> R.drawable.ic_timeweather_shachenzhuan
            7, 19, 21 -> R.drawable.ic_xiaoyu
            8, 22 -> R.drawable.ic_timeweather_zhongyu
            9, 23 -> R.drawable.ic_timeweather_dayu
            10, 24  -> R.drawable.ic_102
            11, 25 -> R.drawable.ic_103
            12 -> R.drawable.ic_qian
            13, 26, 14 -> R.drawable.qian_shachen
            15 -> R.drawable.ic_timeweather_yangchen
            16, 27 -> R.drawable.ic_timeweather_fuchen
            17, 28 -> R.drawable.ic_106
            18 -> R.drawable.ic_107
            20 -> R.drawable.ic_consecutive_tornado
            29 -> R.drawable.ic_mongbuduo
            30 -> R.drawable.ic_timeweather_dangbaofeng
            31 -> R.drawable.ic_consecutive_tornado
            32, 49, 57, 58 -> R.drawable.ic_timeweather_w0
            39 -> R.drawable.ic_timeweather_feng
            53,54,55,56 -> R.drawable.ic_timeweather_mai
            301 -> R.drawable.ic_xiaoyu
            302 -> R.drawable.qian_shachen
            else -> R.drawable.ic_999
        }
    }

    @JvmStatic
    fun parseImagePaths(imgUrl : String) : ArrayList<String> {
        val imgList = ArrayList<String>()
        // Empty input returns an empty list at once, without checking files or permissions.
        if (imgUrl.isEmpty()) {
            return imgList
        }
        if (imgUrl.contains(",")) {
            // Each piece is checked on its own, so "a.jpg,,b.jpg" skips the empty middle entry.
            // Nothing is trimmed, so a space after a comma stays part of the path.
            val images = imgUrl.split(",")
            if (images.isNotEmpty()) {
                for (image in images) {
                    // A path is kept only when the file exists and at least one of the two storage
                    // permissions is granted, so with neither granted the result is empty.
                    if (image.isNotEmpty() && FileUtils.isExists(image) && (XXPermissions.isGranted(App.getContext(), Permission.READ_EXTERNAL_STORAGE) || XXPermissions.isGranted(
                            App.getContext(), Permission.MANAGE_EXTERNAL_STORAGE))) {
                        imgList.add(image)
                    }
                }
            }
        } else {
            if (FileUtils.isExists(imgUrl) && (XXPermissions.isGranted(App.getContext(), Permission.READ_EXTERNAL_STORAGE) || XXPermissions.isGranted(
                    App.getContext(), Permission.MANAGE_EXTERNAL_STORAGE))) {
                imgList.add(imgUrl)
            }
        }
        return imgList

    }

    fun showLoading(mContext: Context, msg: String, cancelable: Boolean) {
        // Only one loading dialog is tracked: a visible old one is dismissed before the field is
        // overwritten by the new one.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        val builder = QMUITipDialog.Builder(mContext)
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        builder.setTipWord(msg)
        loadingDialog = builder.create(cancelable)
        loadingDialog?.show()
    }

    fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
        // The field is cleared even when the dialog was not showing, so it never refers to a
        // finished dialog.
        loadingDialog = null
    }

    fun showTip(
        mContext: Context, msg: String,
        cancelable: Boolean = true, optionBtn: String = "",
        optionCallback: () -> Unit = {}
    ) {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog?.dismiss()
        }
        val builder = QMUIDialog.MessageDialogBuilder(mContext)
        builder.setTitle("温馨提示")
        builder.setMessage(msg)
        // The same flag controls both back-press and outside-touch dismissal.
        builder.setCancelable(cancelable)
        builder.setCanceledOnTouchOutside(cancelable)
        // The extra button is added before the close button, and only when a label is given. Its
        // handler dismisses the dialog before it runs optionCallback.
        if (optionBtn.isNotEmpty()) {
            builder.addAction(optionBtn, object : QMUIDialogAction.ActionListener {
                override fun onClick(dialog: QMUIDialog?, which: Int) {
                    dialog?.dismiss()
                    optionCallback.invoke()
                }
            })
        }
        // This action is always added and only dismisses the dialog, without calling
        // optionCallback.
        builder.addAction("关闭", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog?, which: Int) {
                dialog?.dismiss()
            }
        })

        // This stores the built dialog in alertDialog and shows it.
        alertDialog = builder.create()
        alertDialog?.show()
    }

    /**
     * Splits decimal degrees into degrees, minutes and seconds. The whole value is rounded to
     * seconds first, so 60 seconds carry into the minute and 60 minutes into the degree. For
     * example, 12.3456 is 44444.16 seconds, which rounds to 44444, so the result is 12°20′44″;
     * 12.99999 is 46799.964 seconds, which rounds to 46800, so it shows 13°0′0″.
     */
    fun formatDegrees(degrees: Double): String {
        // Math.round on a Double returns a Long, so the divisions and remainders below are integer
        // operations.
        val seconds = Math.round(degrees * 3600)
        val d = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return String.format("%d\u00B0%d\u2032%d\u2033", d, m, s)
    }
}
