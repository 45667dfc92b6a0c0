/*
 * Shows a popup card for the BindInviterCouponInfo handed over in the launching Intent. start()
 * stores the bean under "info". onCreate sizes the card in initView and then bindData fills in the
 * avatar, name, tips, action button and a stacked list of CouponItemView rows. The close button
 * and the action button both finish the activity; the action button first sends a tracking event
 * with its text and opens the URL kept in its tag. finish() is overridden so the screen closes
 * without a transition animation.
 */
package net.dravoza.app.coupon.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.RoundAngleImageView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.coupon.CouponItemView;
import net.dravoza.app.coupon.bean.BindInviterCouponInfo;

public class BindInviterCouponActivity extends FragmentActivity implements View.OnClickListener{
    private TextView tipsText,nameText,gotoNewPersonButton;
    private RoundAngleImageView avatarImage;
    private RelativeLayout contentLayout;
    private LinearLayout couponLayout;
    private ImageView closeButton;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a context that is not an Activity. bindData
     * reads the extra with getSerializableExtra, so the bean must travel as a Serializable.
     */
    public static void start(Context context, BindInviterCouponInfo bindInviterCouponInfo) {
        Intent intent = new Intent(context, BindInviterCouponActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", bindInviterCouponInfo);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after super.finish() removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_hint_layout);
        // initView has to run first because bindData writes into the view fields it looks up.
        initView();
        bindData();
    }

    private void initView(){
        tipsText=(TextView)findViewById(R.id.couponTips);
        nameText=(TextView)findViewById(R.id.name);
        gotoNewPersonButton=(TextView)findViewById(R.id.gotoNewPerson);
        avatarImage=(RoundAngleImageView) findViewById(R.id.img);
        contentLayout=(RelativeLayout)findViewById(R.id.contentLayout);
        couponLayout=(LinearLayout)findViewById(R.id.couponLayout);
        closeButton=(ImageView)findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
        gotoNewPersonButton.setOnClickListener(this);
        // The card height follows the screen width. The width minus 56dp, which is the two 28dp
        // side margins set below, is multiplied by 1.57. On a 1080px-wide screen at density 3,
        // 56dp is 168px, so the height is (1080 - 168) * 1.57 = 1431.84, truncated to 1431px.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,(int)((DisplayUtils.getWidth()-DisplayUtils.dip2px(56f))*1.57f)
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.leftMargin=DisplayUtils.dip2px(28f);
        params.rightMargin=DisplayUtils.dip2px(28f);
        contentLayout.setLayoutParams(params);
    }

    private void bindData(){
        // If the extra is absent, nothing is bound and the layout keeps its default contents.
        BindInviterCouponInfo bindInviterCouponInfo=(BindInviterCouponInfo)getIntent().getSerializableExtra("info");
        if(bindInviterCouponInfo!=null){
            ImageLoader.getInstance().displayImage(this,bindInviterCouponInfo.avatar,3,avatarImage);
            nameText.setText(bindInviterCouponInfo.name);
            tipsText.setText(bindInviterCouponInfo.tips);
            if(bindInviterCouponInfo.button!=null){
                gotoNewPersonButton.setText(bindInviterCouponInfo.button.text);
                // The URL is kept as the view's tag so onClick can read it. With no button object
                // the tag stays null, and a click only tracks the event and closes.
                gotoNewPersonButton.setTag(bindInviterCouponInfo.button.url);
            }
            // Each coupon row is followed by a 12dp Space, including after the last row; an empty
            // or missing list adds no rows.
            if(!DisplayUtils.isEmpty(bindInviterCouponInfo.coupon_info)){
                for(int i=0;i<bindInviterCouponInfo.coupon_info.size();i++){
                    CouponItemView itemView=new CouponItemView(this);
                    itemView.setData(bindInviterCouponInfo.coupon_info.get(i));
                    couponLayout.addView(itemView);
                    Space space=new Space(this);
                    space.setMinimumHeight(DisplayUtils.dip2px(12f));
                    couponLayout.addView(space);
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.closeBtn){
            finish();
        }else if(v.getId()==R.id.gotoNewPerson){
            // The tracked property is the button text as shown at the moment of the click.
            ZhugeTracker.trackEventWithProps("新人送券弹窗点击",ZhugeTracker.pairsToJson(new String[]{
                    "按钮文案",gotoNewPersonButton.getText().toString()
            }));
            String url=(String)v.getTag();
            // An empty or null URL skips navigation, but the activity still finishes.
            if(!TextUtils.isEmpty(url)){
                DravozaController.start(url);
            }
            finish();
        }
    }
}
