/*
 * Holds the single back camera used for scanning. init must run once before get returns anything;
 * openDriver attaches the preview surface, and preview start and stop are guarded by a flag, so
 * repeated calls are harmless. requestPreviewFrame hands over one frame per call, which lets the
 * decoder pace itself, and the torch is switched through the camera parameters.
 */
package net.dravoza.app.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The back camera for scanning: opened on the preview surface, hands single preview frames to a
 * handler for decoding, and switches the torch.
 */
public class CameraManager {
    /**
     * Stays null until init, so get returns null before then.
     */
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    /**
     * Guards start and stop so each runs once per cycle; requestPreviewFrame also needs it true.
     */
    private boolean previewing;
    /**
     * Follows the last torch change that succeeded; closeDriver resets it so a camera opened later
     * starts with it off.
     */
    private boolean flashOn;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept, so an activity passed in is not held after it
            // finishes.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Opens only when no camera is held; Camera.open gives the first back camera and null when
        // there is none.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release, which also drops any frame request still
            // pending.
            stopPreview();
            camera.release();
            camera = null;
            flashOn = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears the pending one-shot callback, so no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what: obj the YUV bytes, arg1 x arg2 its size. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback delivers a single frame; the caller must ask again for the next
            // one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    // The frame size is read from the camera's current parameters and sent as arg1
                    // (width) and arg2 (height), the layout CaptureActivityHandler.decode expects.
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean openFlash() {
        return setTorch(true);
    }

    public boolean closeFlash() {
        return setTorch(false);
    }

    private boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            flashOn = on;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
