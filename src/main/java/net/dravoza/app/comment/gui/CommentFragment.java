/*
 * Shows a paged list of comments for one goods id. The id travels in the fragment arguments, and
 * onCreate hands it to a CommentListPresenter with this fragment as the view. Loads start when the
 * fragment becomes visible, on reload, on pull-to-refresh, on load-more, on a tab switch or on a
 * tag check. Each of these resets or reuses pageIndex and calls presenter.loadData. The presenter
 * answers through showCommentList, showCommentInfo and showTags. The comments list is shared with
 * CommentAdapter, and showCommentList either replaces it or appends to it before advancing
 * pageIndex.
 */
package net.dravoza.app.comment.gui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.view.ContentLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentTagListView;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.comment.presenter.CommentListPresenter;
import net.dravoza.app.comment.view.CommentTagView;
import net.dravoza.app.common.view.recyclerview.LoadRecyclerView;
import net.dravoza.app.common.view.recyclerview.RecycleViewDivider;
import net.dravoza.app.login.account.LoginGate;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentFragment extends RxFragment implements View.OnClickListener,ContentLayout.OnReloadListener,OnRefreshListener,
        CommentTagListView,CommentTagView.OnTagCheckedListener,LoadRecyclerView.OnLoadMoreListener{
    private LoadRecyclerView recyclerView;
    private TextView tipsView;
    private ContentLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    /**
     * This list is shared with the adapter. On page 1 it is swapped for the incoming list, and the
     * adapter is given the new reference.
     */
    private List<CommentBean.ListBean> comments;
    private CommentAdapter adapter;
    private TextView jinCommentView;
    private TextView myCommentView;
    private LinearLayout commentLayout;
    private CommentListPresenter presenter;
    private CommentTagView tagView;
    /**
     * This is the next page to request. Reloads, refreshes, tab switches and tag checks reset it
     * to 1, and every showCommentList call increments it.
     */
    private int pageIndex=1;
    private TextView goCommentView;
    private TextView emptyTipsView;
    private TextView otherTipsView;

    @Override
    public Object getPageView() {
        return getSelf();
    }
    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }
    /**
     * Keeping the id in the arguments lets onCreate and the empty-view button read it back.
     * onCreate reads the arguments without a null check, so the fragment needs them set as here.
     */
    public static CommentFragment newInstance(String goodsId){
            CommentFragment commentFragment=new CommentFragment();
            Bundle args=new Bundle();
            args.putString("goodsId",goodsId);
            commentFragment.setArguments(args);
            return commentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comments = new ArrayList<>();
        presenter = new CommentListPresenter(this, getArguments().getString("goodsId"), this);
        presenter.start();
    }

    /**
     * When a tag header already exists, the selection goes to that view. Otherwise only the label
     * id is stored for the next load.
     */
    public void selectTag(CommentTagInfo tag){
        if(tagView!=null) {
            tagView.setSelectedTag(tag);
        }else{
            presenter.setLabelId(tag.label_id);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not applied.
        View view= View.inflate(getContext(), R.layout.goods_comment_fragment,null);
        initView(view);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible a delayed load is scheduled. That load fetches
        // only while the list is empty, so coming back to the tab keeps what is already loaded.
        if (isVisibleToUser) {
            loadDataDelayed();
        }
    }

    // Retries until the view exists, then loads the first page if nothing is loaded yet.
    private void loadDataDelayed() {
        // setUserVisibleHint can arrive before onCreateView, so each retry waits 50ms. The delay
        // runs on an io thread and the callback runs on the main thread. bindUntilEvent(DESTROY)
        // ends the chain, and with it the retry loop, when the fragment is destroyed.
        Observable.timer(50L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1() {
                    public void onDelayElapsed(Long delayElapsed) {
                        if (getView() == null) {
                            loadDataDelayed();
                            return;
                        }
                        if (comments.size()==0) {
                            // pageIndex is used as it is and is not reset here.
                            presenter.loadData(true,pageIndex);
                        }
                    }

                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives Object, which is cast back to the Long that the
                        // timer emits.
                        onDelayElapsed((Long) o);
                    }

                });
    }

    private void initView(View view){
        commentLayout= (LinearLayout) view.findViewById(R.id.showCommentLayout);
        contentLayout= (ContentLayout) view.findViewById(R.id.mContentLayout);
        jinCommentView= (TextView) view.findViewById(R.id.jinComment);
        myCommentView= (TextView) view.findViewById(R.id.myCommentButton);
        jinCommentView.setOnClickListener(this);
        myCommentView.setOnClickListener(this);
        contentLayout.setOnReloadListener(this);
        recyclerView= (LoadRecyclerView) view.findViewById(R.id.mRecyclerView);
        tipsView= (TextView) view.findViewById(R.id.tips);
        refreshLayout= (SmartRefreshLayout) view.findViewById(R.id.mPullToRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // The adapter gets the same list object that showCommentList later appends to or replaces.
        adapter=new CommentAdapter(getContext(),presenter,comments);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(this);
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, DisplayUtils.dpToPx(10.0f), Color.parseColor("#fff4f4f8")));
        initEmptyView();
        // Posting delays the switch to layer 0 until after onCreateView has returned the view.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                contentLayout.setViewLayer(0);
            }
        });
    }

    /**
     * The three child views are kept in fields so that showCommentInfo can change their text and
     * visibility later.
     */
    private void initEmptyView(){
        View view=View.inflate(getContext(),R.layout.comment_layout_empty,null);
        goCommentView= (TextView) view.findViewById(R.id.goComment);
        emptyTipsView= (TextView) view.findViewById(R.id.tv_main);
        otherTipsView= (TextView) view.findViewById(R.id.otherTips);
        contentLayout.setEmptyView(view);
        goCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // waitForLogin emits a Boolean. true opens SentCommentActivity for this goods id
                // and records the event, and false shows a login prompt.
                LoginGate.getInstance().waitForLogin().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            SentCommentActivity.start(getActivity(),getArguments().getString("goodsId"),null);
                            ZhugeTracker.track("我的点评", ZhugeTracker.buildProperties("页面来源", "商详页-点评tab-我的点评tab-发布点评"));
                        } else {
                            ToastUtil.show("请先登录");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onLayerChanged(int layer) {
        // Same rule as the detail screen: only the change from layer 1 to layer 0 is animated.
        if (layer == 0 && contentLayout.getCurrentLayer() == 1) {
            contentLayout.showLayerWithAnimation(layer);
        } else {
            contentLayout.setViewLayer(layer);
        }
    }

    public RxFragment getSelf() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    public void onReload() {
        // Unlike onRefresh, this passes true as the first argument.
        pageIndex=1;
        presenter.loadData(true,pageIndex);
    }

    @Override
    public void showCommentList(List<CommentBean.ListBean> list, int pageIndex) {
        // On page 1 the old list is cleared, the incoming list takes its place, and the adapter
        // gets the current type and the new list. Later pages are appended to that list. Example:
        // page 1 arrives and pageIndex becomes 2, then a load-more delivers page 2 and pageIndex
        // becomes 3.
        if(pageIndex==1){
            this.pageIndex=1;
            refreshLayout.finishRefresh();
            comments.clear();
            comments = list;
            adapter.setType(presenter.getType());
            adapter.setList(comments);
        }else{
            comments.addAll(list);
        }
        adapter.notifyDataSetChanged();
        this.pageIndex++;

    }

    @Override
    public void setRefreshing(boolean isLoadingMore) {
        // true calls isEnd on the recycler and false calls unEnd.
        if(isLoadingMore){
            recyclerView.isEnd();
        }else{
            recyclerView.unEnd();
        }
    }

    @Override
    public void showCommentInfo(CommentBean commentBean) {
        // Only the value 1 shows these views; any other value hides them.
        if(commentBean.getIs_show_comment()==1) {
            commentLayout.setVisibility(View.VISIBLE);
        }else{
            commentLayout.setVisibility(View.GONE);
        }
        if(commentBean.getIs_show_send_comment()==1){
            goCommentView.setVisibility(View.VISIBLE);
            otherTipsView.setVisibility(View.VISIBLE);
        }else{
            goCommentView.setVisibility(View.GONE);
            otherTipsView.setVisibility(View.GONE);
        }
        emptyTipsView.setText(commentBean.getEmpty_tips());
        // The tips show only when the text is non-empty and the adapter already has a header.
        // showTags therefore has to run before this for the tips to appear.
        if(TextUtils.isEmpty(commentBean.getShow_tips())||!adapter.hasHeader()){
            tipsView.setVisibility(View.GONE);
        }else{
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(commentBean.getShow_tips());
        }
    }

    @Override
    public void onRefreshStart() {
        // performClick on the my-comments tab does nothing while the type is 3, so the type is set
        // to 1 first. Example: type 3 becomes 1, the click then sets it back to 3, clears the
        // label, resets the page and loads.
        if(presenter.getType()==3){
            presenter.setType(1);
        }
        myCommentView.performClick();
    }

    @Override
    public void showTags(List<CommentTagInfo> tags, String selectedTagId) {
        // Nothing is built once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        LinearLayout headerView = new LinearLayout(getActivity());
        headerView.setOrientation(LinearLayout.VERTICAL);
        // Each call replaces tagView, so selectTag always works on the newest header.
        tagView = new CommentTagView(getActivity());
        tagView.setOnTagCheckedListener(this);
        tagView.bindTagsWithSelection(tags, true, selectedTagId);
        headerView.addView(tagView);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void onRefreshEnd() {
        // The tag header is removed when a refresh ends.
        adapter.removeHeaderView();
    }

    @Override
    public void onLoadMore() {
        if(presenter.canLoadMore()){
            // pageIndex already holds the next page, because showCommentList advanced it.
            presenter.loadData(false,pageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab acts only when its type (1 or 3) is not already active, so tapping the current
        // tab again does nothing. Switching tabs clears the tag filter, scrolls to the top and
        // loads page 1.
        if(v.getId()==R.id.jinComment){
            if(presenter.getType()!=1){
                jinCommentView.setTextColor(Color.parseColor("#DC9F27"));
                myCommentView.setTextColor(Color.parseColor("#666666"));
                presenter.setType(1);
                presenter.setLabelId("");
                pageIndex=1;
                recyclerView.smoothScrollToPosition(0);
                presenter.loadData(true,pageIndex);
                ZhugeTracker.track("点评tab切换", ZhugeTracker.buildProperties("tab名称", "精选点评"));
            }
        }else if(v.getId()==R.id.myCommentButton){
            if(presenter.getType()!=3){
                jinCommentView.setTextColor(Color.parseColor("#666666"));
                myCommentView.setTextColor(Color.parseColor("#CCA553"));
                presenter.setLabelId("");
                presenter.setType(3);
                pageIndex=1;
                recyclerView.smoothScrollToPosition(0);
                presenter.loadData(true,pageIndex);
                ZhugeTracker.track("点评tab切换", ZhugeTracker.buildProperties("tab名称", "我的点评"));
            }
        }
    }

    @Override
    public void onTagChecked(CommentTagInfo item) {
        // A tag check keeps the current type, filters by the tag's label id and starts again from
        // page 1.
        presenter.setLabelId(item.label_id);
        pageIndex=1;
        recyclerView.smoothScrollToPosition(0);
        presenter.loadData(true,pageIndex);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh starts again from page 1. showCommentList calls finishRefresh once page
        // 1 arrives.
        pageIndex=1;
        presenter.loadData(false,pageIndex);
    }
}
