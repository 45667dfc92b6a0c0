/*
 * Runs the scan screen around the shared CameraManager: onResume opens the camera once the preview
 * surface exists, either directly or from surfaceCreated, and initCamera then creates a
 * CaptureActivityHandler. onPause quits that handler and closes the driver, so each resume starts
 * afresh. handleDecode takes a decoded Result, and gallery images are decoded in onActivityResult;
 * both end in handleResult, which returns the text under the result extra and finishes, or shows a
 * dialog when nothing was read. A beep, vibration and the flashlight button give feedback, and
 * page tracking uses the order id when one was passed.
 */
package net.dravoza.app.zxing;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.base.ib.LogUtil;
import com.base.ib.gui.BaseFragmentActivity;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import net.dravoza.app.R;

import java.io.IOException;
import java.util.Vector;

/**
 * Opens the camera to scan a barcode, or decodes an image picked from the
 * gallery, and returns the decoded text to the caller.
 */
public class CaptureActivity extends BaseFragmentActivity implements
        SurfaceHolder.Callback {
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private CaptureActivityHandler captureHandler; // 界面对象的Handle
    private ViewfinderView viewfinderView; // 扫描框
    /**
     * Set only by the surface callbacks; it decides whether onResume can open the camera directly
     * or must wait for surfaceCreated.
     */
    private boolean hasSurface; // 预览 Surface 是否已创建
    /**
     * Only ever assigned null in this class, so the handler is always built with null formats and
     * a null character set.
     */
    private Vector<BarcodeFormat> decodeFormats; // 解码格式
    private String characterSet; // 字符集
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer; // 提示音播放器
    /**
     * Recomputed on every resume from the ringer mode.
     */
    private boolean playBeep; // 是否播放提示音
    private boolean vibrate; // 是否震动

    // 闪光灯开关
    private ImageView flashlightButton;
    /**
     * Order id from the intent; when missing or empty, pageName switches to the class name.
     */
    private String boid;
    private String pageName = "page_customer_logistics_scan";

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the same prepared player start again on the next scan
            // without preparing it anew.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aftersales_scan_activity_capture);

        // Initialized here, ahead of every CameraManager.get() call this class makes.
        CameraManager.init(getApplication());

        initViews();
        // 没有订单号时使用类名作为打点页面名
        boid = getIntent().getStringExtra("boid");
        if (TextUtils.isEmpty(boid)) {
            pageName = TAG;
        }

        hasSurface = false;
        // Shut down in onDestroy and told of activity on each handleDecode.
        inactivityTimer = new InactivityTimer(this);


    }

    private void initViews() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        findViewById(R.id.scan_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.scan_title_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相册选择二维码图片
                Intent intentSelectImage = new Intent();
                intentSelectImage.setAction(Intent.ACTION_PICK);
                intentSelectImage.setType("image/*");
                Intent intent = Intent.createChooser(intentSelectImage, "选择二维码图片");
                // Request code 1 is the one onActivityResult matches to read the picked image.
                startActivityForResult(intent, 1);
            }
        });

        // 开关闪光灯
        flashlightButton = (ImageView) findViewById(R.id.scan_title_flashlight);
        flashlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state changes only when the toggle succeeds; on failure it
                // keeps its old state and a toast is shown.
                if (CameraManager.get().isFlashOn()) {
                    if (CameraManager.get().closeFlash()) {
                        flashlightButton.setSelected(false);
                    } else {
                        ToastUtil.showShort("关闭闪光灯失败");
                    }
                } else {
                    if (CameraManager.get().openFlash()) {
                        flashlightButton.setSelected(true);
                    } else {
                        ToastUtil.showShort("打开闪光灯失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // After a pause the surface may still exist, and surfaceCreated will not fire again, so
        // the camera has to be opened here.
        if (hasSurface) {
            // If the surface has already been created, not call surfaceCreated
            // to initialize the camera.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // setType()方法已废弃
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getApplicationContext()
                .getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes both turn the beep off; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Creates the player at most once; if the first resume was silent, a later resume in
        // normal mode creates it.
        initBeepSound();
        vibrate = true;

        // 恢复快闪灯按钮状态
        flashlightButton.setSelected(CameraManager.get().isFlashOn());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // The handler is quit before closeDriver releases the camera; clearing the field makes
            // initCamera build a new handler on the next resume.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // Marks the page start with pageName and boid; onPageEnd sends the matching end plus the
        // duration from the base class timestamps.
        PageTrackManager.getInstance().trackPage(true, pageName, boid);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageDurationStats.onPageDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, pageName, boid);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result  解码结果
     * @param barcode 条码图片
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer, gives sound and vibration feedback, then hands the text on;
        // handleResult may finish the activity.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        handleResult(result.getText());
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // 打开相机并将相机参数传入CameraManager中
        try {
            // Both IOException and RuntimeException from opening the camera lead to the same error
            // dialog and leave captureHandler unset, so no decoding handler is created.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            // 打开摄像头失败
            LogUtil.e("Scan", "摄像头打开失败~");
            showCameraError();
            return;
        } catch (RuntimeException e) {
            // 打开摄像头失败
            LogUtil.e("Scan", "摄像头打开失败！");
            showCameraError();
            return;
        }
        // 相机打开成功
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarding on hasSurface keeps a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a fresh surfaceCreated.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Null while the camera is closed or after it failed to open.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The volume on STREAM_SYSTEM is not adjustable, and users found it
            // too loud,
            // so we now play on the music stream.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Both channels at 0.10 keep the beep quiet; prepare runs synchronously, so the
                // player is ready before the first scan.
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // Any load failure drops the player, so playBeepAndVibrate skips the sound and
                // only vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getApplicationContext()
                    .getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored and the scan screen stays open.
        if (resultCode == RESULT_OK) {// 如果结果码正常
            String imgPath = null;
            switch (requestCode) {
                case 1:// 相册返回
                    // Asks the content resolver for the file path column of the picked image.
                    String[] proj = {MediaStore.Images.Media.DATA};

                    // 获取选中图片的路径
                    Cursor cursor = getContentResolver().query(data.getData(),
                            proj, null, null, null);

                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                imgPath = cursor.getString(column_index);// 图片在的路径

                                // When that column holds no path, ImageDecoder.getPathFromUri
                                // resolves one from the Uri instead.
                                if (imgPath == null) {
                                    // 路径为空时改从 Uri 解析
                                    LogUtil.i("Scan", "imgPath getPath");
                                    imgPath = ImageDecoder.getPathFromUri(getApplicationContext(),
                                            data.getData());
                                }
                            }
                        } catch (Exception e) {
                        } finally {
                            // Any exception while reading is swallowed and imgPath may stay null;
                            // close always runs and its own failure is ignored too.
                            try {
                                cursor.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    LogUtil.i("Scan", "imgPath=" + imgPath);
                    // A null Result, including the case where no path was found, becomes an empty
                    // string and so leads to the no-barcode dialog.
                    Result result = ImageDecoder.decodeFile(imgPath);
                    handleResult(result != null ? result.toString() : "");
                    break;
            }
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String resulStr) {

        LogUtil.i("Scan", "scan result = " + resulStr);
        // Null and empty both show the dialog and keep the activity open for another try;
        // non-empty text goes back to the caller with RESULT_OK under the result key.
        if (resulStr == null || TextUtils.isEmpty(resulStr)) {
            if (!isFinishing()) {
                DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
                builder.setMessage("未识别到图片中的条形码");
                builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create().show();
            }

        } else {
            Intent bundle = new Intent();
            Bundle b = new Bundle();
            b.putString("result", resulStr);
            bundle.putExtras(b);
            this.setResult(RESULT_OK, bundle);
            this.finish();
        }

    }

    /**
     * 无法获取摄像头数据的提示
     */
    private void showCameraError() {
        if (!isFinishing()) {
            // The preview area is painted black before the dialog asks the user to check the
            // camera permission.
            findViewById(R.id.preview_view).setBackgroundColor(getResources().getColor(R.color.black));
            DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
            builder.setMessage("无法获取摄像头数据，请检查是否已打开摄像头权限");
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
