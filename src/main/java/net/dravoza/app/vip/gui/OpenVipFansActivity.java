/*
 * Shows the details of the fan passed in the intent and lets the user open VIP for that fan.
 * onCreate reads the FansDataBean extra and fills the views. Tapping the button calls openVip,
 * which shows the progress bar and sends the request through FanModel. On result code "1000" it
 * posts a refresh message on the RxBus and closes. While the progress bar is visible, the back key
 * is ignored.
 */
package net.dravoza.app.vip.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.MapBean;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.RoundAngleImageView;
import com.base.ib.view.RoundProgressBar;

import net.dravoza.app.R;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip.event.RxBusHolder;
import net.dravoza.app.vip.model.FanModel;
import net.dravoza.app.vip.model.bean.FansListBean;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 开通粉丝Activity
 */
public class OpenVipFansActivity extends Activity {

    private TextView nameView;
    private TextView vipTimeView;
    private RoundAngleImageView avatarImage;    //头像
    private ImageView vipIconView;
    private ImageView weixinImageView;      //微信图片
    private TextView openVipButton;
    private FansListBean.FansDataBean fansData;
    /**
     * Pending open-VIP request, cancelled when the user backs out.
     */
    private Subscription subscription;
    private RoundProgressBar progressBar;

    @Override
    public void finish() {
        super.finish();
        // Closes without a transition animation.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress bar shows a request in flight. Otherwise the pending
        // request is cancelled before closing.
        if(progressBar.getVisibility()==View.GONE){
            if(subscription!=null){
                subscription.unsubscribe();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_vip_fans_detail_activity);
        nameView= (TextView) findViewById(R.id.name);
        vipTimeView= (TextView) findViewById(R.id.vip_time);
        avatarImage= (RoundAngleImageView) findViewById(R.id.image);
        vipIconView= (ImageView) findViewById(R.id.avater_vip_icon);
        weixinImageView= (ImageView) findViewById(R.id.weixinImg);
        openVipButton= (TextView) findViewById(R.id.openVip);
        progressBar= (RoundProgressBar) findViewById(R.id.mRoundProgressBar);
        // The intent must carry a FansDataBean under "data"; every view below is filled from it.
        fansData=getIntent().getParcelableExtra("data");
        nameView.setText(fansData.getNickname());
        vipTimeView.setText(fansData.getVip_time());
        vipIconView.setVisibility("1".equals(fansData.getIs_vip()) ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().display(this,fansData.getAvatar(),0,avatarImage);
        ImageLoader.getInstance().display(this,fansData.getWeixin_pic(),16,weixinImageView);
        // Replaces the vip_time text set above, so the view ends up showing the trial-day count.
        vipTimeView.setText("VIP体验时间"+fansData.getTry_date()+"天");
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVip(fansData.getUid());
            }
        });
    }

    public void openVip(String uid){
        progressBar.setVisibility(View.VISIBLE);
        subscription= FanModel.requestOpenVip(uid).compose(HGRxDataHelper.applyBaseMapBeanData(this)).subscribe(new Action1<MapBean>() {
            @Override
            public void call(MapBean mapBean) {
                // The progress bar is hidden on every result, so back works again. The server
                // message is toasted only when checkHttpError returns false. Code "1000" then
                // posts "refresh_shopper_fan_list" for listeners and closes this screen.
                progressBar.setVisibility(View.GONE);
                if(!RxResultHelper.checkHttpError("你的网络好像不太给力\n请稍后再试", mapBean.getHttpCode())){
                    ToastUtil.showToast(mapBean.getMsg());
                    if ("1000".equals(mapBean.getCode())) {
                        RxBusHolder.getInstance().getBus().post(String.class,"refresh_shopper_fan_list");
                        finish();
                    }
                }
            }
        });
    }

}
