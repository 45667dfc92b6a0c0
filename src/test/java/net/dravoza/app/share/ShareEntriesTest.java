/*
 * Walks two share entries that start outside the goods detail, in native graphics mode so bitmaps
 * hold real pixels. The first goes from a home icon to a tab page, through its share board to the
 * new-user QR card. It decodes the generated code with ZXing and saves the picture. The second
 * goes from a personal-tab entry through a row's control, the share board and the QR poster, both
 * of which pass straight on, to a sheet that launches WeChat. WeChat is registered and storage
 * writes are granted first. The two search helpers are depth-first and return the first match.
 */
package net.dravoza.app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.share.gui.HGShareActivity;
import net.dravoza.app.share.gui.HGShareNewUserQRCodeActivity;
import net.dravoza.app.share.gui.HGShareQRCodeActivity;
import net.dravoza.app.share.gui.ShareOpenWxActivity;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static net.dravoza.app.share.ShareGoodsTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share screens that open from elsewhere than the goods detail: the tab page's new-user card, the material circle's sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareEntriesTest {
    /**
     * Shared by every test in the class, from the class-level start to the class-level stop.
     */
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
    public void newUserCardAndMaterialCircleShareOpenFromTheirPages() throws Exception {
        // WeChat is put on the package manager before login so the items that need it are offered.
        // The storage grant covers the later picture save.
        SystemShareTest.installWeChat();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        // flexbox finds the first FlexboxLayout inside the home list, and its child at index 2 is
        // the third icon.
        flexbox(AppDriver.view(main, "mRecyclerView")).getChildAt(2).performClick(); // the home icon "新人专享"
        Activity tabs = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        ((ViewPager) AppDriver.view(tabs, "viewPager")).setCurrentItem(1); // the hot-pick tab
        // The pager is switched to index 1 in code instead of by a swipe, and the settle lets that
        // page load before its share button is tapped.
        AppDriver.settle(500);
        AppDriver.tap(tabs, "shareButton");
        Activity board = AppDriver.start(AppDriver.nextStarted());
        assertTrue(board instanceof HGShareActivity);
        tapText(board.getWindow().getDecorView(), "商品二维码");
        Activity card = AppDriver.start(AppDriver.nextStarted());
        assertTrue(card instanceof HGShareNewUserQRCodeActivity);
        AppDriver.settle(300);
        assertEquals("爆款推荐", ((TextView) AppDriver.view(card, "share_title_label")).getText().toString());
        GridView grid = (GridView) AppDriver.view(card, "share_qrcode_gridview");
        // Three goods cells are expected. The first cell's price only has to end with 32.00,
        // whatever prefix comes before the digits.
        assertEquals(3, grid.getChildCount());
        TextView price = (TextView) grid.getChildAt(0).findViewById(
                card.getResources().getIdentifier("share_qrcode_item_price", "id", card.getPackageName()));
        assertTrue(price.getText().toString().endsWith("32.00"));
        // the QR code made on the phone leads to the subject's share page
        Bitmap qr = ((BitmapDrawable) ((ImageView) AppDriver.view(card, "share_qrcode_img")).getDrawable()).getBitmap();
        // Reads the pixels row by row into one int array, the layout RGBLuminanceSource takes. A
        // 200 by 200 code, for example, fills 40000 ints.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns luminance into black and white. decode throws if it finds no code,
        // which fails the test.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("https://m.fruitmall.example/subject?sid=s1", text);
        AppDriver.tap(card, "share_qrcode_save");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
        // A successful save also finishes the card screen.
        assertTrue(card.isFinishing());

        // the material circle: saving a goods post's pictures leads through its QR poster to the sheet that opens WeChat
        ((MainActivity) main).getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        tapText(main.getWindow().getDecorView(), "待评价");
        Activity mine = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        // Several rows can carry the shareGoods id, and withId returns the first one that is
        // shown. The click then goes to the delete view inside that row's parent.
        View post = withId(mine.getWindow().getDecorView(), mine.getResources().getIdentifier("shareGoods", "id", mine.getPackageName()));
        ((View) post.getParent()).findViewById(mine.getResources().getIdentifier("delete", "id", mine.getPackageName())).performClick();
        AppDriver.settle(1500);
        Activity direct = AppDriver.start(AppDriver.nextStarted()); // the share board goes straight to the QR poster
        assertTrue(direct instanceof HGShareActivity);
        // The board starts the poster without a tap. The poster finishes after rendering and then
        // starts the sheet, so three intents are taken in this order.
        Activity poster = AppDriver.start(AppDriver.nextStarted());
        assertTrue(poster instanceof HGShareQRCodeActivity);
        AppDriver.settle(1000);
        assertTrue(poster.isFinishing());
        Activity sheet = AppDriver.start(AppDriver.nextStarted());
        assertTrue(sheet instanceof ShareOpenWxActivity);
        assertTrue(AppDriver.view(sheet, "qrcodeTv").isShown());
        AppDriver.tap(sheet, "shareToWeixin");
        // WeChat is launched by the class name of its main screen, and the sheet finishes once it
        // has done so.
        assertEquals("com.tencent.mm.ui.LauncherUI", AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(sheet.isFinishing());
    }

    /**
     * Visits a view before its children and matches only shown views, so a hidden view with the
     * same id is skipped. Returns null when nothing matches.
     */
    private static View withId(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Returns the view itself if it is a FlexboxLayout, so the outermost one on the first branch
     * wins. Returns null if there is none.
     */
    private static FlexboxLayout flexbox(View v) {
        if (v instanceof FlexboxLayout) return (FlexboxLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FlexboxLayout f = flexbox(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }
}
