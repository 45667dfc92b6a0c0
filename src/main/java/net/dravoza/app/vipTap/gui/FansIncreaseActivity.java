/*
 * Shows the new-fan records as a list of date groups that can each be opened and closed. onCreate
 * binds the views first, then creates and starts the presenter, which reports back through
 * showLayer and showFansIncrease. showFansIncrease rebuilds the whole list each time it is called:
 * one inflated row per record, each with a flex box of avatar-and-text items. Tapping a row's
 * header shows or hides its flex box and turns the arrow. The reload button on the content layout
 * goes back to the presenter through onReload.
 */
package net.dravoza.app.vipTap.gui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPBaseTitle;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.nineoldandroids.view.ViewHelper;

import net.dravoza.app.R;
import net.dravoza.app.vipTap.view.FansIncreaseView;
import net.dravoza.app.vipTap.presenter.FansIncreasePresenter;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;

public class FansIncreaseActivity extends RxActivity implements ContentLayout.OnReloadListener, FansIncreaseView{
    private JPBaseTitle title;
    private ContentLayout contentLayout;
    private LinearLayout listContainer;
    private FansIncreasePresenter presenter;

    @Override
    public Object getRxHost() {
        // The activity is its own Rx host, so presenter subscriptions are tied to its lifecycle.
        return getHostActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vip_fans_increase);
        // Views must be bound before the presenter starts, because start may call showLayer
        // straight away and that uses contentLayout.
        initView();
        presenter = new FansIncreasePresenter(this,this);
        presenter.start();
    }

    private void initView() {
        contentLayout = (ContentLayout)findViewById(R.id.mContentLayout);

        title = (JPBaseTitle)findViewById(R.id.mJPBaseTitle);
        listContainer = (LinearLayout)findViewById(R.id.mainLayout);
        title.setTitleText("新增记录");

        contentLayout.setOnReloadListener(this);



    }

    @Override
    public void showLayer(int viewLayer) {
        contentLayout.setViewLayer(viewLayer);
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        presenter.reload();
    }

    @Override
    public void showFansIncrease(final FansIncreaseBean data) {
        // The container is emptied first, so a second delivery replaces the groups instead of
        // adding to them.
        listContainer.removeAllViews();
        for(int i = 0;i<data.getList().size();i++){
            View contentView = View.inflate(this,R.layout.fans_increase_item_view,null);
            TextView titleTV = (TextView) contentView.findViewById(R.id.title);
            TextView countTV = (TextView) contentView.findViewById(R.id.count);

            final ImageView countFlag = (ImageView) contentView.findViewById(R.id.countFlag);
            RelativeLayout dataLayout = (RelativeLayout)contentView.findViewById(R.id.dataLayout);

            final FlexboxLayout flexboxLayout = (FlexboxLayout) contentView.findViewById(R.id.mFlexboxLayout);
            // The toggle reads the flex box's current visibility, so it works whatever state is
            // set at the end of this method. Open means the arrow is turned 180 degrees; closed
            // turns it back to 0.
            dataLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(flexboxLayout.getVisibility() == View.GONE){
                        flexboxLayout.setVisibility(View.VISIBLE);
                        ViewHelper.setRotation(countFlag,180);
                    }else{
                        ViewHelper.setRotation(countFlag,0);
                        flexboxLayout.setVisibility(View.GONE);
                    }



                }
            });


            // The arrow drawable is tinted #666666, and the same drawable object is also set as
            // the view's background.
            final Drawable drawable = countFlag.getDrawable();
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor("#666666")));
            countFlag.setBackground(drawable);


            titleTV.setText(data.getList().get(i).getDate());
            // The count label reads "共N个" using the group's total field, for example "共5个" when
            // getTotal() is 5.
            countTV.setText("共"+data.getList().get(i).getTotal()+"个");

            flexboxLayout.removeAllViews();
            flexboxLayout.setFlexWrap(FlexWrap.WRAP);
            // One info view is inflated per item, with its picture loaded into the image view and
            // its text set.
            for(int j = 0;j<data.getList().get(i).getItems().size();j++){
                View infoItem = View.inflate(this,R.layout.fans_increase_item_info_view,null);

                TextView infoTV = (TextView) infoItem.findViewById(R.id.info);
                ImageView header = (ImageView) infoItem.findViewById(R.id.image);

                ImageLoader.getInstance().loadImage(this,data.getList().get(i).getItems().get(j).getPic(),0,header);
                infoTV.setText(data.getList().get(i).getItems().get(j).getText());

                flexboxLayout.addView(infoItem);
                // After the last item only, a full-width 10dp spacer in the common background
                // colour is added. A group with no items gets no spacer.
                if(j == data.getList().get(i).getItems().size()-1){
                    View spView = new View(this);
                    spView.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
                    flexboxLayout.addView(spView,new FlexboxLayout.LayoutParams(android.support.v7.widget.RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(10)));
                }
            }


            // The opening state comes from is_expand: 0 starts the group closed, and any other
            // value starts it open.
            if(data.getList().get(i).getIs_expand() == 0){
                flexboxLayout.setVisibility(View.GONE);
            }else{
                flexboxLayout.setVisibility(View.VISIBLE);
            }


            listContainer.addView(contentView);
        }
    }
}
