/*
 * Loads the hot keyword list and the hint keyword for the search entry page. loadKeywords runs
 * from onStart and again on every reload request from the view. The request is wrapped by a helper
 * bound to the view's content layout and bind target, and only a response whose code is "1000" and
 * whose data is non-null reaches showKeywords.
 */
package net.dravoza.app.search.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxFragment;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.search.model.SearchKeywordRepository;
import net.dravoza.app.search.model.bean.SearchKeywordListBean;
import net.dravoza.app.search.view.SearchKeywordView;

import rx.functions.Action1;

public class SearchMainPresenter extends BasePresenter {
    private SearchKeywordView view;

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    public SearchMainPresenter(RxFragment fragment, SearchKeywordView view) {
        super(fragment);
        this.view = view;

    }

    @Override
    public void onStart() {
        super.onStart();
        loadKeywords();
    }

    public void loadKeywords() {
        SearchKeywordRepository.fetchSearchKeywords()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getBindTarget()))
                .subscribe(new Action1<MapBean>() {
                    @Override public void call(MapBean mapBean) {
                        // Any other code, or a null data object, leaves the view unchanged from
                        // this callback.
                        if ("1000".equals(mapBean.getCode())) {
                            SearchKeywordListBean list =
                                    (SearchKeywordListBean) mapBean.getOfType("data");
                            if(list!=null) {
                                view.showKeywords(list);
                            }
                        }
                    }
                });
    }
}
