/*
 * Shows the VIP tab by rebuilding all of its content on every successful load. onCreateView
 * creates a VipTabPresenter and starts the first load. Pull-to-refresh and the content layout's
 * reload both go back to the presenter, which calls setData with the parsed VIPTabBean. setData
 * clears mainLayout and adds a new header. Then, for each menu section, it adds an optional spacer
 * and a wrapping flexbox built by addSection, where the section type string picks the item view
 * class and which item fields that view receives.
 */
package net.dravoza.app.vipTap.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;
import net.dravoza.app.vipTap.presenter.VipTabPresenter;
import net.dravoza.app.vipTap.view.VipTabView;
import net.dravoza.app.vipTap.view2.Item5View;
import net.dravoza.app.vipTap.view2.Item6View;
import net.dravoza.app.vipTap.view2.Item7View;
import net.dravoza.app.vipTap.view2.VipTabHeaderView;
import net.dravoza.app.vipTap.view2.VipTabItem10View;
import net.dravoza.app.vipTap.view2.VipTabItem11View;
import net.dravoza.app.vipTap.view2.VipTabItem1View;
import net.dravoza.app.vipTap.view2.VipTabItem2View;
import net.dravoza.app.vipTap.view2.VipTabItem8View;
import net.dravoza.app.vipTap.view2.VipTabItem9View;

/**
 * The VIP tab of the main screen: the member header (VipTabHeaderView) and the menu sections of
 * distribution/index_new, one item view per section type, under a pull-to-refresh.
 */
public class VipFragment extends RxFragment implements ContentLayout.OnReloadListener, OnRefreshListener, IScrollTopable, VipTabView {

    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private LinearLayout mainLayout;
    private VipTabPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the returned root is attached by the fragment framework.
        View rootView = inflater.inflate(R.layout.fragment_vip_tab, null);
        contentLayout = (ContentLayout) rootView.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scroll_view);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        presenter = new VipTabPresenter(this, this);
        presenter.start();
        // The first load passes true, while onRefresh passes false.
        presenter.loadTabs(true);
        return rootView;
    }

    public VipTabPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(VIPTabBean bean) {
        // Runs before the context check, so the pull-to-refresh indicator stops even when the
        // fragment is detached and nothing is drawn.
        refreshLayout.finishRefresh();
        // A response can arrive after the fragment has left its activity; with no context no views
        // can be created, so the data is dropped.
        if (getContext() == null) return;
        // Every load rebuilds from scratch, so a refresh never duplicates the header or any
        // section.
        mainLayout.removeAllViews();
        VipTabHeaderView headerView = new VipTabHeaderView(getContext());
        mainLayout.addView(headerView);
        headerView.setData(bean);
        for (VIPTabBean.MenuListBean section : bean.getMenu_list()) {
            // Only the value 1 adds the 10dp gap above the section; the gap is added even when the
            // section turns out to have no items.
            if (section.getMargin_top() == 1) {
                Space space = new Space(getContext());
                space.setMinimumHeight(DisplayUtils.dip2px(10));
                mainLayout.addView(space);
            }
            addSection(section);
        }
    }

    private void addSection(VIPTabBean.MenuListBean section) {
        List<VIPTabBean.MenuListBean.ListBean> list = section.getList();
        int size = list.size();
        // An empty section adds nothing, not even its flexbox. The early return also keeps the
        // width calculation below from dividing by zero.
        if (size == 0) return;
        FlexboxLayout flexboxLayout = new FlexboxLayout(getContext());
        flexboxLayout.setFlexWrap(FlexWrap.WRAP);
        mainLayout.addView(flexboxLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Grid sections share the width equally, at most four cells a row.
        int cellWidth = DisplayUtils.getWidth() / Math.min(size, 4);
        for (VIPTabBean.MenuListBean.ListBean item : list) {
            View itemView;
            // Every item starts at full width, and types 1, 2, 5 and 6 narrow it to cellWidth. For
            // example, on a 1080px screen 6 items get 1080 / 4 = 270px each and wrap into rows of
            // 4 and 2, while 3 items get 360px each. Every other type keeps full width and takes a
            // row to itself.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if ("1".equals(section.getType())) {
                VipTabItem1View view = new VipTabItem1View(getContext());
                view.setData(item);
                params.width = cellWidth;
                itemView = view;
            } else if ("2".equals(section.getType())) {
                VipTabItem2View view = new VipTabItem2View(getContext());
                view.setData(item.getContent(), item.getTitle(), item.getLink(), item.getRedpoint(), item.getColor(), item.getName());
                view.setNumberAndColor(item.getRedpoint(), item.getColor());
                params.width = cellWidth;
                itemView = view;
            } else if ("5".equals(section.getType())) {
                Item5View view = new Item5View(getContext());
                view.setData(item.getTitle(), item.getColor(), item.getLink(), item.getName());
                params.width = cellWidth;
                itemView = view;
            } else if ("6".equals(section.getType())) {
                Item6View view = new Item6View(getContext());
                view.bindImage(item.getLogo(), item.getLink(), item.getItem());
                params.width = cellWidth;
                itemView = view;
            } else if ("7".equals(section.getType())) {
                Item7View view = new Item7View(getContext());
                // Type 7 receives only the title; its second argument is always empty.
                view.setData(item.getTitle(), "");
                itemView = view;
            } else if ("8".equals(section.getType())) {
                VipTabItem8View view = new VipTabItem8View(getContext());
                view.setData(item.getContent(), item.getTitle(), item.getExplain(), item.getLink(), item.getName());
                itemView = view;
            } else if ("9".equals(section.getType())) {
                VipTabItem9View view = new VipTabItem9View(getContext());
                view.setData(item);
                itemView = view;
            } else if ("10".equals(section.getType())) {
                VipTabItem10View view = new VipTabItem10View(getContext());
                view.setData(item.getTitle(), item.getContent(), item.getRedpoint(), item.getAvatars(), item.getLink(), item.getColor(), item.getName());
                itemView = view;
            } else if ("11".equals(section.getType())) {
                VipTabItem11View view = new VipTabItem11View(getContext());
                view.setData(item.getLogo(), item.getTitle(), item.getContent(), item.getLink(), item.getName());
                itemView = view;
            } else {
                // Unknown types are skipped item by item, so a section made only of unknown types
                // leaves an empty flexbox behind.
                continue;
            }
            flexboxLayout.addView(itemView, params);
        }
    }

    @Override
    public void onReload() {
        // Retry after an error is handed to the presenter's own onReload rather than to loadTabs.
        presenter.onReload();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadTabs(false);
    }

    @Override
    public void scroll2Top() {
        // scrollView is assigned in onCreateView, so the check covers calls made before the view
        // exists.
        if (scrollView != null)
            scrollView.scrollTo(0, 0);
    }
}
