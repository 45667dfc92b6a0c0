/*
 * Fetches the first-level categories and hands them to CategoryView. start() and reloadData() run
 * the same load. Each call starts a new request without dropping an earlier one.
 */
package net.dravoza.app.category.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.category.contract.CategoryView;
import net.dravoza.app.category.model.CategoryListModel;
import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

/**
 * Loads the first-level categories ("category/list") for CategoryFragment.
 */
public class CategoryPresenter {
    private RxFragment fragment;
    private CategoryView view;

    public CategoryPresenter(RxFragment fragment, CategoryView view) {
        this.fragment = fragment;
        this.view = view;
    }

    public void start() {
        loadData();
    }

    public void reloadData() {
        loadData();
    }

    private void loadData() {
        CategoryListModel.fetchCategoryList()
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), fragment))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        // Three outcomes. An HTTP failure shows layer 3. A good HTTP answer with
                        // any code but "1000" shows the server error in the content layout. Only
                        // "1000" switches to layer 1 and passes the data on.
                        if (!RxResultHelper.isHttpError(view.getContentLayout(), mapBean.getHttpCode())) {
                            if ("1000".equals(mapBean.getCode())) {
                                // The "data" entry must hold a CategoryBean, or this cast throws.
                                CategoryBean bean = (CategoryBean) mapBean.getOfType("data");
                                view.setViewLayer(1);
                                view.setData(bean);
                            } else {
                                RxResultHelper.showError(view.getContentLayout(), mapBean);
                            }
                        } else {
                            view.setViewLayer(3);
                        }
                    }
                });
    }
}
