/*
 * Loads excess goods for an ExcessGoodsView when the presenter is created and routes the result
 * into view states. loadCart runs the ExcessGoodsData request through a helper bound to the view's
 * content layout and activity. It then checks the HTTP code, the response code "1000" and an empty
 * list, in that order, before showing the data.
 */
package net.dravoza.app.shoppingcart.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BasePresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.shoppingcart.model.ExcessGoodsData;
import net.dravoza.app.shoppingcart.model.bean.ExcessGoodsBean;
import net.dravoza.app.shoppingcart.view.ExcessGoodsView;

import rx.functions.Action1;

public class CartPresenter extends BasePresenter{
  private ExcessGoodsView view;

  public CartPresenter(RxActivity activity,ExcessGoodsView view){
    super(activity);
    this.view = view;
  }


  @Override
  public String getPageName() {
    return "";
  }

  @Override
  public boolean isEnabled() {
    return false;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    loadCart(true);
  }

  public void loadCart(final boolean firstLoad){
    // Only the first load sets status 0; later reloads leave the status unchanged until the
    // response arrives.
    if(firstLoad)
     view.setViewStatus(0);

    ExcessGoodsData.getExcessGoods().compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxActivity())).subscribe(new Action1<MapBean>() {
      @Override
      public void call(MapBean mapBean) {
        if(!RxResultHelper.checkHttpCode(view.getContentLayout(),mapBean.getHttpCode())){
          if ("1000".equals(mapBean.getCode())) {
            ExcessGoodsBean excessGoodsBean = (ExcessGoodsBean)mapBean.getOfType("data");
            if(!RxResultHelper.checkEmptyList(view.getContentLayout(),mapBean.getMsg(),excessGoodsBean.getList())){
              view.setViewStatus(1);
              view.showExcessGoods(excessGoodsBean);
            }
          } else {
            RxResultHelper.handleErrorCode(view.getContentLayout(), mapBean);
          }
        } else {
          // Reached when checkHttpCode returns true for the HTTP code, without the response body
          // being examined.
          view.setViewStatus(3);
        }
      }
    });

  }

}
