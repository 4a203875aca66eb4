/*
 * Opens one screen or dialog of the app under Robolectric as the system properties describe,
 * optionally acts on it step by step, then draws the top window to a PNG and prints its texts, any
 * dialogs and any web page. start builds the device and the first screen and pushes it onto
 * screens. Each step goes through act, which works on the screen on top and then calls follow.
 * follow idles the main looper and keeps the stack in step with what the app started and finished,
 * handing results back, until a pass changes nothing. A request to an app outside this one is kept
 * in asking and askedFor until an answer step replies to it.
 */
package com.caldalix.jckl;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldalix.jckl.helper.WechatLoginHelper;
import com.google.android.material.tabs.TabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.network.util.ClickThrottle;
import base.core.common.util.SuspendUtils;
import com.caldalix.jckl.entity.SuspendData;
import com.caldalix.jckl.entity.TaibenModel;
import com.caldalix.jckl.entity.wakeup.MyWakeup;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (README): -Dactivity=<class> (default: the manifest's launcher),
 * string extras as -Dextra.<key>=<value>, int extras as -Dintextra.<key>=<n>, long ones as -Dlongextra.<key>=<n>,
 * arrays as -Dstringsextra.<key>=a,b and -Dintsextra.<key>=1,2, a model extra as
 * -Dmodel.<key>=<class>:<its JSON>; a Dialog class is shown over a plain activity with the
 * strings of -Dargs=a,b as its constructor's arguments after the Context. Draws the window to
 * target/screens/<Class>.png and prints the texts on screen and the pages of its web views.
 * The backend replacement, the weather and recognition stand-ins and the WeChat sign-in stand-in run on loopback (users kept in
 * target/backend/users.json). -Dsteps="a;b;..." then acts on the screen on top, following the
 * screens it opens and closes: type:<id>=<text>, click:<id>, row:<list id>=<position>,
 * longrow:<list view id>=<position>, childrow:<list id>=<position> (the row's own button), suspend:<text> (a text posted to the floating window's bus),
 * press:<word> (a dialog's action, else a view of the screen with that word), back, open:<activity class>[,<key>=<value>...] (starts it; a value n is an int
 * extra, nL a long one, else a string), wechat:<auth code> (WeChat's answer to a sign-in),
 * answer:<file>[@<ms>][,<file>...] (the picker or the camera answers the last request with these files; @ms
 * gives a sound's or video's length), segment:<segment tabs id>=<position>,
 * bridge:<method>[=<int>] (the web page calls the app's "Android" bridge), js:<value> (the page's answer to the
 * script the app ran last; Robolectric runs no JavaScript).
 * tab:<title> (selects that tab), hear:<word> (the voice wake-up hears it), wait:<ms> (lets that much time pass).
 * Device: it has a camera app and a back camera with a microphone (DeviceCamera); -Dgrant=location,camera,microphone,storage grants
 * those permissions (storage: all-files access); -Dmedia=<file>,... puts videos in the app's video folder and
 * other files in its picture folder; -Dplace=<lat>,<lng>,<province>,<city>,<district> is the
 * position and what the geocoder names there; -Dheading=<degrees> adds an orientation sensor that
 * reads it (without it the device has none).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceCamera.Session.class, DeviceCamera.Encoder.class, DeviceCamera.Photo.class, ShadowImageReader.class})
public class StartApp {

    // Open activities, top first; follow never pops the last one, so the first screen stays at the
    // bottom.
    private final Deque<Activity> screens = new ArrayDeque<>();
    // Intent each activity was started with through a for-result call, so follow can hand that
    // screen's result code and data back to the screen below when it closes; the entry is removed
    // then.
    private final Map<Activity, Intent> startedForResult = new HashMap<>();
    // One controller per service class, created on the first start; a later start of the same
    // class only delivers another start command to it.
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    // Screen that asked an app outside this one for a result; follow sets it together with
    // askedFor, and the answer step uses and clears them.
    private Activity asking;
    private Intent askedFor;
    // Index of the first entry of ShadowDialog's shown list not yet printed.
    private int dialogsSeen;

