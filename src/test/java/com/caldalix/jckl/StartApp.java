package com.caldalix.jckl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (README): -Dactivity=<class> (default: the manifest's launcher),
 * string extras as -Dextra.<key>=<value>; a Dialog class is shown over a plain activity with the
 * strings of -Dargs=a,b as its constructor's arguments after the Context. Draws the window to
 * target/screens/<Class>.png and prints the texts on screen and the pages of its web views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity");
        Class<?> target = Class.forName(name != null ? name : launcher());
        View window;
        if (Dialog.class.isAssignableFrom(target)) {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
            controller.get().setTheme(R.style.AppTheme);
            Activity host = controller.setup().get();
            String[] args = System.getProperty("args", "").split(",");
            Dialog dialog = null;
            for (Constructor<?> c : target.getConstructors()) {
                if (c.getParameterCount() == args.length + 1 && c.getParameterTypes()[0] == Context.class) {
                    Object[] values = new Object[args.length + 1];
                    values[0] = host;
                    System.arraycopy(args, 0, values, 1, args.length);
                    dialog = (Dialog) c.newInstance(values);
                }
            }
            if (dialog == null) throw new IllegalArgumentException("no constructor (Context, " + args.length + " String) in " + target);
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            window = dialog.getWindow().getDecorView();
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("extra."))
                    .forEach(k -> intent.putExtra(k.substring(6), System.getProperty(k)));
            Activity activity = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup().get();
            if (activity.isFinishing()) System.out.println(target.getSimpleName() + " finished at start");
            window = activity.getWindow().getDecorView();
        }
        File out = new File("target/screens/" + target.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Drew " + out.getAbsolutePath());
        printTexts(window);
    }

    private static String launcher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher in the manifest: name one with -Dactivity=");
        return found.get(0).activityInfo.name;
    }

    private static void printTexts(View view) throws Exception {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) System.out.println("  page: " + shadowOf((WebView) view).getLastLoadedUrl());
        try {
            Method getText = view.getClass().getMethod("getText");
            Object text = getText.invoke(view);
            if (text != null && text.toString().trim().length() > 0) System.out.println("  text: " + text);
        } catch (NoSuchMethodException ignored) {
            // not a text view
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
