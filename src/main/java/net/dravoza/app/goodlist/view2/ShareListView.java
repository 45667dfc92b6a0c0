/*
 * Fragment-hosted contract for a shareable goods list. It receives share data, goods pages and the
 * load-more state, and supplies a sort type.
 */
package net.dravoza.app.goodlist.view2;

import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxView;
import com.base.ib.view.ContentLayout;

import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.share.bean.ShareBean;

public interface ShareListView extends RxView<RxFragment, ContentLayout>  {

    void setLoadingState(boolean b);

    void showShare(ShareBean data);

    void appendGoods(List<BaseGoodsListBean.GoodsBean> goods, int pageIndex);

    int getSortType();
}
