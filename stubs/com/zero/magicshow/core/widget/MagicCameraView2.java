/*
 * Stand-in for the camera view of the private MagicShow fork (a camera device with a GPU filter
 * renderer, not served): it shows no preview and renders no filter; a photo is a plain frame of the
 * preview's size in one colour, handed to the take-photo listener.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import com.zero.magicshow.filter.helper.MagicFilterType;

public class MagicCameraView2 extends SurfaceView {
    /** The colour the stand-in camera sees. */
    public static final int FRAME_COLOR = Color.rgb(214, 128, 48);

    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    public interface InitFilterListener {
        int getFilterIndex();
    }

    private final CameraEngine2 engine = new CameraEngine2();
    private TakePhotoListener takePhotoListener;
    private boolean backCamera = true;
    private float ratio;
    private MagicFilterType filter = MagicFilterType.NONE;

    public MagicCameraView2(Context context) {
        super(context);
    }

    /** Height over width of the preview. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setIsBackCamera(boolean back) {
        backCamera = back;
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    public void switchCamera() {
        backCamera = !backCamera;
    }

    /** Recorded only; this stand-in renders no filter. */
    public void setFilter(MagicFilterType type) {
        filter = type;
    }

    public MagicFilterType getFilter() {
        return filter;
    }

    /** The filter to start with; this stand-in renders none. */
    public void setInitFilterListener(InitFilterListener listener) {
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    public class CameraEngine2 {
        /** A frame as wide as the preview, in its ratio. */
        public void takePicture() {
            int width = Math.max(getWidth(), 1);
            int height = ratio > 0 ? Math.max((int) (width * ratio), 1) : Math.max(getHeight(), 1);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(FRAME_COLOR);
            if (takePhotoListener != null) takePhotoListener.onTakePhoto(frame);
        }

        /** Focuses at the point; done reports when the lens has settled. */
        public void focusAt(float x, float y, Runnable done) {
            postDelayed(done, 300);
        }

        /** The flash state the camera has now: this device has a flash. */
        public boolean setFlashEnabled(boolean on) {
            return on;
        }
    }
}
