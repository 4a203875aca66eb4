/*
 * Runs a Camera2 preview on a caller-supplied SurfaceTexture and takes YUV still frames through an
 * ImageReader. The call order is initPreview, then openCamera. initPreview resets state, starts
 * the background thread and lets configureCamera pick the camera, the sizes and the reader.
 * openCamera opens the device; its onOpened builds the preview request, and the session's
 * onConfigured starts the repeating request. The builder, the session and the cameraAvailable and
 * readyToCapture flags are shared between caller methods and callbacks that run on
 * backgroundHandler. Flash, touch focus and still capture all reuse the open session, and the
 * first two also change previewRequestBuilder.
 */
package app.sdk.camera.core.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import app.sdk.camera.common.util.ContextHolder;

public class CameraPreview {
    public static final String LOG_TAG = "VrGj2y\u0100VrGj2y\u0c08\u0100";

    /**
     * Holds the view size, target width, aspect ratio, chosen picture and preview sizes and sensor
     * orientation; configureCamera fills it, and chooseOptimalSize, calculateFocusRect and
     * captureStillPicture read it.
     */
    public final CameraConfig config = new CameraConfig();

    //是否可用（预览是否正常，正常才允许拍照）
    public boolean cameraAvailable = true;

    // 相机变量集
    public CameraManager cameraManager;
    /**
     * Set by configureCamera to the first camera whose facing matches lensFacing. If none matches,
     * this field and cameraId keep their earlier values, or stay null on the first run, in which
     * case the read after the loop throws and the catch marks the camera unavailable.
     */
    public CameraCharacteristics characteristics;
    public String cameraId;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    /**
     * Created fresh in createPreviewSession on every open, so flash and focus changes are lost on
     * reopen. It is null until onOpened has run, and setFlashEnabled, focusAt and updatePreview
     * depend on it.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    /**
     * Created in configureCamera with room for two images. Its surface is both a session output
     * and the only target of still captures, and closeCamera closes it.
     */
    public ImageReader imageReader;

