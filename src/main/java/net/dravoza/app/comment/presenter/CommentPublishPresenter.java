/*
 * Submits one comment from an activity and closes the screen when the submission succeeds. Callers
 * set gid, gc_id and sgid through the setters before calling publishComment. gid and gc_id default
 * to "" and sgid defaults to null. On success, the String "refresh_comment" is posted on the
 * RxBus, which the comment list presenters listen for so they reload page 1.
 */
package net.dravoza.app.comment.presenter;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseActivityPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.comment.contract.OrderSentCommentBaseView;
import net.dravoza.app.comment.model.CommentSubmit;
import net.dravoza.app.common.HGRxDataHelper;

import rx.functions.Action1;

public class CommentPublishPresenter extends BaseActivityPresenter {

    private OrderSentCommentBaseView view;

    private String gid="";
    private String gc_id="";
    private String sgid;
    /**
     * Only stored and returned through its getter; publishComment does not send it.
     */
    private String extraParam;
    public CommentPublishPresenter(RxActivity rxActivity, OrderSentCommentBaseView commentPublishView) {
        super(rxActivity);
        this.view = commentPublishView;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGid() {
        return gid;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public void setSgid(String sgid) {
        this.sgid = sgid;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean isStatisticsEnabled() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * The request carries the stored ids together with the text, the pictures string and the
     * score. Every outcome sets view type 1 again. Only code "1000" finishes the activity; other
     * codes show the code in a toast and keep the screen open so the user can resend.
     */
    public void publishComment(String info,String pics,int score){
        view.setViewType(0);
        CommentSubmit.sendComment(gid, gc_id,info,pics,score,sgid)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxView()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        if(!RxResultHelper.checkHttpErrorToast("你的网络好像不太给力\n请稍后再试",map.getHttpCode())){
                            if("1000".equals(map.getCode())){
                                ToastUtil.show("上传点评成功");
                                // Lets the comment lists reload
                                RxBusHolder.getInstance().getRxBus().post(String.class,"refresh_comment");
                                // The view type is restored before finish() ends the activity.
                                view.setViewType(1);
                                ((RxActivity)view.getRxView()).finish();
                            }else{
                                ToastUtil.show("请求失败，错误原因："+map.getCode());
                                view.setViewType(1);
                            }
                        }else{
                            view.setViewType(1);
                        }
                    }
                });
    }
}
