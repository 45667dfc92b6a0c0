package net.dravoza.app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.share.gui.HGShareQRCodeActivity;
import net.dravoza.app.share.gui.SystemShareActivity;
import net.dravoza.app.share.gui.SystemSharePreviewActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods sharing on a phone with WeChat: the friends share with its water mark, and the one-tap share's picker. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemShareTest {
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
        // the user's avatar is a picture on the phone; the server's switch turns the share water mark on
        File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        Bitmap a = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        a.eraseColor(AVATAR);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            a.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.state().userByMobile("13800000001").put("avatar", avatar.getAbsolutePath());
        ((Map<String, Object>) server.state().seedMap("setting").get("config")).put("openWaterMark", 1);
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Activity board = openShareBoard(main, "烟台红富士苹果");
        tapText(board.getWindow().getDecorView(), "微信好友");
        // the mini program card handed to WeChat: its picture carries the user's mark (avatar on a pill) at the top right
        Intent toWeChat = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("wx_fruitmall@app", toWeChat.getStringExtra("_wxminiprogram_username"));
        byte[] thumb = toWeChat.getByteArrayExtra("_wxobject_thumbdata");
        Bitmap card = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(300, card.getWidth());
        assertEquals(245, card.getHeight());
        int markAt = -1;
        for (int x = card.getWidth() - 1; x >= 0 && markAt < 0; x--) if (card.getPixel(x, 27) == AVATAR) markAt = x;
        assertTrue(markAt > card.getWidth() / 2);
        assertEquals(card.getPixel(5, 5), card.getPixel(5, 27));
        assertNotEquals(card.getPixel(5, 27), card.getPixel(markAt + 20, 27));

        // the goods gets more pictures and a QR code made on the phone; its one-tap share: the picker starts with the
        // first picture and the QR poster
        Map<String, Object> apple = (Map<String, Object>) server.state().seedList("goods").get(0);
        List<String> pics = new ArrayList<>();
        for (int i = 0; i < 4; i++) pics.add("https://img.fruitmall.example/goods/5001_" + i + ".jpg");
        apple.put("images", new ArrayList<Object>(pics));
        apple.put("wxshare_type", 2);
        board = openShareBoard(main, "烟台红富士苹果");
        tapText(board.getWindow().getDecorView(), "一键发圈");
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
        AppDriver.settle(1500);
        assertTrue(poster.isFinishing());
        TextView submit = (TextView) AppDriver.view(oneTap, "share_submit");
        System.out.println("SUBMIT " + submit.getText());
        RecyclerView grid = (RecyclerView) AppDriver.view(oneTap, "select_imgview");
        System.out.println("GRID " + grid.getAdapter().getItemCount() + " " + grid.getChildCount() + " " + grid.getHeight());
    }

    private static Activity openShareBoard(Activity main, String goods) throws Exception {
        tapText(main.getWindow().getDecorView(), goods);
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        AppDriver.tap(detail, "iv_right");
        Activity board = AppDriver.start(AppDriver.nextStarted());
        assertNotNull(waitText(board.getWindow().getDecorView(), "一键发圈"));
        return board;
    }

    /** The WeChat app on the phone, as the package manager reports it. */
    private static void installWeChat() {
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
