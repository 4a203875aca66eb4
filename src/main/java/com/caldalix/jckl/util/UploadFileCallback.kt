/*
 * Adapts a list-taking callback into one that receives only the first entry, or null when there is
 * none.
 */
package com.caldalix.jckl.util

/// 上传文件的回调
class UploadFileCallback(private val callback: (String?) -> Unit)  : (ArrayList<String>) -> Unit {
    override fun invoke(param: ArrayList<String>) {
        if (param.isEmpty() || param[0].isNullOrEmpty()) {
            callback.invoke(null)
        } else {
            callback.invoke(param[0])
        }
    }
}
