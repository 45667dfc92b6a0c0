/*
 * Drives the avatar, WeChat card, WeChat number and agreement screens against the stub server,
 * with native graphics so that pictures really decode. Pictures are made as PNG files by picture
 * and fed in through pick, which answers the album request of the app's picker screen. The user
 * map read once from the stub is checked after each step for the values the app uploaded. The
 * settings activity stays open as the starting point of the later steps.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.AgreementPolicyActiviy;
import net.dravoza.app.personalcenter.gui.SettingWeixinNoActivity;
import net.dravoza.app.personalcenter.gui.UserInfoSettingActivity;
import net.dravoza.app.personalcenter.gui.WeiXinCardActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and profile: avatar, WeChat number, WeChat card (VIP tab), the agreements. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void profilePicturesWeChatNumberAndAgreementsFromSettings() throws Exception {
        // A gallery activity is registered for the images ACTION_PICK intent, so that intent
        // resolves to an activity in Robolectric's package manager.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "com.android.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        // The user's map is fetched before the flows and read after them, so its checks rely on it
        // showing the stub's updates.
        Map<String, Object> user = server.state().userByMobile("13800000002");
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");

        // the WeChat card of the VIP tab: a picked QR code, redrawn with the avatar (the seed's), is the card
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick();
        // Settling after the click on child 2 of the bottom tab bar lets the VIP tab's fragment,
        // tag "2", be added before it is looked up.
        AppDriver.settle(800);
        Screens.tapText(main.getSupportFragmentManager().findFragmentByTag("2").getView(), "我的微信名片");
        Activity card = AppDriver.start(AppDriver.nextStarted());
        assertEquals(WeiXinCardActivity.class, card.getClass());
        AppDriver.settle(500);
        // This tap opens the picker, which pick answers with a QR code picture.
        AppDriver.tap(card, "refresh_try_again");
        pick(picture("https://u.wechat.example/g/aqing"));
        AppDriver.settle(1500);
        String cardPic = String.valueOf(user.get("weixin_pic"));
        // The stub keeps the uploaded card picture and hands back a picture URL on its own base
        // URL with an id query.
        assertTrue(cardPic, cardPic.startsWith(server.baseUrl() + "member/picture?id="));
        assertEquals(View.VISIBLE, AppDriver.view(card, "weixin_card_btn").getVisibility());

        PersonalCenterTest.openPersonalCenter(main).findViewById(R.id.settingButton).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted());

        // 个人资料: the avatar, from a picked picture
        AppDriver.tap(settings, "row1");
        // The settings row "row1" opens the profile screen, whose image layout starts the picker
        // for the avatar.
        Activity profile = AppDriver.start(AppDriver.nextStarted());
        assertEquals(UserInfoSettingActivity.class, profile.getClass());
        AppDriver.tap(profile, "imageLayout");
        // A null text gives a plain picture with no QR code, which is enough for an avatar.
        pick(picture(null));
        assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
        String avatar = String.valueOf(user.get("avatar"));
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "member/picture?id="));
        // The device prefs must hold the same avatar URL the stub stored.
        assertEquals(avatar, UserPrefs.getInstance(profile).getAvatar());

        // the WeChat number
        AppDriver.tap(settings, "weixinNoView");
        // settings is still open below the finished screens, so its rows can be tapped again.
        Activity weixinNo = AppDriver.start(AppDriver.nextStarted());
        assertEquals(SettingWeixinNoActivity.class, weixinNo.getClass());
        AppDriver.type(weixinNo, "modify_username", "guoyou_aqing");
        Screens.tapText(weixinNo.getWindow().getDecorView(), "保存");
        AppDriver.settle(500);
        assertEquals("guoyou_aqing", user.get("wxname"));
        assertTrue(weixinNo.isFinishing());

        // the agreements
        AppDriver.tap(settings, "setting_agreement");
        Activity agreements = AppDriver.start(AppDriver.nextStarted());
        assertEquals(AgreementPolicyActiviy.class, agreements.getClass());
        AppDriver.tap(agreements, "private_policy");
        Intent page = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.webview.gui.WebViewActivity", page.getComponent().getClassName());
        // The extras are turned into a string and searched, so the check does not depend on the
        // extra's key.
        assertTrue(String.valueOf(page.getExtras()), String.valueOf(page.getExtras()).contains("privacy_policy.html"));
    }

    /** The picker the app opens: the user chooses the album and picks the picture. */
    private static void pick(File picture) throws Exception {
        // The next started intent must be the picker's. Choosing the album makes the picker start
        // the album, and that intent is answered with RESULT_OK and the file's URI, as if the user
        // had picked it.
        Activity picker = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(picker, "photo_select_album");
        Intent album = AppDriver.nextStarted();
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Settling lets the app load and upload the picture before the caller's checks run.
        AppDriver.settle(1000);
    }

    /** A picture: a QR code of the text, or a plain photo when null. */
    private static File picture(String qrText) throws Exception {
        // A 300x300 RGB image: with a text, each pixel is black where the QR matrix's module is
        // set and white elsewhere; with null, every pixel is 0x66AA33.
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                img.setRGB(x, y, m == null ? 0x66AA33 : m.get(x, y) ? 0x000000 : 0xFFFFFF);
        // The temp file's prefix only tells a QR code from a photo; the PNG is written to the file
        // and the file is returned.
        File f = File.createTempFile(qrText == null ? "photo" : "qrcode", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }
}
