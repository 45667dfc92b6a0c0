/*
 * Lays out navigation beans as equal-width SubjectItemView tabs in a wrapping flexbox and keeps
 * one of them selected. bindNavigation writes each bean's index into the bean, tags each tab with
 * its bean, and records the initially selected index, which the listener also pushes into the
 * goods list view. A tap on a different tab moves the highlight and notifies every registered
 * listener with the new index, which lets SourceDataView reload the list.
 */
package net.dravoza.app.goodlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.base.ib.utils.DisplayUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.goodlist.presenter.GoodsListView;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.mainTab.view.BottomTabView;

/**
 * 商品专题栏目view
 *
 */

public class SubjectNavegationView extends FlexboxLayout implements View.OnClickListener{
    private List<BottomTabView.OnBottomBarChangeListener> selectListeners;
    private List<GoodsSubjectBean.SourceDataBean.NavigationBean> navigationList;
    /**
     * Defaults to 0 when no bean is flagged selected. If several are flagged, the last one wins.
     */
    private int selectedIndex = 0;
    public SubjectNavegationView(Context context) {
        super(context);
        init();
    }

    public SubjectNavegationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        selectListeners = new ArrayList<>();
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * 绑定数据
     * @param datas
     */
    public void bindNavigation(GoodsListView goodsListView,List<GoodsSubjectBean.SourceDataBean.NavigationBean> datas){
        this.navigationList = datas;
        // Each tab gets an equal share of the screen width, so all tabs fit on one row. Math.max
        // keeps an empty list from dividing by zero.
        int itemWidth = DisplayUtils.getWidth()/Math.max(datas.size(), 1);
        for (int i = 0;i<datas.size();i++){
            // The stored position is what onClick compares and reports, so it must match the
            // bean's index in navigationList.
            datas.get(i).setPosition(i);
            if (datas.get(i).getIs_select() == 1){
                goodsListView.setMenu_id(datas.get(i).getMenu_id());
                selectedIndex = i;
            }
            SubjectItemView itemView = new SubjectItemView(getContext());
            // The bean is used as the tag so that onClick can recover it and find the previously
            // selected tab with findViewWithTag.
            itemView.setTag(datas.get(i));
            itemView.setOnClickListener(this);
            itemView.setData(datas.get(i));
            LayoutParams params = new LayoutParams(itemWidth, DisplayUtils.dip2px(60));
            addView(itemView,params);
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled strip ignores taps completely, without any highlight change or listener call.
        if (isEnabled()){
            GoodsSubjectBean.SourceDataBean.NavigationBean navigationBean = (GoodsSubjectBean.SourceDataBean.NavigationBean) v.getTag();
            // Tapping the tab that is already selected does nothing, so listeners fire only when
            // the selection actually changes.
            if (selectedIndex!=navigationBean.getPosition()){
                findViewWithTag(navigationList.get(selectedIndex))
                        .setSelected(false);
                v.setSelected(true);
                selectedIndex = navigationBean.getPosition();
                for (BottomTabView.OnBottomBarChangeListener listener:selectListeners){
                    listener.onPositionChanged(selectedIndex);
                }
            }
        }
    }


    /**
     * 添加回调接口
     * @param changeListener
     */
    public void addSelectListener(BottomTabView.OnBottomBarChangeListener changeListener){
        // Adding the same listener twice has no effect, so each listener is called once per
        // change.
        if (!selectListeners.contains(changeListener)){
            selectListeners.add(changeListener);
        }
    }
}
