package com.caldalix.jckl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import localserver.BackendServer;
import localserver.WechatApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the start command and the tests share: the replacement servers, in-line Rx, screen reading. */
public final class TestHost {
    private static boolean started;

    private TestHost() {}

    /** Starts the backend replacement and the WeChat stand-in on loopback once; Rx work runs in line. */
    public static synchronized void setUp() throws Exception {
        if (!started) {
            if (System.getProperty("backend.data") == null) {
                System.setProperty("backend.data", File.createTempFile("backend", ".json").getPath());
                new File(System.getProperty("backend.data")).delete();
            }
            BackendServer.launch();
            WechatApiStandIn.launch();
            started = true;
        }
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** The activity that from started last, created and resumed; null if it started none of this app. */
    public static Activity next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the dialog shown last (a tip), or empty when none is showing. */
    public static List<String> dialogTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Presses the action with this word in the dialog shown last. */
    public static boolean press(String word) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && press(dialog.getWindow().getDecorView(), word);
    }

    private static boolean press(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (press(((ViewGroup) view).getChildAt(i), word)) return true;
        }
        return false;
    }

    public static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        try {
            Object text = view.getClass().getMethod("getText").invoke(view);
            if (text != null && text.toString().trim().length() > 0) into.add(text.toString());
        } catch (ReflectiveOperationException ignored) {
            // not a text view
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }
}
