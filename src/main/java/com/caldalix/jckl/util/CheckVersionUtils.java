/*
 * Fetches the newest version record and, on the main thread, compares its versionCode with the
 * installed one. It shows a long toast with the record's versionName only when the fetched code is
 * higher.
 */
package com.caldalix.jckl.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.caldalix.jckl.App;

import org.json.JSONObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/** Asks the backend for the newest version of the app and tells the user when it is newer than this one. */
public class CheckVersionUtils {

    public static void check() {
        Context context = App.getContext();
        RxHttp.get("api/app/version")
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> {
                    // A body without an obj object shows nothing.
                    JSONObject newest = new JSONObject(body).optJSONObject("obj");
                    // A missing field or parse error thrown in this lambda goes to the empty error
                    // handler, so such failures pass silently.
                    if (newest != null && newest.getLong("versionCode") > currentVersionCode(context)) {
                        Toast.makeText(context, "发现新版本" + newest.getString("versionName"), Toast.LENGTH_LONG).show();
                    }
                }, e -> { });
    }

    private static long currentVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // PackageInfoCompat gives the long version code on both old and new platform levels.
        return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
    }
}
