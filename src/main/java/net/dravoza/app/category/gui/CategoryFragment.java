/*
 * Builds the top-level category page: a CategorySelectLayout listing categories and a three-column
 * grid of the selected category's children, headed by an optional ad image. The presenter is
 * created and started in onCreate and returns data through setData, which stores the CategoryBean
 * and passes it to the select layout. Selections in that layout reach onItemSelected, which swaps
 * the grid contents and reconfigures the ad header for that category. The showBack argument
 * chooses between showing the back button and showing the status bar view, and the search box
 * appears only when the start config's search switch is 1.
 */
package net.dravoza.app.category.gui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.StatusBarView;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.category.view.CategorySelectLayout;
import net.dravoza.app.category.contract.CategoryView;
import net.dravoza.app.category.presenter.CategoryPresenter;
import net.dravoza.app.common.IScrollTopable;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.start.manager.StartManager;

/**
 * 类目一级页面
 */
public class CategoryFragment extends RxFragment implements OnClickListener, ContentLayout.OnReloadListener,
        CategoryView, CategorySelectLayout.OnSelectListener, IScrollTopable {
    private StatusBarView statusBar;    // 状态栏
    private ImageView backButton;   // 返回按钮
    private ContentLayout contentLayout;    // 试图切换布局
    private LoadRecyclerView recyclerView;  // 类目内容列表
    private CategorySelectLayout selectLayout;  // 类目选择试图
    private CategoryAdapter adapter;    // 列表适配器
    private CategoryPresenter presenter;    // 业务处理
    private CategoryBean categoryBean;  // 类目数据

    private boolean showBack = false;   // 否显示返回按钮

    private ImageView adHeaderImage;    // 分类头部广告
    /**
     * Width available to the ad image (screen width less 110dp); both the default and the
     * ratio-based heights are derived from it.
     */
    private int adWidth;    // 头部广告宽度

    @Override
    public Object getLifecycleProvider() {
        return getSelf();
    }

    /**
     * The flag travels in the arguments Bundle, which the fragment keeps across recreation;
     * onCreate reads it back.
     */
    public static CategoryFragment newInstance(boolean showBack) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowBack", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, ahead of onCreateView, so bindViews can use it to hide either the back
        // button or the status bar.
        showBack = getArguments().getBoolean("isShowBack", false);
        presenter = new CategoryPresenter(this, this);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.category_fragment, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        statusBar = (StatusBarView) view.findViewById(R.id.mStatusBarView);
        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        RelativeLayout searchLayout = (RelativeLayout) view.findViewById(R.id.searchLayout);
        TextView search = (TextView) view.findViewById(R.id.searchEditText);
        // Without a back button the search box gets 14dp side padding; with one, the status bar
        // view is hidden instead.
        if (!showBack) {
            backButton.setVisibility(View.GONE);
            searchLayout.setPadding(DisplayUtils.dp2px(14.0F), 0, DisplayUtils.dp2px(14.0F), 0);
        } else {
            statusBar.setVisibility(View.GONE);
        }
        // Only a search_switch of exactly 1 shows the search box; any other value hides it.
        if (StartManager.getInstance().getInitBean().getConfig().getSearch_switch() == 1) {
            searchLayout.setVisibility(View.VISIBLE);
            search.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DravozaController.startActivity("net.dravoza.app.search.gui.SearchActivity");
                }
            });
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        contentLayout = (ContentLayout) view.findViewById(R.id.mContentLayout);
        contentLayout.setOnReloadListener(this);

        selectLayout = (CategorySelectLayout) view.findViewById(R.id.mCategorySelectLayout);
        selectLayout.setOnChangeListener(this);

        recyclerView = (LoadRecyclerView) view.findViewById(R.id.mLoadRecyclerView);
        // Starts empty; each category's children are supplied in onItemSelected.
        adapter = new CategoryAdapter(getContext(), new ArrayList<>());
        recyclerView.hideFooter();
        recyclerView.setSpanCount(3);
        // Hooks the adapter's span sizes into the grid so label rows span all three columns.
        adapter.setGridSizeLookup((GridLayoutManager) recyclerView.getLayoutManager());

        // Runs after the adapter is created because the header image is added to that adapter.
        initAdHeader();

        recyclerView.setAdapter(adapter);
    }

    // 初始化分类头部广告图片
    private void initAdHeader() {
        adHeaderImage = new ImageView(getContext());
        adHeaderImage.setScaleType(ScaleType.FIT_XY);
        adWidth = DisplayUtils.getWidth() - DisplayUtils.dp2px(110.0F);
        // Default height keeps a 265:100 width-to-height ratio; e.g. adWidth 750px at 3x density
        // gives 750 * 300 / 795 = 283px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                adWidth * DisplayUtils.dp2px(100.0F) / DisplayUtils.dp2px(265.0F));
        params.setMargins(0, DisplayUtils.dp2px(13.0F), 0, 0);
        adHeaderImage.setLayoutParams(params);
        adHeaderImage.setAlpha(0.9f);
        // Hidden until a selected category supplies an ad with an image URL.
        adHeaderImage.setVisibility(View.GONE);
        adapter.addHeaderView(adHeaderImage);
    }

    @Override
    public void setViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    public RxFragment getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void setData(CategoryBean categoryBean) {
        this.categoryBean = categoryBean;
        selectLayout.setData(categoryBean);
    }

    @Override
    public void onReload() {
        presenter.reloadData();
    }

    @Override
    public void onItemSelected(int position) {
        // Selections that arrive before setData has stored the bean are ignored.
        if (categoryBean != null) {
            adapter.setList(categoryBean.getCategory().get(position).getChild());
            adapter.notifyDataSetChanged();
            // Resets the scroll so the newly chosen category starts at the top.
            recyclerView.getLayoutManager().scrollToPosition(0);
            List<CategoryBean.CategoryDetailBean.AdsBean> adsBeen = categoryBean.getCategory().get(position)
                    .getAds_list();
            // Only the first ad in the list is used; an empty list or a blank image URL hides the
            // header.
            if (adsBeen.size() > 0) {
                final CategoryBean.CategoryDetailBean.AdsBean adsBean = adsBeen.get(0);
                if (TextUtils.isEmpty(adsBean.getUrl())) {
                    adHeaderImage.setVisibility(View.GONE);
                } else {
                    adHeaderImage.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = adHeaderImage.getLayoutParams();
                    // An img_ratio of 0 falls back to the 100/265 default; otherwise height =
                    // adWidth * ratio, e.g. 750px * 0.4 = 300px.
                    params.height = adsBean.getImg_ratio() == 0 ? adWidth * DisplayUtils.dp2px(100.0F) / DisplayUtils.dp2px
                            (265.0F) : (int) (adWidth * adsBean.getImg_ratio());
                    adHeaderImage.setLayoutParams(params);
                    ImageLoader.getInstance().displayImage(getActivity(), adsBean.getUrl(), 0, adHeaderImage);
                    // The listener is replaced on each selection, so a tap opens the jump URL of
                    // the ad currently shown.
                    adHeaderImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DravozaController.start(adsBean.getJump_url());
                        }
                    });
                }
            } else {
                adHeaderImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // getActivity() returns null once the fragment is detached.
            if (getActivity() != null)
                getActivity().onBackPressed();
        }
    }

    @Override
    public void scroll2Top() {
        // Still null if onCreateView has not run yet.
        if (recyclerView != null) {
            recyclerView.getLayoutManager().scrollToPosition(0);
        }
    }
}
