/*
 * Shows one fan's profile from the Parcelable "data" extra, which
 * FansFragmentPresenter.openFansDetail attaches. onCreate sets the layout, and initView binds the
 * views, fills the name, VIP time, income and WeChat card texts, and loads the avatar and WeChat
 * picture through ImageLoader. The VIP badge, VIP label and VIP time are shown only when
 * getIs_vip() is the string "1".
 */
package net.dravoza.app.vip.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.JPBaseTitle;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.vip.model.bean.FansListBean;

public class FansDetailActivity extends RxActivity {
    private JPBaseTitle titleBar;
    private RoundAngleImageView image;
    private TextView nameText;
    private TextView vipLabel;
    private ImageView vipIcon;
    private TextView vipTimeText;
    private TextView incomeText;
    private TextView weixinCardText;
    private TextView otherInfoText;
    private ImageView weixinImage;
    private FansListBean.FansDataBean fansData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_fans_detail_activity);
        initView();
    }

    private void initView(){
        titleBar = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        nameText = (TextView)findViewById(R.id.name);
        vipLabel = (TextView)findViewById(R.id.textView4);
        titleBar = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        nameText = (TextView)findViewById(R.id.name);
        vipTimeText = (TextView)findViewById(R.id.vip_time);
        incomeText = (TextView)findViewById(R.id.income);
        weixinCardText = (TextView)findViewById(R.id.weixinCard);
        otherInfoText = (TextView)findViewById(R.id.otherInfo);
        image = (RoundAngleImageView)findViewById(R.id.image);
        vipIcon = (ImageView)findViewById(R.id.avater_vip_icon);
        weixinImage = (ImageView)findViewById(R.id.weixinImg);

        titleBar.setTitle("粉丝详情");
        // The extra must be present: fansData is used right below without a null check, so opening
        // this screen without "data" throws.
        fansData = getIntent().getParcelableExtra("data");
        nameText.setText(fansData.getNickname());
        vipTimeText.setText(fansData.getVip_time());
        // Income is shown as given after a yuan sign, so "12.5" reads "¥12.5".
        incomeText.setText("¥"+fansData.getIncome());
        weixinCardText.setText(fansData.getNickname()+"的微信名片");
        otherInfoText.setText("添加微信好友辅助"+fansData.getNickname()+"做好营销工作");
        // equals is called on the literal, so a null is_vip does not throw; any value other than
        // "1", null included, hides the badge.
        vipIcon.setVisibility("1".equals(fansData.getIs_vip())?View.VISIBLE:View.GONE);

        // Both images load through the shared ImageLoader into their views; the third argument is
        // 0 for the avatar and 16 for the WeChat picture.
        ImageLoader.getInstance().loadImage(this,fansData.getAvatar(),0,image);
        ImageLoader.getInstance().loadImage(this,fansData.getWeixin_pic(),16,weixinImage);

        // Uses the same "1" test as the badge, so label, time and badge always appear or hide
        // together.
        vipLabel.setVisibility("1".equals(fansData.getIs_vip())?View.VISIBLE:View.GONE);
        vipTimeText.setVisibility("1".equals(fansData.getIs_vip())?View.VISIBLE:View.GONE);
    }


}
