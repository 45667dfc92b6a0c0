/*
 * Drives the home scan button into CaptureActivity and, with no camera, feeds it pictures through
 * the gallery path. First comes a blank PNG, which must be refused with a dialog, then a PNG with
 * a QR code, which must end the screen with the decoded text. Both pictures are written with
 * ZXing's QRCodeWriter and ImageIO. The Gallery provider serves them by turning a content uri back
 * into a file path. Results are handed back with ShadowActivity.receiveResult, first to
 * CaptureActivity and then to MainActivity, which must start a WebViewActivity for the decoded
 * URL.
 */
package net.dravoza.app.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.webview.gui.WebViewActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode gives Bitmaps real pixels, which decoding the picked picture needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {
    private static ApiServer server;

    /** The gallery: answers a picked picture's uri with the file it stands for. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getQueryParameter("file")});
            return c;
        }
        /**
         * Every uri is reported as a PNG; insert, delete and update change nothing.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void homeScanDecodesAPickedQrPictureAndOpensItsPage() throws Exception {
        // Registers the provider under test.gallery, the authority that picked builds its uris
        // with.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // the phone is on silent: no beep (the host cannot open the beep's file descriptor)
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        // png(null) gives an all-white picture with no code in it.
        File blank = png(null), qr = png("https://m.mall.example/act/qr");
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // Granted before the tap, so the app's camera permission check passes on this host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppDriver.view(main, "scanButton").performClick();
        AppDriver.settle(200);
        // This Intent is kept because the scan result must later be handed back to the main screen
        // as the answer to it.
        Intent scanIntent = AppDriver.nextStarted();
        Activity capture = AppDriver.start(scanIntent);
        assertTrue(capture instanceof CaptureActivity);

        // no camera here: the user picks a picture from the gallery instead
        AppDriver.tap(capture, "scan_title_gallery");
        Intent pick = AppDriver.nextStarted();
        // The gallery tap starts a chooser; the test skips it and answers as if a picture had been
        // picked.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        ShadowActivity shadowCapture = shadowOf(capture);
        // Calls CaptureActivity's onActivityResult with RESULT_OK and the picked uri, as the
        // chooser would.
        shadowCapture.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked(blank)));
        AppDriver.settle(200);
        // A dialog, with the scan screen still open, is how a picture without a code is refused.
        assertNotNull("a picture with no code is refused", ShadowDialog.getLatestDialog());
        assertTrue(!capture.isFinishing());
        // Dismissed before the second pick.
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.tap(capture, "scan_title_gallery");
        // The second pick holds the QR code; nextStarted gives the new chooser Intent from this
        // tap.
        shadowCapture.receiveResult(AppDriver.nextStarted(), Activity.RESULT_OK, new Intent().setData(picked(qr)));
        AppDriver.settle(200);
        assertTrue(capture.isFinishing());
        // The decoded text comes back in the result Intent's "result" extra.
        assertEquals("https://m.mall.example/act/qr", shadowCapture.getResultIntent().getStringExtra("result"));

        // the home tab gets the result and opens the page the code names
        shadowOf(main).receiveResult(scanIntent, shadowCapture.getResultCode(), shadowCapture.getResultIntent());
        // The line above hands CaptureActivity's result code and Intent to MainActivity as the
        // answer to the original scan Intent; the settle lets it react.
        AppDriver.settle(200);
        Intent web = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only checks that the extras mention the URL, not the key it is stored under.
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("https://m.mall.example/act/qr"));
    }

    private static Uri picked(File f) {
        // Uri.encode keeps the slashes of the path inside one query value; getQueryParameter in
        // Gallery decodes it back.
        return Uri.parse("content://test.gallery/images?file=" + Uri.encode(f.getAbsolutePath()));
    }

    private static File png(String text) throws Exception {
        // A 300 × 300 RGB picture; the matrix has the same size, so each pixel is set black or
        // white from one matrix cell.
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // No matrix for null text, so every pixel below becomes white.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                img.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xFFFFFF);
        // createTempFile adds a unique number to the blank or qrcode prefix, so the two files
        // never clash.
        File f = File.createTempFile(text == null ? "blank" : "qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }
}
