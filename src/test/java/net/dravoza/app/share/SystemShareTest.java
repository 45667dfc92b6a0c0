/*
 * Tests goods sharing with WeChat present, in native graphics mode so pixels can be read. The
 * first part writes a solid-colour avatar file and turns on the server's watermark switch. It then
 * finds that colour at the top right of the thumbnail in the mini-program intent handed to WeChat.
 * The second part gives the goods four pictures and a poster made on the phone. It follows the
 * one-tap page: the preselection, two picks in order, a long-press drag in the preview, and the
 * chooser whose streams come from a stub media store.
 */
package net.dravoza.app.share;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.share.gui.HGShareQRCodeActivity;
import net.dravoza.app.share.gui.SystemShareActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static net.dravoza.app.share.ShareGoodsTest.tapText;
import static net.dravoza.app.share.ShareGoodsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods sharing on a phone with WeChat: the friends share with its water mark, and the one-tap share's picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemShareTest {
    /**
     * An opaque ARGB colour that fills the avatar. Finding this exact value in the thumbnail
     * locates the mark.
     */
    private static final int AVATAR = 0xFF2266CC;
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void weChatShareCarriesTheWaterMarkAndOneTapShareKeepsPickedAndDraggedOrder() throws Exception {
        installWeChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the user's avatar is a picture on the phone; the server's switch turns the share water mark on
        File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        // A 40 by 40 square of the colour, saved as lossless PNG so that decoding gives back
        // exactly AVATAR.
        Bitmap a = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        a.eraseColor(AVATAR);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            a.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar is set to the local file's path before login, so the mark shows this file's
        // colour.
        server.state().userByMobile("13800000001").put("avatar", avatar.getAbsolutePath());
        ((Map<String, Object>) server.state().seedMap("setting").get("config")).put("openWaterMark", 1);
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Activity board = openShareBoard(main, "烟台红富士苹果");
        tapText(board.getWindow().getDecorView(), "微信好友");
        // the mini program card handed to WeChat: its picture carries the user's mark (avatar on a pill) at the top right
        Intent toWeChat = AppDriver.nextStarted();
        // The friends item hands the card to the WeChat package, and the mini-program name travels
        // as a string extra.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("wx_fruitmall@app", toWeChat.getStringExtra("_wxminiprogram_username"));
        // The thumbnail bytes are decoded back into a bitmap, and 300 by 245 is the size expected
        // for the card picture.
        byte[] thumb = toWeChat.getByteArrayExtra("_wxobject_thumbdata");
        Bitmap card = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(300, card.getWidth());
        assertEquals(245, card.getHeight());
        int markAt = -1;
        // Scans row 27 leftward from the right edge and stops at the first pixel equal to AVATAR.
        // markAt is then the avatar's rightmost column, or -1 if the avatar is absent.
        for (int x = card.getWidth() - 1; x >= 0 && markAt < 0; x--) if (card.getPixel(x, 27) == AVATAR) markAt = x;
        // On a 300-wide card markAt must be over 150, which puts the mark on the right half.
        assertTrue(markAt > card.getWidth() / 2);
        // At x=5, row 27 matches row 5, so the left of that row is plain card. Twenty pixels right
        // of the avatar, the colour differs from that plain card, showing that the pill reaches
        // past the avatar.
        assertEquals(card.getPixel(5, 5), card.getPixel(5, 27));
        assertNotEquals(card.getPixel(5, 27), card.getPixel(markAt + 20, 27));

        // the goods gets more pictures and a QR code made on the phone; its one-tap share: the picker starts with the
        // first picture and the QR poster
        Map<String, Object> apple = (Map<String, Object>) server.state().seedList("goods").get(0);
        // Four picture URLs ending in _0 to _3. A fresh list is stored so the goods record holds
        // its own copy, and pics still holds the expected order.
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < 4; i++) pics.add("https://img.fruitmall.example/goods/5001_" + i + ".jpg");
        apple.put("images", new ArrayList<Object>(pics));
        apple.put("wxshare_type", 2);
        board = openShareBoard(main, "烟台红富士苹果");
        tapText(board.getWindow().getDecorView(), "一键发圈");
        // The two intents may come in either order. If the first one is the system share page, the
        // pair is swapped so that each variable holds its own class.
        Intent qr = AppDriver.nextStarted(), system = AppDriver.nextStarted();
        if (qr.getComponent().getClassName().equals(SystemShareActivity.class.getName())) {
            Intent first = qr;
            qr = system;
            system = first;
        }
        assertEquals(SystemShareActivity.class.getName(), system.getComponent().getClassName());
        assertEquals(HGShareQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        Activity oneTap = AppDriver.start(system);
        Activity poster = AppDriver.start(qr);
        // Both screens are started, and the poster finishes on its own after rendering before the
        // picker count is read.
        AppDriver.settle(1500);
        assertTrue(poster.isFinishing());
        TextView submit = (TextView) AppDriver.view(oneTap, "share_submit");
        // Two of five items are chosen when the page opens: the first picture and the poster.
        assertEquals("立即分享(2/5)", submit.getText().toString());
        // the user picks the third and then the second picture: each goes before the QR poster, in the order picked
        RecyclerView grid = (RecyclerView) AppDriver.view(oneTap, "select_imgview");
        // Children 2 and 1 are the third and second pictures, clicked in that order.
        grid.getChildAt(2).performClick();
        grid.getChildAt(1).performClick();
        AppDriver.settle(200);
        // Two more picks raise the count from 2/5 to 4/5.
        assertEquals("立即分享(4/5)", submit.getText().toString());
        AppDriver.tap(oneTap, "preview_label");
        Intent previewIntent = AppDriver.nextStarted();
        List<String> chosen = previewIntent.getStringArrayListExtra("images");
        // The list runs first picture, third, second, and then the poster at index 3. Picks go
        // before the poster, in the order they were made.
        assertEquals(Arrays.asList(pics.get(0), pics.get(2), pics.get(1)), chosen.subList(0, 3));
        String posterPath = chosen.get(3);
        // The poster is a real file written on the phone. Its path is checked on disk here and
        // matched in the media store later.
        assertTrue(new File(posterPath).exists());

        // in the preview the user long-presses the second picture and drags it onto the third
        Activity preview = AppDriver.start(previewIntent);
        // The settle lets the preview lay out its rows and show the hint before either is read.
        AppDriver.settle(300);
        View guide = AppDriver.view(preview, "guide_view"); // the first-time hint, over more than 3 pictures
        assertTrue(guide.isShown());
        // Clicking the hint hides it so that touches reach the list beneath.
        guide.performClick();
        assertFalse(guide.isShown());
        RecyclerView list = (RecyclerView) AppDriver.view(preview, "preview_imgview");
        // The second and third rows give the drag's start and end at their centres, with the end
        // pushed 10 px past the target's centre.
        View from = list.getChildAt(1), to = list.getChildAt(2);
        long down = SystemClock.uptimeMillis();
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // DOWN is followed by 800 ms of main-looper time, longer than the platform's long-press
        // timeout, so the list treats the touch as a long press and starts the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        float tx = to.getLeft() + to.getWidth() / 2f + 10, ty = to.getTop() + to.getHeight() / 2f;
        // Five MOVE events step evenly toward the target; at i=1 the touch is one fifth of the way
        // there. Each step gets 50 ms of looper time so the list can follow.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 5, y + (ty - y) * i / 5, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // UP at the target drops the dragged item there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
        AppDriver.settle(500);
        AppDriver.tap(preview, "preview_submit");
        assertTrue(preview.isFinishing());
        Intent result = shadowOf(preview).getResultIntent();
        List<String> ordered = result.getStringArrayListExtra("imageList");
        // Moving the second item onto the third turns 0, 2, 1 into 0, 1, 2, and the poster stays
        // last.
        assertEquals(Arrays.asList(pics.get(0), pics.get(1), pics.get(2), posterPath), ordered);

        // back on the one-tap page the new order is kept; sharing hands the saved pictures and the poster, last, to the
        // system's share chooser
        shadowOf(oneTap).receiveResult(previewIntent, Activity.RESULT_OK, result);
        // The stub provider is registered under the media authority before sharing, so the saved
        // pictures are inserted into it and their ids are handed back.
        MediaStoreOfLegacyApp media = Robolectric.setupContentProvider(MediaStoreOfLegacyApp.class, "media");
        AppDriver.tap(oneTap, "share_submit");
        // Sharing opens the system chooser. It wraps a SEND_MULTIPLE intent with one stream per
        // chosen item, four in all.
        Intent chooser = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(4, streams.size());
        // Each stream URI ends with the id that insert returned, which is the list size just after
        // adding. The id minus one therefore indexes files, and the fourth stream must name the
        // poster's path.
        assertEquals(posterPath, media.files.get(Integer.parseInt(streams.get(3).getLastPathSegment()) - 1));
    }

    /**
     * The shared path to a goods share board: scroll the home list, tap the goods name, tap the
     * detail's iv_right action, and wait for the one-tap item so callers get a loaded board.
     */
    private static Activity openShareBoard(Activity main, String goods) throws Exception {
        ((android.support.v7.widget.RecyclerView) AppDriver.view(main, "mRecyclerView")).scrollToPosition(1); // the first goods, below the home's ads
        tapText(main.getWindow().getDecorView(), goods);
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        AppDriver.tap(detail, "iv_right");
        Activity board = AppDriver.start(AppDriver.nextStarted());
        assertNotNull(waitText(board.getWindow().getDecorView(), "一键发圈"));
        return board;
    }

    /** The phone's media store as an app of target 28 sees it: it may name a picture by its file path. */
    public static class MediaStoreOfLegacyApp extends ContentProvider {
        /**
         * Paths in insertion order. A file's id is its index plus one, which matches the id insert
         * returns.
         */
        final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (files.contains(args[0])) c.addRow(new Object[]{files.indexOf(args[0]) + 1});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the same PNG type, whichever file it names.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The WeChat app on the phone, as the package manager reports it. */
    static void installWeChat() {
        // Builds a package record for WeChat with an SDK version in its meta-data and a single
        // signature, and installs it into the shadow package manager. Lookups of that package then
        // succeed for the rest of the test.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }
}