    // 预览相关变量集
    public SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture and is recreated for each preview session; closeCamera releases it.
     */
    public Surface previewSurface;
    /**
     * The repeating preview callback marks the preview usable again on every completed frame.
     */
    public final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            cameraAvailable = true;
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            super.onCaptureFailed(session, request, failure);
            // A failed frame disables taking photos until the next frame completes.
            cameraAvailable = false;
            Log.i(LOG_TAG, "开启预览失败-onCaptureFailed");
        }
    };

    // 后台线程相关
    public Handler backgroundHandler;
    // 镜头朝向 CameraCharacteristics.LENS_FACING_FRONT 或 CameraCharacteristics.LENS_FACING_BACK
    public int lensFacing = CameraCharacteristics.LENS_FACING_BACK;
    // 相机线程
    public final HandlerThread cameraThread = new HandlerThread("CameraThread");

    /**
     * Volatile because capture callbacks on backgroundHandler write it while the caller's thread
     * reads it. It allows only one still capture in flight at a time.
     */
    public volatile boolean readyToCapture = true;

    //回调
    public ImageReader.OnImageAvailableListener imageListener;

    /**
     * Every exit path of focusAt calls this, either at once on an early return or error, or from
     * the trigger capture's completed or failed callback.
     */
    public interface FocusCallback {
        void onFocusComplete();
    }

    //设置闪光灯
    public boolean setFlashEnabled(boolean enabled) {
        if (!cameraAvailable) {
            return false;
        }
        //前置无闪光灯
        if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
            return false;
        }
        if (enabled) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
        } else {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
        }
        // Changing the builder alone has no effect; the repeating request must be submitted again.
        updatePreview();
        return enabled;
    }

    public int openRetryCount = 1;

    @SuppressLint("MissingPermission")
    public void openCamera() {
        // A failed open, session or capture sets this flag false, and every entry point then
        // returns at once.
        if (!cameraAvailable) return;
        try {
            // State callbacks arrive on backgroundHandler; onOpened stores the device and goes
            // straight on to building the preview session.
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    createPreviewSession(camera);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {

                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    // First error: the count goes from 1 to 2, switchCamera closes and
                    // reconfigures for the other lens, and openCamera tries again. A second error
                    // takes the count to 3 and only shows a toast.
                    camera.close();
                    if (openRetryCount == 1) {
                        // 只切换重试一次
                        openRetryCount++;
                        Log.i(LOG_TAG, "切换摄像头尝试重新打开");
                        switchCamera();
                        openCamera();
                    } else {
                        openRetryCount++;
                        Toast.makeText(ContextHolder.appContext, "打开相机失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, such as a SecurityException when permission is missing, disables
            // the camera so later calls return early.
            cameraAvailable = false;
        }
    }

    /**
     * Replaces the repeating request with a fresh build of the current builder. Exceptions, such
     * as a null session before onConfigured, are only printed.
     */
    public final void updatePreview() {
        try {
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化预览
     */
    public void initPreview(SurfaceTexture texture, int width, int height, float density, boolean isBack, ImageReader.OnImageAvailableListener imageListener) {
        // 重置
        closeCamera();

        // closeCamera above drops any old session, device and reader first. The camera is not
        // opened here, so openCamera must follow.
        this.surfaceTexture = texture;
        this.imageListener = imageListener;

        // The view height is passed as the first argument and the width as the second.
        config.setViewSize(height, width, density);

        lensFacing = isBack ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;

        if (cameraManager == null) {
            cameraManager = (CameraManager) ContextHolder.appContext.getSystemService(Context.CAMERA_SERVICE);
        }

        // 没有启动线程时就启动后台线程
        if (!cameraThread.isAlive()) {
            // A HandlerThread can be started only once, so later calls reuse the running thread
            // and its existing handler.
            cameraThread.start();
            backgroundHandler = new Handler(cameraThread.getLooper());
        }

        // Picks the camera and sizes only; the device is opened later by openCamera.
        configureCamera();
    }

    /**
     * Fills cameraId, characteristics, the config sizes and imageReader for the current
     * lensFacing. Any exception, including a lens with no match, marks the camera unavailable.
     */
    public void configureCamera() {
        try {
            String[] cameraList = cameraManager.getCameraIdList();
            if (cameraList == null || cameraList.length == 0) {
                Toast.makeText(ContextHolder.appContext, "没有可用相机", Toast.LENGTH_SHORT).show();
                cameraAvailable = false;
                return;
            }

            for (String id : cameraList) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The first id whose LENS_FACING equals lensFacing wins.
                if (facing == lensFacing) {
                    cameraId = id;
                    this.characteristics = characteristics;
                    break;
                }
            }
            Log.i(LOG_TAG, "mCameraId: " + cameraId);

            //传感器角度
            config.sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

            // An empty size array makes chooseOptimalSize index past the end, and the catch below
            // turns that into an unavailable camera.
            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // 照片
            Log.i(LOG_TAG, "图片大小: ");
            // The still-picture size is chosen from the YUV_420_888 sizes, the format the reader
            // uses.
            Size largest = chooseOptimalSize(map.getOutputSizes(ImageFormat.YUV_420_888));
            config.pictureWidth = largest.getWidth();
            config.pictureHeight = largest.getHeight();

            // 预览
            Log.i(LOG_TAG, "预览大小: ");
            // The preview size is chosen from the sizes the camera supports for SurfaceTexture
            // output.
            Size previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class));
            config.previewWidth = previewSize.getWidth();
            config.previewHeight = previewSize.getHeight();

            //设置预览大小（注意，需要交换宽高）
            if (ContextHolder.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the chosen width and height are swapped for the buffer size; in
                // portrait they are used as chosen.
                surfaceTexture.setDefaultBufferSize(config.previewHeight, config.previewWidth);
            } else {
                surfaceTexture.setDefaultBufferSize(config.previewWidth, config.previewHeight);
            }

            //最大数字变焦
            float maxZoom = characteristics.get(
                    CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);

            // 照片
            imageReader = ImageReader.newInstance(config.pictureWidth, config.pictureHeight,
                    ImageFormat.YUV_420_888, 2);
            // With at most two images, the listener must close each image it acquires, or later
            // frames cannot be acquired. It runs on backgroundHandler.
            imageReader.setOnImageAvailableListener(imageListener, backgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
            cameraAvailable = false;
        }
    }

    /**
     * take photo
     */
    public void captureStillPicture() {
        // Returns without effect when unavailable, when the device or session is not ready, or
        // while an earlier still capture is pending.
        if (!cameraAvailable) {
            return;
        }
        if (cameraDevice == null || captureSession == null || !readyToCapture) {
            return;
        }

        try {
            // Cleared before the request is built and set again in both callbacks and in the
            // catch, so a thrown error cannot leave captures blocked.
            readyToCapture = false;
            CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the reader surface is a target, so this frame goes to imageListener and not to
            // the preview.
            captureBuilder.addTarget(imageReader.getSurface());
            // 自动对焦
            captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // 自动曝光
            captureBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            // These fixed AE and flash values do not copy the torch state from
            // previewRequestBuilder.
            captureBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            int rotation = config.sensorOrientation;
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, rotation);

            captureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session,
                                               CaptureRequest request,
                                               TotalCaptureResult result) {
                    readyToCapture = true;
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    readyToCapture = true;
                }
            }, backgroundHandler);
        } catch (Exception e) {
            readyToCapture = true;
            e.printStackTrace();
        }
    }

    /**
     * Ratio is width divided by height and must be within 0.1 of config.aspectRatio. Example with
     * aspectRatio 1.333 and targetWidth 1280, choices 1920x1440, 640x480, 1280x960: 1920x1440 is
     * taken first, 640x480 is skipped as too narrow, and 1280x960 replaces it because 1920 is
     * wider than the target.
     */
    public final Size chooseOptimalSize(Size[] choices) {
        // Collect the sizes whose aspect ratio matches the target view
        List<Size> bigEnough = new ArrayList<>();
        Size largest = null;
        for (Size option : choices) {
            float ratio = option.getWidth() * 1.0f / option.getHeight();
            Log.i(LOG_TAG, "Size: " + option.getWidth() + ", " + option.getHeight() + ", " + ratio);
            if (Math.abs(ratio - config.aspectRatio) < 0.1) {
                bigEnough.add(option);
                // The first matching size is taken. After that, a later one replaces it if its
                // width is at least targetWidth and the current pick is narrower than targetWidth
                // or wider than it, so the result is the smallest size that reaches targetWidth.
                if (largest == null) {
                    largest = option;
                } else if (option.getWidth() >= config.targetWidth) {
                    if (largest.getWidth() > option.getWidth() || largest.getWidth() < config.targetWidth) {
                        largest = option;
                    }
                }
            }
        }

        // When nothing matches the ratio, the first size the device lists is returned.
        if (largest == null) {
            if (bigEnough.isEmpty()) {
                largest = choices[0];
            } else {
                largest = bigEnough.get(0);
            }
        }
        return largest;
    }

    /**
     * Flips lensFacing and config.frontCamera, then closes and reconfigures; it does not reopen,
     * so the caller must call openCamera.
     */
    public void switchCamera() {
        if (!cameraAvailable) {
            return;
        }
        if (lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
            lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
            config.frontCamera = true;
        } else {
            lensFacing = CameraCharacteristics.LENS_FACING_BACK;
            config.frontCamera = false;
        }

        closeCamera();
        configureCamera();
    }

    /**
     * Registers two outputs, the preview surface and the reader surface, so still captures can
     * target the reader without reconfiguring the session. imageReader must already exist from
     * configureCamera.
     */
    public final void createCaptureSession(final CameraDevice device,
                                Surface previewSurface) throws Exception {
        final CameraCaptureSession.StateCallback callback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                // The session is stored before updatePreview because updatePreview reads this
                // field.
                captureSession = session;
                updatePreview();
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                // A failed configuration blocks flash, focus and capture until the camera is set
                // up again.
                cameraAvailable = false;
                Log.i(LOG_TAG, "开启预览失败-onConfigureFailed");
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.i(LOG_TAG, "Build.VERSION.SDK_INT >= Build.VERSION_CODES.P");
            List<OutputConfiguration> outputConfigurations = new ArrayList<>();
            OutputConfiguration pc = new OutputConfiguration(previewSurface);
            outputConfigurations.add(pc);
            OutputConfiguration jc = new OutputConfiguration(imageReader.getSurface());
            outputConfigurations.add(jc);

            // This executor runs each callback at once on the thread that dispatches it, not on
            // backgroundHandler.
            device.createCaptureSession(new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputConfigurations, new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            }, callback));
        } else {
            Log.i(LOG_TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.P");
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(previewSurface);
            surfaces.add(imageReader.getSurface());
            // Before Android P, the session callbacks run on backgroundHandler.
            device.createCaptureSession(surfaces, callback, backgroundHandler);
        }
    }

    /**
     * 关闭预览
     */
    public void closeCamera() {
        // The session is closed before the device, then the reader and the preview surface. Each field is set
        // to null so that closeCamera can be called again without harm.
        try {
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }

            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }

            // Only the wrapper surface is released; the SurfaceTexture stays with the caller.
            if (previewSurface != null) {
                previewSurface.release();
                previewSurface = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("Recycle")
    public final void createPreviewSession(CameraDevice device) {
        try {
            // 创建预览请求
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewSurface = new Surface(surfaceTexture);
            previewRequestBuilder.addTarget(previewSurface);

            // 自动曝光
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            // 自动对焦
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

            createCaptureSession(device, previewSurface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据触摸坐标计算对焦区域
     */
    public final Rect calculateFocusRect(float xp, float yp) {
        try {
            final DisplayMetrics dm = ContextHolder.appContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            int cropWidth;
            int cropHeight;

            // For a sensor mounted at 90 or 270 degrees, the preview width and height are swapped
            // to match screen axes.
            if (config.sensorOrientation == 90 || config.sensorOrientation == 270) {
                cropWidth = config.previewHeight;
                cropHeight = config.previewWidth;
            } else {
                cropWidth = config.previewWidth;
                cropHeight = config.previewHeight;
            }

            // Maps screen pixels into preview pixels. Example: preview 1920x1080 at 90 degrees
            // gives a crop of 1080x1920; on a 1080x2340 screen a tap at (540,1170) gives scaledX
            // 540 and scaledY 960.
            float scaledX = cropWidth * 1.0f / screenWidth * xp;
            float scaledY = cropHeight * 1.0f / screenHeight * yp;
            // Half of the crop region's height beyond cropHeight; a crop height of 3024 gives
            // (3024-1920)/2 = 552. If the builder has no crop region, the call throws and null is
            // returned.
            float offsetTop = (previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION).height() - cropHeight) / 2f;
            // 传感器坐标与屏幕坐标交换，x方向加上偏移作为上边
            float top = scaledX + offsetTop;
            // The left edge comes from scaledY and the top edge from scaledX plus the offset; the
            // side is 10dp rounded, so at density 3 the example gives Rect(960,1092,990,1122).
            return new Rect((int) scaledY, (int) top,
                    (int) (scaledY + (int) (10 * dm.density + 0.5f)),
                    (int) (top + (int) (10 * dm.density + 0.5f)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; focusAt treats null as focus finished.
        return null;
    }

    public CameraConfig getConfig() {
        return config;
    }

    /**
     * 触摸对焦
     */
    public void focusAt(float x, float y, final FocusCallback callback) {
        if (!cameraAvailable) {
            if (callback != null) {
                callback.onFocusComplete();
            }
            return;
        }
        Rect focusRect = calculateFocusRect(x, y);
        if (focusRect == null) {
            if (callback != null) {
                callback.onFocusComplete();
            }
            return;
        }
        try {
            // 设置手动对焦请求
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            // 1000 is the largest metering weight Camera2 accepts, and the same rectangle drives
            // both focus and exposure.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{
                    new MeteringRectangle(focusRect, 1000)});
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{
                    new MeteringRectangle(focusRect, 1000)});
            // This repeating request carries the new regions but no trigger.
            updatePreview();
            // The triggers are added after the repeating request is built, so only the single
            // capture below carries them; they are set back to idle after it.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                    CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            captureSession.capture(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    super.onCaptureCompleted(session, request, result);
                    if (callback != null) {
                        callback.onFocusComplete();
                    }
                }

                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    super.onCaptureFailed(session, request, failure);
                    if (callback != null) {
                        callback.onFocusComplete();
                    }
                }
            }, backgroundHandler);
            // Triggers left at START would be built into every later repeating request and restart
            // focus on each frame.
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFocusComplete();
            }
        }
    }
}
