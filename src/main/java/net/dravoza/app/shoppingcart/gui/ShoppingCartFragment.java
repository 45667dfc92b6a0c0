/*
 * Main shopping cart screen, hosted either in MainActivity or in ShoppingCartActivity, acting as
 * the ShoppingCartView of a ShoppingCartPresenter. The fragment, its ShoppingCartAdapter and the
 * presenter share one CartListData: the presenter pushes results through showCart, showGoodsList,
 * showNotice, showMessage and showErrorMessage, which write cart goods or excess goods into that
 * model and then notify the adapter. An edit-mode flag, toggled by the title's right text, decides
 * how goods selection is shown and is passed to BottomPayView on every bind. Pull-to-refresh, the
 * ContentLayout reload and scroll2Top lead back to presenter loads, and idle scrolling reports
 * which goods were visible.
 */
package net.dravoza.app.shoppingcart.gui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.PageTrackManager;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.LoadableListView;
import com.base.ib.view.StatusBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.baseGoodsList.view.ShoppingCartItemDecoration;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.model.ShoppingGoodsHelper;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;
import net.dravoza.app.shoppingcart.presenter.CartListData;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.shoppingcart.presenter.ShoppingCartPresenter;
import net.dravoza.app.shoppingcart.view.BottomPayView;
import net.dravoza.app.shoppingcart.view.MainTabTitleView;
import net.dravoza.app.shoppingcart.view.ShoppingCartView;
import net.dravoza.app.shoppingcart.view.ShoppingTitleListener;
import net.dravoza.app.stat.PageLoadTracker;

public class ShoppingCartFragment extends RxFragment implements ContentLayout.OnReloadListener, LoadableListView.ScrollListener, OnRefreshListener, IScrollTopable, ShoppingTitleListener, ShoppingCartView {

    private ContentLayout contentLayout;
    private MainTabTitleView titleView;
    private LoadRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ShoppingCartAdapter cartAdapter;
    private ShoppingCartPresenter presenter;
    private BottomPayView bottomPayView;
    private StatusBarView statusBarView;
    private CartListData cartModel;
    private TextView tipsView;
    private TextView bottomMoneyTips;
    private ShoppingBagBean shoppingBag;

    @Override
    public Object getRxHost() {
        return asFragment();
    }

