/*
 * Loads a paged reward-income list for a fragment, filtered by a type string the host can change.
 * onCreate fetches page 1, and requestPage serves later pages while canLoadMore returns true. Each
 * response updates hasMorePage and the day cursor that the next request sends, so pages must be
 * fetched in order starting from 1.
 */
package net.dravoza.app.vipTap.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseFragmentPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.vip_1700.model.RewardIncomeRequest;
import net.dravoza.app.vipTap.view.RewardIncomeView;
import net.dravoza.app.vipTap.model.bean.RewardIncomeBean;

import rx.Subscription;
import rx.functions.Action1;

public class RewardIncomePresenter extends BaseFragmentPresenter {

    private RewardIncomeView view;
    private boolean hasMorePage;
    private Subscription subscription;
    /**
     * Defaults to "1". setType only changes the field, so the caller must call requestPage with
     * page 1 for the list to reflect a new type.
     */
    private String type="1";
    /**
     * Emptied on page 1 and replaced by each response's tab_title. If page 1 returns tab_title T,
     * the page 2 request sends day T.
     */
    private String day="";

    public RewardIncomePresenter(RxFragment fragment, RewardIncomeView view){
        super(fragment);
        this.view=view;
    }

    public void setType(String type) {
        this.type = type;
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
            // Unsubscribing stops delivery of the previous response, so switching type and
            // reloading page 1 cannot be overwritten by a late result for the old type.
            subscription.unsubscribe();
        }
        if(showProgress) {
            view.setContentStatus(0);
        }
        if(page==1){
            day="";
            view.showLoading(false);
        }
        subscription= RewardIncomeRequest.fetchRewardIncome(day,page,20,type)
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
            if("1000".equals(mapBean.getCode())) {
                RewardIncomeBean dataBean = (RewardIncomeBean) mapBean.getOfType("data");
                // When the list is empty, checkEmpty handles the layout, and hasMorePage and day
                // keep their previous values.
                if (!RxResultHelper.checkEmpty(view.getContentLayout(), mapBean.getMsg(),dataBean.getList())) {
                    view.setContentStatus(1);
                    // A has_more_page of 1 gives true; 0 or any other value ends paging and calls
                    // showLoading(true).
                    hasMorePage = dataBean.getHas_more_page() == 1;
                    day=dataBean.getTab_title();
                    view.showRewardIncome(dataBean.getList(),page);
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
        // Later-page failures keep status 1 and show a toast instead of replacing the list with an
        // error state. An HTTP failure also calls showLoading(true).
        if(!RxResultHelper.checkHttpErrorWithToast("你的网络好像不太给力\n请稍后再试",mapBean.getHttpCode())){
            if("1000".equals(mapBean.getCode())) {
                RewardIncomeBean dataBean = (RewardIncomeBean) mapBean.getOfType("data");
                hasMorePage = dataBean.getHas_more_page() == 1;
                day=dataBean.getTab_title();
                view.setContentStatus(1);
                view.showRewardIncome(dataBean.getList(),page);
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
