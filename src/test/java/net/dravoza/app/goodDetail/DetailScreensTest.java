/*
 * Walks the goods detail's sub-screens in one long test: the picture pager, the in-page gallery
 * overlay, the video page, service promises, the goods info list and the SKU picture gallery. A
 * second test opens DetailGalleryActivity directly. Started activities are only recorded under
 * Robolectric, so each is fetched with AppDriver.nextStarted and launched with AppDriver.start.
 * settle calls give the UI time to react before each check. The pager moves between its frame on
 * the detail and the gallery overlay, so the checks after closing the gallery depend on the steps
 * before it.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.goodDetail.gui.DetailGalleryActivity;
import net.dravoza.app.goodDetail.gui.GoodsInfoDetailListActivity;
import net.dravoza.app.goodDetail.gui.ServicePromiseActivity;
import net.dravoza.app.goodDetail.view.photoview.PhotoView;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail's sub-screens: picture pager and gallery, video page, service promises, goods info. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Shared by both tests. newProcess gives each test a fresh app while this server keeps
     * running.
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

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void picturesGalleryVideoPromisesAndGoodsInfo() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity detail = Screens.openDetail(main, "烟台红富士苹果");
        ViewPager pictures = (ViewPager) AppDriver.view(detail, "mViewPager");
        // A height above zero shows Robolectric really laid out the detail, so the child pages
        // below exist.
        assertTrue("the picture pager is laid out", pictures.getHeight() > 0);
        // Two pages: the video first and one picture second, which is why page index 1 later shows
        // "2/2".
        assertEquals(2, pictures.getAdapter().getCount());

        // the goods' video is its first page: play (no decoder here: the cover stays) and full screen
        View page = pictures.getChildAt(0);
        // The video's size label appears on its page.
        assertTrue(Screens.shows(page, "2.4M"));
        TextView pageNumber = (TextView) AppDriver.view(detail, "pageNumber");
        // On the video page the page number is hidden, because the video's bar occupies that
        // space.
        assertEquals("no page number while the video's bar shows", View.GONE, pageNumber.getVisibility());
        Screens.tapText(page, "播放");
        assertTrue("not playing", Screens.shows(page, "播放"));
        Screens.tapText(page, "全屏");
        // Full screen shows the video in the outerPicLayout overlay, and the save button is hidden
        // there.
        View gallery = AppDriver.view(detail, "outerPicLayout");
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals("no save button on the video", View.GONE, AppDriver.view(detail, "gallery_save").getVisibility());
        // A click on the overlay's backdrop closes it again. The settle lets that finish before
        // the pager is moved.
        gallery.performClick();
        AppDriver.settle(300);

        // a tap on a picture opens the gallery over the detail; a tap on its backdrop closes it
        pictures.setCurrentItem(1, false);
        AppDriver.settle(300);
        // Both checks are needed: the number must be showing, and the pager must be back inside
        // mViewPagerFl after the full-screen round trip.
        assertTrue("the page number on the pager", pageNumber.isShown() && pageNumber.getParent() == AppDriver.view(detail, "mViewPagerFl"));
        assertEquals("2/2", pageNumber.getText().toString());
        pictures.getChildAt(1).performClick();
        AppDriver.settle(300);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertTrue(Screens.shows(gallery, "2/2"));
        gallery.performClick();
        AppDriver.settle(300);
        assertEquals(View.GONE, gallery.getVisibility());
        // Comparing parents proves the pager was moved back into its frame on the detail, not left
        // in the overlay.
        assertTrue("the pager is back on the detail", pictures.getParent() == AppDriver.view(detail, "mViewPagerFl"));

        // the service promises
        AppDriver.tap(detail, "servicePromiseInfo");
        // The intent is kept because its "ServicePromiseActivity" extra is reused below as the
        // detail's bean.
        Intent promiseIntent = AppDriver.nextStarted();
        Activity promises = AppDriver.start(promiseIntent);
        AppDriver.settle(300);
        assertTrue(promises instanceof ServicePromiseActivity);
        assertTrue(Screens.shows(promises.getWindow().getDecorView(), "假一赔十"));
        AppDriver.tap(promises, "close");
        AppDriver.settle(400);
        assertTrue(promises.isFinishing());

        // nothing in the app opens the goods info list: started as its own code documents, with the detail's bean
        Intent info = new Intent(detail, GoodsInfoDetailListActivity.class).putExtra("GoodsInfoDetailListActivity",
                (android.os.Parcelable) promiseIntent.getParcelableExtra("ServicePromiseActivity"));
        Activity infoList = AppDriver.start(info);
        AppDriver.settle(300);
        assertTrue(Screens.shows(infoList.getWindow().getDecorView(), "规格"));

        // the SKU picture opens the gallery screen
        AppDriver.tap(detail, "addShoppingCart");
        // addShoppingCart opens the SKU dialog. Tapping its imageView starts
        // DetailGalleryActivity.
        Screens.tapId(Screens.dialogView(detail, "sku_dialog"), "imageView");
        Activity galleryScreen = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(300);
        assertTrue(galleryScreen instanceof DetailGalleryActivity);
        ViewPager photos = (ViewPager) AppDriver.view(galleryScreen, "pager");
        // The first page is a PhotoView with a nonzero height, so it was laid out. "1/1" below
        // means one picture.
        assertTrue(photos.getChildAt(0) instanceof PhotoView && photos.getChildAt(0).getHeight() > 0);
        assertEquals("1/1", ((TextView) AppDriver.view(galleryScreen, "positon_indicator")).getText().toString());
    }

    @Test
    public void galleryOpenedWithoutAnIndexSavesItsPicture() throws Exception {
        // The second seeded user is a member, and for members the gallery shows its save button.
        AppDriver.firstRun(server, "13800000002"); // a member: the gallery offers to save
        // The data extra is a JSON array holding one pic_url on this server, with no index extra
        // given.
        Activity gallery = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), DetailGalleryActivity.class)
                .putExtra("data", "[{\"pic_url\":\"" + server.baseUrl() + "pic/goods/5001_2.png\"}]"));
        AppDriver.settle(300);
        assertEquals(View.VISIBLE, AppDriver.view(gallery, "gallery_save").getVisibility());
        // Granted before the tap, so saving can go ahead without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(gallery, "gallery_save");
        AppDriver.settle(1000);
        // Only the start of the toast is compared. The toast itself is the failure message, so a
        // mismatch shows what it said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
    }
}
