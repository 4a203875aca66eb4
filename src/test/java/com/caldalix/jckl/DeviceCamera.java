package com.caldalix.jckl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.CamcorderProfile;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Range;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import static android.os.Build.VERSION_CODES.O;

/**
 * Device stand-in for the pre-record cameras. Robolectric's camera, encoders, microphone and texture
 * view deliver nothing, so this feeds them as a phone does: the back camera (flash, 8x zoom, 15-60
 * fps; to the older camera API a back lens with 1080p recording profiles) draws a frame into each target of its repeating request 30 times a second and into a still
 * request's targets once; an encoder's input surface hands each frame to the encoder as one sample
 * holding "VFRM" and its time in microseconds, a key frame each second; the microphone gives
 * silence in real time; a photo is a JPEG of one plain colour. The encoders pass samples through.
 * Tests take these shadows together with Robolectric's plain ShadowImageReader, whose surface the
 * camera can draw a photo into (the native one takes only frames of its own pixel format).
 */
public final class DeviceCamera {
    /**
     * Each sample is 12 bytes: these four, then the time as a little-endian long.
     */
    public static final byte[] FRAME_MAGIC = {'V', 'F', 'R', 'M'};

    private DeviceCamera() {
    }

    /** Adds the back camera and the microphone. */
    public static void install(Context context) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM, 8f);
        // A 4:3 array of 4000x3000; zoom crop rectangles are measured against it.
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 4000, 3000));
        // 15-30, 30 and 60 fps are offered, so both fixed 30 and 60 fps can be chosen.
        shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
                new Range[]{new Range<>(15, 30), new Range<>(30, 30), new Range<>(60, 60)});
        ShadowCameraManager manager = Shadow.extract(context.getSystemService(CameraManager.class));
        // Camera "0" in camera2 and index 0 in the older API are the same back lens with the same
        // orientation of 90.
        manager.addCamera("0", characteristics);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Every quality, LOW and HIGH included, gets the same 1080p profile: 30 fps, H.264 at 12
        // Mbit/s, AAC at 128 kbit/s, 44.1 kHz, one channel.
        for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P}) {
            ShadowCamcorderProfile.addProfile(0, quality, ShadowCamcorderProfile.createProfile(30, quality,
                    MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 12_000_000, 30, 1920, 1080,
                    MediaRecorder.AudioEncoder.AAC, 128_000, 44_100, 1));
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // size bytes of 16-bit mono take size/2 samples of real time. For example 8820
                // bytes is 4410 samples, which is 100 ms.
                pause(size / 2 * 1000L / 44100);
                // Zero bytes are silence in 16-bit PCM.
                Arrays.fill(data, offset, offset + size, (byte) 0);
                return size;
            }
        });
    }

    /** Gives the screen's texture views their surface, as drawing them on a device does. */
    public static void showPreview(View view) {
        // Only a view without a surface gets one, so calling this again never replaces a surface
        // the app already holds.
        if (view instanceof TextureView && !((TextureView) view).isAvailable()) {
            TextureView texture = (TextureView) view;
            SurfaceTexture surface = new SurfaceTexture(false);
            texture.setSurfaceTexture(surface);
            if (texture.getSurfaceTextureListener() != null) {
                // The listener is called by hand; with none set, the surface is only attached.
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, texture.getWidth(), texture.getHeight());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) showPreview(((ViewGroup) view).getChildAt(i));
        }
    }

    public static void showPreview(Activity activity) {
        showPreview(activity.getWindow().getDecorView());
    }

    /** The frame times in microseconds of the "VFRM" samples in a file. */
    public static List<Long> frameTimes(byte[] file) {
        List<Long> times = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        // i + 12 must fit the magic and the 8-byte time. After a match the loop skips the rest of
        // that sample: 11 here plus 1 from i++.
        for (int i = 0; i + 12 <= file.length; i++) {
            if (file[i] == 'V' && file[i + 1] == 'F' && file[i + 2] == 'R' && file[i + 3] == 'M') {
                // Little-endian, as InputSurface writes it.
                times.add(buffer.getLong(i + 4));
                i += 11;
            }
        }
        return times;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The flag is restored, since catching the interrupt clears it. Without this the frame
            // loop would never see the interrupt and stop.
            Thread.currentThread().interrupt();
        }
    }

    private static void draw(Collection<Surface> targets) {
        for (Surface target : targets) {
            try {
                // Each post counts as one frame; the canvas stays empty. A released surface throws
                // here and is skipped, so the other targets still get the frame.
                Canvas canvas = target.lockCanvas(null);
                target.unlockCanvasAndPost(canvas);
            } catch (RuntimeException released) {
                // the app let go of this surface
            }
        }
    }

    /** The camera's session: frames for the repeating request, one for a still request. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        private Thread frames;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // A new repeating request replaces the old one, so the old frame thread is stopped
            // first.
            stopFrames();
            // The targets are copied when the request is made.
            Collection<Surface> targets = new ArrayList<>(request.getTargets());
            Thread thread = new Thread(() -> {
                while (!Thread.currentThread().isInterrupted()) {
                    draw(targets);
                    // 33 ms is about 30 frames a second, a little fewer because drawing takes time
                    // too.
                    pause(33);
                }
            }, "DeviceCameraFrames");
            // A daemon thread, so a frame thread left running never keeps the JVM alive.
            thread.setDaemon(true);
            frames = thread;
            thread.start();
            return 1;
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            // A still request draws once, on the calling thread, before returning.
            draw(new ArrayList<>(request.getTargets()));
            return 1;
        }

        @Implementation
        @Override
        protected void close() {
            // Frames stop before the session closes, so no draw reaches surfaces that are closing.
            stopFrames();
            super.close();
        }

        private void stopFrames() {
            if (frames != null) frames.interrupt();
            frames = null;
        }
    }

    /** The widest video the encoder takes; a wider one fails to configure. */
    public static int encoderMaxWidth = 3840;

    /** An encoder whose input surface turns each drawn frame into one sample. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        /**
         * Used from API 26 (O) on.
         */
        @Implementation(minSdk = O)
        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto, Object descramblerBinder, int flags) {
            // A format without a width is passed through unchecked.
            int at = Arrays.asList(keys).indexOf(MediaFormat.KEY_WIDTH);
            if (at >= 0 && (Integer) values[at] > encoderMaxWidth) {
                throw new IllegalArgumentException("unsupported size");
            }
            super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
        }

        @Implementation
        protected Surface createInputSurface() {
            return new InputSurface(codec);
        }
    }

    private static class InputSurface extends Surface {
        private final MediaCodec codec;
        /**
         * -1 means no key frame yet, so the first frame is always one.
         */
        private long keyFrameUs = -1;

        InputSurface(MediaCodec codec) {
            this.codec = codec;
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            // A blank canvas; nothing drawn on it is kept.
            return new Canvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            try {
                // Timeout 0: when no input buffer is free, the frame is dropped instead of waited
                // for.
                int index = codec.dequeueInputBuffer(0);
                if (index < 0) return;
                long timeUs = System.nanoTime() / 1000;
                ByteBuffer input = codec.getInputBuffer(index);
                input.order(ByteOrder.LITTLE_ENDIAN).put(FRAME_MAGIC).putLong(timeUs);
                // A frame is a key frame when 1,000,000 µs or more have passed since the last one.
                // At 30 fps that gives frame 0, then the first frame at or past one second.
                boolean key = keyFrameUs < 0 || timeUs - keyFrameUs >= 1_000_000;
                if (key) keyFrameUs = timeUs;
                // 12 bytes: the 4 of the magic and the 8 of the time.
                codec.queueInputBuffer(index, 0, 12, timeUs, key ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            } catch (RuntimeException stopped) {
                // the encoder is gone
            }
        }
    }

    /** A still image: a JPEG of the colour the camera sees. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Photo extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Object image;

        @Implementation
        protected Image.Plane[] getPlanes() throws ClassNotFoundException {
            // A 64x48 (4:3) picture of one colour, as a JPEG at quality 90.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(60, 120, 90));
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            // SurfacePlane is an inner class, so its constructor takes the owning image first. The
            // two zeros are its strides, which a JPEG plane lacks.
            Object plane = ReflectionHelpers.callConstructor(
                    Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane"),
                    ClassParameter.from(Class.forName("android.media.ImageReader$SurfaceImage"), image),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                    ClassParameter.from(ByteBuffer.class, ByteBuffer.wrap(jpeg.toByteArray())));
            return new Image.Plane[]{(Image.Plane) plane};
        }
    }
}