    /**
     * The flag is read in initViews: only an explicit false hides the back button, and a missing
     * argument bundle or key shows it.
     */
    public static final ShoppingCartFragment newInstance(boolean useInActivity) {
        ShoppingCartFragment shoppingCartFragment = new ShoppingCartFragment();
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("useInActivity", useInActivity);
        shoppingCartFragment.setArguments(mBundle);
        return shoppingCartFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeTracker.trackEvent("进入购物车");
        cartModel = new CartListData();
        // Created in onCreate, before any view exists, so initViews can hand the same presenter
        // and model to the adapter.
        presenter = new ShoppingCartPresenter(this, this, cartModel);
        presenter.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.shoppingcart_main_fragment, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        statusBarView = (StatusBarView) view.findViewById(R.id.mStatusBarView);
        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        tipsView = (TextView) view.findViewById(R.id.tips);
        refreshLayout.setOnRefreshListener(this);
        //头部
        titleView = (MainTabTitleView) view.findViewById(R.id.title);
        titleView.showCenterTitle();
        titleView.setRightTextVisible(View.VISIBLE);
        titleView.setRightText("编辑");
        titleView.setIShoppingTitleView(this);
        // With false this hides the right text; showCart sets its visibility again once goods
        // arrive.
        setSelectAll(false);
        bottomMoneyTips = (TextView) view.findViewById(R.id.bottom_money_tips);
        initEmptyView();
        contentLayout.setNeedCustomOnReload(true);
        Bundle arguments = getArguments();
        if(arguments != null && !arguments.getBoolean("useInActivity",true)) {
            titleView.setBackVisibility(View.GONE);
        } else {
            titleView.setBackVisibility(View.VISIBLE);
        }
        //底部
        bottomPayView = (BottomPayView) view.findViewById(R.id.mBottomPayView);
        //购物车列表
        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mRecycleView);
        cartAdapter = new ShoppingCartAdapter(getContext(), presenter, cartModel);
        recyclerView.hideFooter();
        recyclerView.addItemDecoration(new ShoppingCartItemDecoration());
        // Two spans; the cast below requires the list to use a GridLayoutManager, which is then
        // handed to the adapter.
        recyclerView.setSpanCount(2);
        recyclerView.setAdapter(cartAdapter);
        cartAdapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());
        // Scroll callbacks come back to onScrollStateChanged, which reports exposure when
        // scrolling stops.
        recyclerView.addCustomScrollListener(this);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(getContext(), R.layout.shoppingcart_layout_empty, null);
        contentLayout.setEmptyView(emptyView);
        emptyView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DravozaController.startActivity(MainActivity.class.getName());
            }
        });
    }

    @Override
    public void setLayer(int layer) {
        // Before the first cart arrives every layer replaces the content; afterwards only layer 1
        // does, and other layers are overlaid so the loaded cart stays underneath.
        if(shoppingBag != null) {
            if(layer == 1) {
                contentLayout.setViewLayer(layer);
            } else {
                contentLayout.showLayerOnTop(layer);
            }
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment asFragment() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().trackPage(true, "page_temai_bag", "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        // starttime and endtime are inherited fields; the duration is recorded before the page-end
        // event and the load performance report.
        PageDurationStats.recordDuration(starttime, endtime);
        PageTrackManager.getInstance().trackPage(false, "page_temai_bag", "");
        PageLoadTracker.getInstance().reportPerformance();
    }

    public void hideStatusBar() {
        statusBarView.setVisibility(View.GONE);
    }

    @Override
    public void showCart(final ShoppingBagBean shoppingBag, boolean isReal) {
        bottomPayView.setVisibility(View.VISIBLE);
        // Removes the header that showErrorMessage may have inserted, so a successful load
        // replaces the error view.
        cartAdapter.removeHeaderView();
        this.shoppingBag = shoppingBag;
        // The edit button is hidden when the cart has no goods and shown otherwise.
        titleView.setRightTextVisible(shoppingBag.getGoods_list().size() == 0 ? View.INVISIBLE : View.VISIBLE);
        refreshLayout.finishRefresh();
        cartModel.setBagGoods(shoppingBag.getGoods_list());
        // Only a real result scrolls to the top; other results leave the scroll position alone.
        if (isReal) {
            recyclerView.scrollToPosition(0);
        }
        List<ShoppingBagBean.GoodsListBean> goodsList = cartModel.getBagGoods();
        // In edit mode each incoming item's selection is reset to 0, so a reload during editing
        // starts with nothing selected.
        if (editMode) {
            for (int i = 0, size = goodsList.size(); i < size; i++) {
                goodsList.get(i).setSelected(0);
            }
        }
        cartAdapter.notifyDataSetChanged();
        bottomPayView.bind(presenter, shoppingBag, goodsList, editMode);
        // The warehouse tip is hidden only if it is already showing and the new bag has no tip
        // title; showMessage is what makes it visible.
        if (bottomMoneyTips.isShown() && TextUtils.isEmpty(shoppingBag.getWareHouseTips().getTitle())) {
            bottomMoneyTips.setVisibility(View.GONE);
        }
        // Replaced on every showCart, so a click follows the latest bag's jump URL and does
        // nothing when that URL is empty.
        bottomMoneyTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shoppingBag.getWareHouseTips().getJump_url())) {
                    DravozaController.start(shoppingBag.getWareHouseTips().getJump_url());
                }
            }
        });
    }

    @Override
    public void setSelectAll(boolean selectAll) {
        titleView.setRightTextVisible(!selectAll ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void showNotice(final ShoppingBagBean.NoticeBean notice) {
        // An empty description hides the notice; otherwise the text is shown and a click opens the
        // jump URL unless it is empty.
        if (notice.getDesc().equals("")) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(notice.getDesc());
            tipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!notice.getJumpUrl().equals("")) {
                        DravozaController.start(notice.getJumpUrl());
                    }
                }
            });
        }
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onRefreshComplete() {
        if (cartAdapter != null) {
            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message) {
        // An empty or null message hides the tip; otherwise the marquee-in animation plays with
        // fillAfter so the view keeps its end state.
        if (TextUtils.isEmpty(message)) {
            bottomMoneyTips.setVisibility(View.GONE);
        } else {
            bottomMoneyTips.setVisibility(View.VISIBLE);
            bottomMoneyTips.setText(message);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ani_marquee_in);
            animation.setFillAfter(true);
            bottomMoneyTips.startAnimation(animation);
        }
    }

    @Override
    public void showGoodsList(int lastSectionType, List<ShoppingGoodsListBean.ShoppingGoodsItemBean> goodsList) {
        // Excess goods are stored in the shared model beside the cart goods, and the adapter
        // redraws from it.
        cartModel.setExcessGoods(goodsList);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        // Clears the cart goods and puts an empty view into the list as an adapter header rather
        // than switching layers, so the list itself keeps showing; showCart removes that header
        // again.
        refreshLayout.finishRefresh();
        bottomPayView.setVisibility(View.GONE);
        titleView.setSubRightTextVisible(View.GONE);
        cartModel.setBagGoods(new ArrayList<ShoppingBagBean.GoodsListBean>());
        View emptyView = View.inflate(getContext(), R.layout.shoppingcart_layout_empty, null);
        contentLayout.setEmptyView(emptyView);
        emptyView.findViewById(R.id.go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button prefers the bag's empty_jump_url when the presenter has a bag with a
                // non-empty one, and otherwise opens MainActivity.
                if(presenter.getShoppingBag() != null && !TextUtils.isEmpty(presenter.getShoppingBag().empty_jump_url)) {
                    DravozaController.start(presenter.getShoppingBag().empty_jump_url);
                } else {
                    DravozaController.startActivity(MainActivity.class.getName());
                }

            }
        });
        cartAdapter.addHeaderView(emptyView);
        cartAdapter.notifyDataSetChanged();
    }

    @Override
    public void setEditable(boolean canEditable) {
        titleView.setSubRightTextVisibleSelected(canEditable);
    }

    @Override
    public void setBottomVisible(boolean bVisible) {
        titleView.setSubRightTextVisible(bVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts false; flipped only in onRightTextClick and read by showCart, isEditMode and every
     * BottomPayView bind.
     */
    private boolean editMode = false;

    @Override
    public void onReload() {
        // On layer 2 a reload leaves the cart: inside MainActivity it selects tab 0 and switches
        // to it, elsewhere it starts MainActivity; any other layer reloads the cart.
        if(contentLayout.getCurrentLayer() == 2) {
            // Compares class names exactly, so a subclass of MainActivity takes the else branch.
            if(getActivity().getClass().getName().equals(MainActivity.class.getName())) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.getBottomTabView().setSelectPosition(0);
                mainActivity.onPositionChanged(0);
            } else {
                DravozaController.startActivity(MainActivity.class.getName());
            }
        } else {
            presenter.reloadCart();
        }
    }

    @Override
    public void onBackClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onRightTextClick() {
        List<ShoppingBagBean.GoodsListBean> goodsList = cartModel.getBagGoods();
        // Entering edit mode asks the presenter to remember the current selection, then clears
        // every item's selection; leaving it reselects each item whose cart_id the presenter
        // remembered. Both paths then pass CartManager's selected ids for the list to
        // presenter.removeGoods.
        if (!editMode) {
            titleView.setRightText("完成");
            presenter.collectSelectedIds();
            for (int i = 0; i < goodsList.size(); i++) {
                goodsList.get(i).setSelected(0);
            }
            cartAdapter.notifyDataSetChanged();
            presenter.removeGoods(CartManager.getInstance().getSelectedCartIds(goodsList));
        } else {
            titleView.setRightText("编辑");
            for (int i = 0; i < goodsList.size(); i++) {
                if (presenter.getSelectedCartIds().contains(goodsList.get(i).getCart_id())) {
                    goodsList.get(i).setSelected(1);
                }
            }
            cartAdapter.notifyDataSetChanged();
            presenter.removeGoods(CartManager.getInstance().getSelectedCartIds(goodsList));
        }
        // Flipped after the list changes, so the bind below gets the new mode.
        editMode = !editMode;

        bottomPayView.bind(presenter, shoppingBag, goodsList, editMode);
    }

    @Override
    public void onSubRightTextClick() {
        ShoppingCartCouponDialog dialog = new ShoppingCartCouponDialog();
        Bundle bundle = new Bundle();
        // The dialog reads this coupon bean back from the "data" key in its onCreate.
        bundle.putSerializable("data", presenter.getCartCoupon());
        dialog.setArguments(bundle);
        // Shown with the framework fragment manager, not the support one.
        dialog.show(getActivity().getFragmentManager(), "getCoupon");
        ZhugeTracker.trackEvent("点击购物车-领券");
    }

    @Override
    public void scroll2Top() {
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
            // Scrolls first, then starts a refresh at once with a 300 ms animation, which ends in
            // onRefresh reloading the cart.
            refreshLayout.autoRefresh(0, 300, 1.0f);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        presenter.loadCartData(false, true);
    }

    @Override
    public void onScroll(LoadableListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(LoadableListView listView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            reportExposure();
        }
    }

    private void reportExposure() {
        // Builds the exposure JSON from the visible rows, the excess goods and the adapter's valid
        // goods count; an empty result sends nothing.
        String mPageValues = ShoppingGoodsHelper.buildExposureJson(recyclerView, cartModel.getExcessGoods(), cartAdapter.getValidGoodsCount());
        if (!TextUtils.isEmpty(mPageValues)){
            // New users and everyone else are reported under two different event names with the
            // same properties.
            if (presenter.isNewUser()) {
                ZhugeTracker.trackEventWithProps(
                        "购物车－新人专享商品流曝光",
                        ZhugeTracker.pairsToJson(new String[]{"页面标识", "购物车", "曝光商品", mPageValues}));
            }else {
                ZhugeTracker.trackEventWithProps(
                        "购物车－今日热销商品流曝光",
                        ZhugeTracker.pairsToJson(new String[]{"页面标识", "购物车", "曝光商品", mPageValues}));
            }
        }
    }

}
