/*
 * Loads a paged income list into a CreditedInfoView and tracks whether more pages remain. onCreate
 * requests page 1, and the view asks for higher pages through requestPage while canLoadMore
 * returns true. Each response goes to handleFirstPage or handleNextPage. Both set hasMorePage and
 * the day cursor that the next request reads, so pages must be requested in order starting from 1.
 * Which request runs depends on whether the view is also a CreditedView.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip_1700.model.CreditedIncomeRequest;
import net.dravoza.app.vipTap.view.CreditedInfoView;
import net.dravoza.app.vipTap.view.CreditedView;
import net.dravoza.app.vipTap.model.IncomeMoneyListModel;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

import rx.Subscription;
import rx.functions.Action1;

public class CreditedPresenter extends BaseActivityPresenter {

    private CreditedInfoView view;
    private boolean hasMorePage;
    private Subscription subscription;
    /**
     * Fixed at "1" and exposed only through a getter; only the CreditedView branch of requestPage
     * sends it.
     */
    private String type="1";
    /**
     * Paging cursor: it is emptied on page 1 and replaced by each response's tab_title. If page 1
     * returns tab_title T, the page 2 request sends day T. Only the request for views that are not
     * a CreditedView reads it.
     */
    private String day="";

    public CreditedPresenter(RxActivity activity, CreditedInfoView view){
        super(activity);
        this.view=view;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean isShowEmpty() {
        return false;
    }

    @Override
    public String getEmptyText() {
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestPage(true,1);
    }

    public void requestPage(boolean showProgress, final int page){
        //为了防止多次请求
        if(subscription!=null){
            subscription.unsubscribe();
        }
        if(showProgress) {
            view.setContentStatus(0);
        }
        // The cursor is emptied before the request is built, so a first-page request never carries
        // a day left over from earlier paging.
        if(page==1){
            day="";
            view.showLoading(false);
        }
        // The credited screen (a CreditedView) lists its type's income from income/money_list.
        subscription= (view instanceof CreditedView ? IncomeMoneyListModel.getMoneyList(type,page,20) : CreditedIncomeRequest.fetchCreditedIncome(day,page,20))
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxOwner()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        if(page==1){
                            handleFirstPage(mapBean,page);
                        }else{
                            handleNextPage(mapBean,page);
                        }
                    }
                });
    }

    private void handleFirstPage(MapBean mapBean, int page){
        if(!RxResultHelper.checkHttpError(view.getContentLayout(),mapBean.getHttpCode())){
            // Any code other than "1000" shows the server error in the content layout; an HTTP
            // failure sets status 3 instead.
            if("1000".equals(mapBean.getCode())) {
                CreditedBean dataBean = (CreditedBean) mapBean.getOfType("data");
                // An empty list is left to checkEmpty. In that case hasMorePage and day keep their
                // previous values and the view is not filled.
                if (!RxResultHelper.checkEmpty(view.getContentLayout(), mapBean.getMsg(),dataBean.getList())) {
                    view.setContentStatus(1);
                    // Only has_more_page equal to 1 allows further pages; 0 or any other value
                    // stops paging and calls showLoading(true).
                    hasMorePage = dataBean.getHas_more_page() == 1;
                    day=dataBean.getTab_title();
                    view.showCreditedInfo(dataBean.getInfo());
                    if (view instanceof CreditedView) ((CreditedView) view).showCredited(dataBean);
                    view.showCreditedList(dataBean.getList(),page);
                    if(!hasMorePage){
                        view.showLoading(true);
                    }
                }
            }else{
                RxResultHelper.showServerError(view.getContentLayout(), mapBean);
            }
        }else{
            view.setContentStatus(3);
        }
    }

    private void handleNextPage(MapBean mapBean, int page){
        // Unlike page 1, failures on later pages show a toast and set status 1, so rows already
        // shown stay in place.
        if(!RxResultHelper.checkHttpErrorWithToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())) {
                CreditedBean dataBean = (CreditedBean) mapBean.getOfType("data");
                hasMorePage = dataBean.getHas_more_page() == 1;
                day=dataBean.getTab_title();
                view.setContentStatus(1);
                view.showCreditedList(dataBean.getList(),page);
                if(!hasMorePage){
                    view.showLoading(true);
                }
            }else{
                view.setContentStatus(1);
                ToastUtil.showToast(mapBean.getMsg() + "\n错误code：" + mapBean.getCode());
            }
        }else{
            view.setContentStatus(1);
            view.showLoading(true);
        }
    }

    public boolean canLoadMore() {
        return hasMorePage;
    }
}
