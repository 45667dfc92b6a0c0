/*
 * Drives a scan on the main thread while decoding happens on its own worker thread. Only one frame
 * is in flight at a time: a frame is requested, the worker decodes it and posts success or failure
 * back here, and a failure requests the next frame. The first success stops the loop and goes to
 * the activity. quitSynchronously stops the camera and the worker and drops results still queued.
 * CameraManager.init must have run before construction.
 */
package net.dravoza.app.zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, decodes preview frames on a worker thread one after the
 * other, and hands the first code found to the activity.
 */
public class CaptureActivityHandler extends Handler {
    /**
     * What values: MSG_DECODE goes to the worker, the other two come back to this handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared by the first success or by quit; after that no frame is requested and queued results
     * are ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleMessage and the calls into the activity run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, the reader's own default set is tried.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // The preview must be running first, since requestPreviewFrame does nothing without it.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Luminance is read from the frame's Y plane, the first width x height bytes, and the
            // whole frame is searched.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // decodeWithState keeps the hints set in the constructor instead of replacing them.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // no code in this frame
        } finally {
            // The reader's state is cleared after every frame, found or not.
            reader.reset();
        }
        if (result != null) {
            // Posted to this handler, so the result reaches the main thread.
            obtainMessage(MSG_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_FAILED).sendToTarget();
        }
    }

    private void restartPreviewAndDecode() {
        if (running) {
            // At most one frame request is outstanding, so frames never queue up on the worker.
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
            // The viewfinder is redrawn with each request.
            activity.drawViewfinder();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_SUCCEEDED) {
            // Cleared before handing over, so a late failure cannot request another frame.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == MSG_FAILED) {
            restartPreviewAndDecode();
        }
    }

    public void quitSynchronously() {
        running = false;
        // Stopping the preview first also drops a frame request still pending.
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for a decode in progress; an interruption is ignored.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // keep going
        }
        // Results already posted by the worker are removed, so none reach the activity after quit.
        removeMessages(MSG_SUCCEEDED);
        removeMessages(MSG_FAILED);
    }
}
