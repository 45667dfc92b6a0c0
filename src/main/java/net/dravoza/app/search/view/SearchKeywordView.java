/*
 * View contract for the search entry page. The presenter hands it the hot keyword list and the
 * hint keyword through showKeywords.
 */
package net.dravoza.app.search.view;

import com.base.ib.rxHelper.BaseView;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.view.ContentLayout;

import net.dravoza.app.search.model.bean.SearchKeywordListBean;

public interface SearchKeywordView extends BaseView<RxFragment,ContentLayout> {
    void showKeywords(SearchKeywordListBean bean);
}
