/*
 * Stores the signed-in User as Gson JSON under one key in a private SharedPreferences file and
 * derives login and VIP state from it on every call. saveUser writes the JSON and posts a
 * UserEvent on the default EventBus so screens can reload. refresh sends the stored credentials to
 * the backend and, on code 200, saves the returned user with the stored password copied back onto
 * it. No user is held in memory, so the user getters re-read and re-parse preferences each time.
 */
package com.caldalix.jckl.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldalix.jckl.App;
import com.caldalix.jckl.R;
import com.caldalix.jckl.entity.event.UserEvent;
import com.caldalix.jckl.loginAndVip.model.ApiModel;
import com.caldalix.jckl.loginAndVip.model.User;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import rxhttp.wrapper.param.RxHttp;

/** The logged-in user, kept in SharedPreferences; posts UserEvent when it changes. */
public class AccountManager {
    public static final AccountManager instance = new AccountManager();
    private static final Gson gson = new Gson();

    public static AccountManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        // Reached through App.getContext(), so it works only after App.onCreate has run.
        return App.getContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    /** The user, or null when logged out. */
    public User getUser() {
        String json = prefs().getString("user", null);
        // A missing key means logged out; otherwise the stored JSON is parsed anew on each call.
        return json == null ? null : gson.fromJson(json, User.class);
    }

    public void saveUser(User user) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // getUser called right after returns the new user.
        prefs().edit().putString("user", gson.toJson(user)).apply();
        EventBus.getDefault().post(new UserEvent());
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    public boolean isVip() {
        User user = getUser();
        // An expiry of 0 means no expiry; any other value is compared with the current millis, so
        // a user whose expiry has passed counts as non-VIP even while the flag is set.
        return user != null && user.isVip()
                && (user.getVipExpireTime() == 0 || user.getVipExpireTime() > System.currentTimeMillis());
    }

    public boolean isPermanentVip() {
        // getUser is non-null here because isVip just returned true; the user is read from
        // preferences a second time.
        return isVip() && getUser().getVipExpireTime() == 0;
    }

    public String getVipLevel() {
        User user = getUser();
        return user == null || user.getVipLevel() == null ? "" : user.getVipLevel();
    }

    public String getDescription() {
        return isPermanentVip() ? "永久会员" : "会员";
    }

    public String getVipDescription() {
        if (isPermanentVip()) return "永久有效";
        // Reached only when the user is not a permanent VIP; the expiry millis are formatted as
        // year-month-day after the fixed prefix.
        return "有效期至" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(getUser().getVipExpireTime()));
    }

    /** Logs in again with the kept account and keeps what the backend answers (VIP state). */
    public void refresh() {
        User user = getUser();
        if (user == null) return;
        Context context = App.getContext();
        // Posts the stored username, password and login type with the app name and package as a
        // form; the reply is parsed into ApiModel and handled on the main thread.
        RxHttp.postForm("api/doLoginOnNew")
                .add("appid", "YOUR_APP_ID")
                .add("username", user.getUsername())
                .add("pwd", user.getPassword())
                .add("loginType", user.getLoginType())
                .add("appname", context.getString(R.string.app_name))
                .add("packageName", context.getPackageName())
                .asClass(ApiModel.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    // Any other code, and any network or parse error, leaves the stored user as it
                    // was.
                    if (model.getCode() == 200) {
                        // The stored password is put on the returned user so a later refresh can
                        // send it again; saving also posts a UserEvent.
                        model.getObj().setPassword(user.getPassword());
                        saveUser(model.getObj());
                    }
                }, e -> { });
    }
}
