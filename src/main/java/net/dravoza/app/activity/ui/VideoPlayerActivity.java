/*
 * Plays one video from a material post on a black screen. launch packs the ImagesBean into an
 * Intent. onCreate then turns its url and size into a VideoInfo and hands that to a
 * VideoDetailFragment placed in a square container.
 */
package net.dravoza.app.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.ib.gui.BaseFragment;
import com.base.ib.utils.DisplayUtils;

import net.dravoza.app.R;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.goodDetail.gui.VideoDetailFragment;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

public class VideoPlayerActivity extends FragmentActivity {
    /**
     * Starts the activity through DravozaController, so callers pass only the image bean.
     */
    public static void launch(DailyBurstBean.ImagesBean imagesBean) {
        Intent intent = DravozaController.createIntent(VideoPlayerActivity.class.getName());
        intent.putExtra("imagesBean", imagesBean);
        DravozaController.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.category_activity);

        initView();
    }

    private void initView() {

        LinearLayout layout = (LinearLayout) findViewById(R.id.content_layout);
        layout.setBackgroundColor(getResources().getColor(R.color.black));
        FrameLayout mainFragmentContainer = (FrameLayout) findViewById(R.id.main_fragment_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainFragmentContainer.getLayoutParams();
        // Setting the height to the screen width makes the container square.
        params.height = DisplayUtils.getWidth();

        // Expects the "imagesBean" extra that launch always adds.
        DailyBurstBean.ImagesBean imagesBean = getIntent().getParcelableExtra("imagesBean");
        GoodsDetailBean.InfoBean.VideoInfo videoInfo = new GoodsDetailBean.InfoBean.VideoInfo();
        videoInfo.setSize(imagesBean.size);
        videoInfo.setUrl(imagesBean.url);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        BaseFragment videoDetail = VideoDetailFragment.newInstance(null, videoInfo, true);
        // Adds the player only when the container holds no fragment, so an activity whose fragment
        // manager already restored one does not get a second player.
        if (!videoDetail.isAdded() && getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) == null) {
            fragmentTransaction.add(R.id.main_fragment_container, videoDetail, "");
            // Lets the commit proceed even if the activity state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0,0);
    }
}