    @Test
    public void start() throws Exception {
        // Must come before TestHost.setUp, which would otherwise point the backend at a fresh
        // temporary file, so users stay across runs.
        if (System.getProperty("backend.data") == null) System.setProperty("backend.data", "target/backend/users.json");
        TestHost.setUp();
        String name = System.getProperty("activity");
        // Without -Dactivity this is the first activity resolved for MAIN with the LAUNCHER
        // category in the app's package.
        Class<?> target = Class.forName(name != null ? name : launcher());
        View window;
        if (Dialog.class.isAssignableFrom(target)) {
            // A dialog needs an activity context; the theme is set before setup so the window is
            // created with it.
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
            controller.get().setTheme(R.style.AppTheme);
            Activity host = controller.setup().get();
            // With no -Dargs the split yields one empty string, so a (Context, String) constructor
            // is sought and given "".
            String[] args = System.getProperty("args", "").split(",");
            Dialog dialog = null;
            for (Constructor<?> c : target.getConstructors()) {
                // Matches on the count and on a first parameter of exactly Context; the rest
                // receive Strings as they are, and when several constructors match, the last one
                // found wins.
                if (c.getParameterCount() == args.length + 1 && c.getParameterTypes()[0] == Context.class) {
                    Object[] values = new Object[args.length + 1];
                    values[0] = host;
                    System.arraycopy(args, 0, values, 1, args.length);
                    dialog = (Dialog) c.newInstance(values);
                }
            }
            if (dialog == null) throw new IllegalArgumentException("no constructor (Context, " + args.length + " String) in " + target);
            dialog.show();
            // Runs the work the dialog posted so its decor view is laid out before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            window = dialog.getWindow().getDecorView();
        } else {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), target);
            // substring(6) drops "extra.", so -Dextra.id=7 puts the string "7" under "id"; the
            // other prefixes drop 9, 10, 13 and 10 characters the same way.
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("extra."))
                    .forEach(k -> intent.putExtra(k.substring(6), System.getProperty(k)));
            for (String k : System.getProperties().stringPropertyNames()) {
                if (!k.startsWith("model.")) continue;
                String value = System.getProperty(k);
                // The value splits at its first colon, so -Dmodel.m=a.B:{"x":1} turns {"x":1} into
                // an a.B; the class must be Serializable or the cast throws.
                Class<?> kind = Class.forName(value.substring(0, value.indexOf(':')));
                intent.putExtra(k.substring(6), (java.io.Serializable) new com.google.gson.Gson().fromJson(value.substring(value.indexOf(':') + 1), kind));
            }
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("intextra."))
                    .forEach(k -> intent.putExtra(k.substring(9), Integer.parseInt(System.getProperty(k))));
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("longextra."))
                    .forEach(k -> intent.putExtra(k.substring(10), Long.parseLong(System.getProperty(k))));
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("stringsextra."))
                    .forEach(k -> intent.putExtra(k.substring(13), System.getProperty(k).split(",")));
            System.getProperties().stringPropertyNames().stream().filter(k -> k.startsWith("intsextra."))
                    .forEach(k -> intent.putExtra(k.substring(10), java.util.Arrays.stream(System.getProperty(k).split(",")).mapToInt(Integer::parseInt).toArray()));
            // Names are found by substring, so order and separators don't matter; "notifications"
            // is also accepted.
            String grant = System.getProperty("grant", "");
            if (grant.contains("location")) TestHost.grantLocation();
            if (grant.contains("camera")) TestHost.grantCamera();
            if (grant.contains("notifications")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
            if (grant.contains("storage")) TestHost.grantStorage();
            if (grant.contains("microphone")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
            // An empty -Dmedia splits into one blank entry, which is skipped.
            for (String file : System.getProperty("media", "").split(",")) {
                if (file.isBlank()) continue;
                File from = new File(file.trim()).getAbsoluteFile();
                // Extensions are matched case-insensitively, so CLIP.MOV goes to the video folder;
                // anything else goes to the picture folder, replacing a file of the same name.
                String folder = from.getName().matches("(?i).*\\.(mp4|3gp|mkv|webm|mov)") ? App.getContext().getVideoPath() : App.getContext().getImgPath();
                java.nio.file.Files.copy(from.toPath(), new File(folder, from.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            // Installed before the activity is built so it finds the camera app and camera when it
            // starts.
            TestHost.installCamera();
            DeviceCamera.install(RuntimeEnvironment.getApplication());
            if (System.getProperty("place") != null) {
                // Needs all five parts; a shorter value throws an index error here.
                String[] at = System.getProperty("place").split(",");
                TestHost.place(Double.parseDouble(at[0]), Double.parseDouble(at[1]), at[2], at[3], at[4]);
            }
            // The sensor exists before the activity registers for it; its reading is sent only
            // after setup and the 300 ms below, once a listener can be there.
            if (System.getProperty("heading") != null) TestHost.addCompass();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(target.asSubclass(Activity.class), intent).setup();
            controller.windowFocusChanged(true);
            Activity activity = controller.get();
            DeviceCamera.showPreview(activity);
            // Advances the main looper's clock by 300 ms, running the delayed work that falls due
            // in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            if (System.getProperty("heading") != null) TestHost.turnTo(Float.parseFloat(System.getProperty("heading")));
            // A screen that closed itself during start is reported with the latest toast, if any.
            if (activity.isFinishing()) System.out.println(target.getSimpleName() + " finished at start"
                    + (ShadowToast.getLatestToast() != null ? ": " + ShadowToast.getTextOfLatestToast() : ""));
            screens.push(activity);
            // Screens the first one opens at once are put on top before any step acts.
            follow();
            // Steps split at ';', so no step's text can contain one.
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.isBlank()) act(step.trim());
            }
            // The picture and texts are of whatever screen ends on top, and the file is named
            // after its class.
            target = screens.peek().getClass();
            window = screens.peek().getWindow().getDecorView();
        }
        File out = new File("target/screens/" + target.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        // At least 1×1, since createBitmap rejects a zero size, which an unlaid window has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Drew " + out.getAbsolutePath());
        printTexts(window);
        printDialogs();
    }

    /** Prints the texts of each dialog shown since the last time, also one that has closed itself again. */
    private void printDialogs() {
        // Idles first so dialogs that were only posted are counted as shown.
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Advances dialogsSeen past every entry, so each dialog is printed once, even if it has
        // closed again.
        for (; dialogsSeen < shown.size(); dialogsSeen++) {
            List<String> texts = new ArrayList<>();
            TestHost.texts(shown.get(dialogsSeen).getWindow().getDecorView(), texts);
            if (!texts.isEmpty()) System.out.println("  dialog: " + String.join(" | ", texts));
        }
    }

    private void act(String step) throws Exception {
        Activity top = screens.peek();
        // Splits at the first ':' and '=': "row:list=3" gives kind "row", key "list", value "3";
        // "back" gives an empty arg.
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(kind.length()).replaceFirst("^:", "");
        String key = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        ClickThrottle.lastClickTime = 0;
        switch (kind) {
            case "type": ((TextView) view(top, key)).setText(value); break;
            case "click": view(top, key).performClick(); break;
            // Calls the adapter's item-click listener directly, so the row needs no layout or
            // view.
            case "row":
                RecyclerView list = (RecyclerView) view(top, key);
                BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
                adapter.getOnItemClickListener().onItemClick(adapter, list, Integer.parseInt(value));
                break;
            case "childrow":
                RecyclerView rows2 = (RecyclerView) view(top, key);
                BaseQuickAdapter<?, ?> childAdapter = (BaseQuickAdapter<?, ?>) rows2.getAdapter();
                // Uses the first child-click id the adapter has registered.
                int childId = childAdapter.getChildClickViewIds().iterator().next();
                View row = rows2.getLayoutManager().findViewByPosition(Integer.parseInt(value));
                View child = row == null ? null : row.findViewById(childId);
                // If the row isn't laid out or lacks that view, a new bare View carrying the id is
                // passed, so the listener can still tell the child by its id.
                if (child == null) {
                    child = new View(top);
                    child.setId(childId);
                }
                childAdapter.getOnItemChildClickListener().onItemChildClick(childAdapter, child, Integer.parseInt(value));
                break;
            case "longrow":
                ListView rows = (ListView) view(top, key);
                // No row view is passed; position and id are both the given position.
                rows.getOnItemLongClickListener().onItemLongClick(rows, null, Integer.parseInt(value), Integer.parseInt(value));
                break;
            case "suspend":
                // Posts the whole argument, '=' included, as the text.
                SuspendUtils.eventBus().post(new SuspendData(1, new TaibenModel(arg)));
                break;
            case "press":
                // Tries the latest showing dialog first, then the top screen; words are matched
                // exactly.
                if (!TestHost.press(arg) && !TestHost.press(top.getWindow().getDecorView(), arg)) throw new IllegalArgumentException("no action " + arg);
                break;
            case "back": top.onBackPressed(); break;
            // Taps the position-th child of the view's first child.
            case "segment": ((ViewGroup) ((ViewGroup) view(top, key)).getChildAt(0)).getChildAt(Integer.parseInt(value)).performClick(); break;
            case "tab":
                // Every TabLayout on the screen is searched and each tab whose text equals the
                // title exactly is selected.
                for (TabLayout tabs : views(top.getWindow().getDecorView(), TabLayout.class)) {
                    for (int i = 0; i < tabs.getTabCount(); i++) if (arg.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
                }
                break;
            case "open":
                // "open:a.B,n=5,t=9L,s=x" puts int 5, long 9 and string "x"; "-3L" matches neither
                // number pattern and stays a string.
                String[] parts = arg.split(",");
                Intent open = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    String k = parts[i].substring(0, parts[i].indexOf('=')), v = parts[i].substring(parts[i].indexOf('=') + 1);
                    if (v.matches("\\d+L")) open.putExtra(k, Long.parseLong(v.substring(0, v.length() - 1)));
                    else if (v.matches("-?\\d+")) open.putExtra(k, Integer.parseInt(v));
                    else open.putExtra(k, v);
                }
                // Pushed directly; the follow after the switch handles what this screen opens.
                screens.push(Robolectric.buildActivity(Class.forName(parts[0]).asSubclass(Activity.class), open).setup().get());
                break;
            case "answer":
                if (askedFor == null) throw new IllegalArgumentException("nothing asked another app for a result");
                String[] names = arg.split(",");
                File[] files = new File[names.length];
                for (int i = 0; i < names.length; i++) {
                    // "clip.mp4@4000" reads clip.mp4 and registers a duration of "4000" for its
                    // file URI.
                    files[i] = new File(names[i].replaceFirst("@\\d+$", "")).getAbsoluteFile();
                    // a sound's or video's length, which Robolectric can't read from the file
                    if (names[i].matches(".*@\\d+")) ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(top, Uri.fromFile(files[i])),
                            MediaMetadataRetriever.METADATA_KEY_DURATION, names[i].substring(names[i].lastIndexOf('@') + 1));
                }
                TestHost.answer(asking, askedFor, files);
                // Cleared so one request is answered once; another needs a new request.
                askedFor = null;
                break;
            case "bridge":
                // The object the page knows as "Android" on the first web view; bridge:play=2
                // calls play(2), bridge:play calls play().
                Object bridge = shadowOf((WebView) firstWebView(top.getWindow().getDecorView())).getJavascriptInterface("Android");
                if (value.isEmpty()) bridge.getClass().getMethod(key).invoke(bridge);
                else bridge.getClass().getMethod(key, int.class).invoke(bridge, Integer.parseInt(value));
                break;
            case "js":
                // Hands arg to the callback of the last evaluateJavascript call as the page's
                // result.
                shadowOf((WebView) firstWebView(top.getWindow().getDecorView())).getLastEvaluatedJavascriptCallback().onReceiveValue(arg);
                break;
            case "hear": MyWakeup.hear(arg); break;
            // The condition never holds, so this always lets the full time pass, moving the looper
            // clock in 20 ms slices.
            case "wait": TestHost.waitFor(() -> false, Long.parseLong(arg)); break;
            case "wechat":
                // A sign-in response with this code, given to the helper as if WeChat had replied.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = arg;
                WechatLoginHelper.getInstance().onResp(resp);
                break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        System.out.println("step " + step);
        follow();
        printDialogs();
        if (ShadowToast.getLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // Windows added straight to the window manager, such as floating ones, are printed;
        // activity and dialog windows are skipped by their DecorView class name.
        WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        for (View overlay : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (overlay.getClass().getSimpleName().contains("DecorView")) continue;
            List<String> texts = new ArrayList<>();
            TestHost.texts(overlay, texts);
            System.out.println("  window: " + String.join(" | ", texts).replace('\n', ' ').trim());
        }
        // Cleared so the next step prints only a toast it caused.
        ShadowToast.reset();
    }

    /** Puts the screens that were opened on top, and hands the results of closed ones back. */
    private void follow() throws Exception {
        // Repeats until a pass neither closes, starts nor opens anything.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Lets work on a screen's own threads finish; the second idle runs what they posted
            // back.
            Thread.sleep(100); // work a screen hands to its own threads
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // At most one screen closes per pass, and never the bottom one.
            if (screens.size() > 1 && screens.peek().isFinishing()) {
                Activity closed = screens.pop();
                Intent request = startedForResult.remove(closed);
                // The result goes to the new top screen only if the closed one was opened for a
                // result.
                if (request != null) shadowOf(screens.peek()).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
                System.out.println("  closed " + closed.getClass().getSimpleName());
                changed = true;
            }
            // Handles one started service per pass; an intent without a component is left alone.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Class<? extends Service> kind = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                services.computeIfAbsent(kind, k -> Robolectric.buildService(k, service).create()).withIntent(service).startCommand(0, 1);
                changed = true;
            }
            // A start for a result is also queued as a plain start, so the plain copy is drained
            // to keep it from being handled twice.
            ShadowActivity.IntentForResult forResult = shadowOf(screens.peek()).getNextStartedActivityForResult();
            Intent started = forResult != null ? forResult.intent : shadowOf(screens.peek()).getNextStartedActivity();
            if (forResult != null) shadowOf(screens.peek()).getNextStartedActivity();
            if (started == null) continue;
            changed = true;
            Class<?> type = started.getComponent() == null ? null : Class.forName(started.getComponent().getClassName());
            // No component or a class that isn't an activity means another app; only a for-result
            // request is kept, and a newer one replaces an older.
            if (type == null || !Activity.class.isAssignableFrom(type)) {
                System.out.println("  started outside the app: " + started);
                if (forResult != null) {
                    asking = screens.peek();
                    askedFor = started;
                }
                continue;
            }
            // Created, started and resumed before it goes on top, and recorded when a result is
            // expected back.
            Activity opened = Robolectric.buildActivity(type.asSubclass(Activity.class), started).setup().get();
            if (forResult != null) startedForResult.put(opened, started);
            screens.push(opened);
            System.out.println("  opened " + type.getSimpleName());
        }
    }

    // Depth-first, the view itself before its children, so the first match is the topmost in the
    // tree.
    private static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    // First web view in that order, or null.
    private static View firstWebView(View view) {
        List<WebView> found = views(view, WebView.class);
        return found.isEmpty() ? null : found.get(0);
    }

    private static View view(Activity activity, String idName) {
        // 0 when the name isn't an id of the app's package, which ends in the error below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing latest dialog that holds the id wins over the activity.
        View view = id == 0 ? null : dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                ? dialog.findViewById(id) : activity.findViewById(id);
        // of views under one id (pages of one screen), the one on screen
        for (View same : views(activity.getWindow().getDecorView(), View.class)) {
            if (same.getId() == id && same.isShown() && same.getGlobalVisibleRect(new android.graphics.Rect()) && view != null && view.getRootView() == same.getRootView()) {
                view = same;
                break;
            }
        }
        // Otherwise windows added to the window manager are searched, and the first match is kept.
        if (view == null && id != 0) {
            WindowManager windows = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
            for (View overlay : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (view == null) view = overlay.findViewById(id);
            }
        }
        if (view == null) throw new IllegalArgumentException("no view " + idName + " in " + activity.getClass().getSimpleName());
        return view;
    }

    // Takes the first match when the manifest has several launchers.
    private static String launcher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher in the manifest: name one with -Dactivity=");
        return found.get(0).activityInfo.name;
    }

    private static void printTexts(View view) {
        View web = firstWebView(view);
        if (web != null) {
            // A page loaded from data prints that data; otherwise the last URL loaded is printed.
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) web).getLastLoadDataWithBaseURL();
            System.out.println("  page: " + (data != null ? data.data : shadowOf((WebView) web).getLastLoadedUrl()));
        }
        List<String> texts = new ArrayList<>();
        // Only visible views and their children are read, so hidden subtrees print nothing.
        TestHost.texts(view, texts);
        texts.forEach(text -> System.out.println("  text: " + text));
    }
}
