package com.caldalix.jckl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.caldalix.jckl.util.LocationUtil;
import com.caldalix.jckl.util.ThisUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import localserver.BackendServer;
import localserver.RecognitionServer;
import localserver.WeatherServer;
import localserver.WechatApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the start command and the tests share: the replacement servers, in-line Rx, screen reading. */
public final class TestHost {
    private static boolean started;

    private TestHost() {}

    /** Starts the backend replacement and the WeChat stand-in on loopback once; Rx work runs in line. */
    public static synchronized void setUp() throws Exception {
        // The servers are launched once per JVM; everything after this block runs on every call
        // because it resets state for each test.
        if (!started) {
            // Creating and then deleting a temp file yields a fresh path with no file behind it,
            // so the backend starts without stored data unless the property was set beforehand.
            if (System.getProperty("backend.data") == null) {
                System.setProperty("backend.data", File.createTempFile("backend", ".json").getPath());
                new File(System.getProperty("backend.data")).delete();
            }
            BackendServer.launch();
            WechatApiStandIn.launch();
            WeatherServer.launch();
            RecognitionServer.launch();
            started = true;
        }
        // the device has shared storage (Robolectric's has none), and all-files access is the user's to give
        ShadowEnvironment.addExternalDir("storage");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // MODE_DEFAULT leaves all-files access ungranted; grantStorage is what gives it.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_DEFAULT);
        // Trampoline runs io and main-thread work on the calling thread, so a chain has finished
        // by the time the call that started it returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // FileProvider keeps each authority's folders, which are per test here
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The shared singleton carries weather and place from the previous test unless it is
        // cleared here.
        ThisUtils.INSTANCE.setWeatherModel(null);
        ThisUtils.INSTANCE.setCity("");
        ThisUtils.INSTANCE.setLatitude("");
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** All-files access, which the files pages ask for. */
    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** The device has a camera app that takes pictures for others. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * Answers what from asked another app for (request): the camera writes the first file to the
     * place it was given, a picker returns the files.
     */
    public static void answer(Activity from, Intent request, File... files) throws IOException {
        Intent data = new Intent();
        // The camera branch needs EXTRA_OUTPUT set and at least one file; the picker branch also
        // needs at least one file, or files[0] throws.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Only a first segment of "external" maps to the app's external files folder; any
            // other segment is read as the cache folder.
            File root = "external".equals(output.getPathSegments().get(0)) ? from.getExternalFilesDir(null) : from.getCacheDir();
            // The URI path is "/<first segment>/rest", so skipping the segment's length plus its
            // two slashes leaves the rest; for "/external/Pictures/a.png" that is 8 + 2 = 10
            // characters, leaving "Pictures/a.png".
            File target = new File(root, output.getPath().substring(output.getPathSegments().get(0).length() + 2));
            Files.copy(files[0].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            data.setClipData(clip);
        }
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, data);
        // Idling runs what onActivityResult posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture file. */
    public static File picture(String name) throws IOException {
        return picture(name, 0);
    }

    /** A small picture file in one colour. */
    public static File picture(String name, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // An 8x8 picture; colour 0 is fully transparent.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Lets up to ms of real time pass, the main looper's clock in step, until the condition holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each round moves the main looper 20 ms and sleeps 20 ms of real time, so background
        // threads and posted work advance together. The condition is checked only after an idle,
        // and a ms of 0 or less returns false without checking it.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Lays the list out (a page off screen has no size) and taps the row at position. */
    public static void tapRow(androidx.recyclerview.widget.RecyclerView rows, int position) {
        // The width is exactly 1000 and the height at most 1000, so a row beyond that height has
        // no holder and the click below throws NullPointerException.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1000, rows.getMeasuredHeight());
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work a screen hands to its own thread, then runs what it posted back. */
    public static void settle() throws InterruptedException {
        // Ten rounds of 50 ms give background work about half a second; anything slower is not
        // waited for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The device is at lat,lng, which the geocoder names "province city district". */
    public static void place(double lat, double lng, String province, String city, String district) {
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        // The address line joins the parts with no separator, for example "ABC".
        address.setAddressLine(0, province + city + district);
        address.setLatitude(lat);
        address.setLongitude(lng);
        // The geocoder answers every lookup with this one address.
        shadowOf(LocationUtil.instance.getGeocoder()).setFromLocation(Collections.singletonList(address));
    }

    /** The device has an orientation sensor. */
    public static void addCompass() {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
    }

    /** The orientation sensor reads this heading. */
    public static void turnTo(float heading) {
        SensorManager manager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {heading, 0, 0}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that from started last, created and resumed; null if it started none of this app. */
    public static Activity next(Activity from) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // An intent with no component, such as one meant for another app, counts as none.
        if (intent == null || intent.getComponent() == null) return null;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts and resumes the activity.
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

    /** Presses the view under view with this word. */
    public static boolean press(View view, String word) {
        // Only an exact match of the whole text counts, and the first match in depth-first order
        // wins.
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (press(((ViewGroup) view).getChildAt(i), word)) return true;
        }
        return false;
    }

    public static void texts(View view, List<String> into) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        try {
            // Any view with a public getText() counts, not just TextView; blank texts are left
            // out.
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
