/*
 * Lists the calls CategoryPresenter makes into the first-level category screen: switch its content
 * layer and hand over the loaded categories.
 */
package net.dravoza.app.category.contract;

import com.base.ib.view.ContentLayout;

import net.dravoza.app.category.model.bean.CategoryBean;

/**
 * The first-level category page as CategoryPresenter drives it.
 */
public interface CategoryView {
    Object getLifecycleProvider();

    ContentLayout getContentLayout();

    void setViewLayer(int layer);

    void setData(CategoryBean categoryBean);
}
