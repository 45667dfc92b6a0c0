/*
 * Presents the signed-in user's own comments in pages of 20 inside a fragment, and handles the
 * per-item actions. Page 1 is loaded in onCreate and again whenever the String "refresh_comment"
 * arrives on the RxBus; that bus subscription lives until the fragment's DESTROY event.
 * loadComments cancels the previous list request before starting a new one and routes each
 * response by page number: page 1 goes to handleFirstPage, later pages to handleNextPage. Both
 * handlers update hasMore, which canLoadMore reports. Deleting a comment goes through a
 * confirmation dialog and then reloads page 1.
 */
package net.dravoza.app.comment.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseFragmentPresenter;
import com.base.ib.rxHelper.RxFragment;
import com.base.ib.rxHelper.RxResultHelper;
import com.base.ib.rxLifecycleHelper.FragmentEvent;
import com.base.ib.utils.ToastUtil;
import com.base.ib.view.DialogHelper;

import java.util.List;

import net.dravoza.app.R;
import net.dravoza.app.comment.contract.CommentListView;
import net.dravoza.app.comment.model.CommentDelete;
import net.dravoza.app.comment.model.SelfCommentList;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.share.util.ShareLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class CommentListPresenter2 extends BaseFragmentPresenter {
    /**
     * Holds only the latest list request. loadComments unsubscribes it before starting another, so
     * a slower older response is not delivered after a newer one.
     */
    private Subscription subscription;
    private CommentListView view;

    /**
     * Starts false and changes only on a response with code "1000" that reaches one of the
     * handlers. An empty first page leaves it at its previous value.
     */
    private boolean hasMore;

    public CommentListPresenter2(RxFragment rxFragment,CommentListView commentListView) {
        super(rxFragment);
        this.view = commentListView;
        // This runs after view is assigned because subscribeRefreshEvent dereferences view to bind
        // to the fragment lifecycle.
        subscribeRefreshEvent();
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
        loadComments(true,1);
    }

    // Reloads the list when a new comment has been published
    private void subscribeRefreshEvent() {
        RxBusHolder.getInstance().getRxBus().toObservable(String.class)
                .compose(((RxFragment) view.getRxView()).bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        // Only this exact string triggers a reload. Any other String posted on the
                        // bus is ignored.
                        if(msg.equals("refresh_comment"))
                            loadComments(true,1);
                    }
                });


    }


    /**
     * refresh only decides whether view type 0 is set before the request, and page alone picks the
     * handler. For example, loadComments(false, 3) keeps the current view type, asks for items of
     * page 3 with a page size of 20, and hands the result to handleNextPage.
     */
    public void loadComments(final boolean refresh,final int page) {
        if(subscription!=null)
            subscription.unsubscribe();
        if(refresh)
            view.setViewType(0);
        if(page==1){
            // Any page-1 load resets this to false. It is set back to true only when the server
            // reports no further page.
            view.setRefreshing(false);
        }
        subscription=SelfCommentList.loadSelfComments(page,20)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(),view.getRxView()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        if(page==1){
                            handleFirstPage(map,page);
                        }else{
                            handleNextPage(map,page);
                        }
                    }
                });
    }

    /**
     * Page-1 errors are shown in the content layout rather than as toasts. An HTTP error sets view
     * type 3, a code other than "1000" goes to showCodeError, and an empty list is left to
     * checkEmptyData. Only a non-empty list sets view type 1 and shows the header and the items.
     */
    private void handleFirstPage(final MapBean map,final int page) {
        if(!RxResultHelper.checkHttpError(view.getContentLayout(),map.getHttpCode())){
            if("1000".equals(map.getCode())){
                CommentBean commentBean= (CommentBean) map.getOfType("data");
                if(!RxResultHelper.checkEmptyData(view.getContentLayout(),map.getMsg(),commentBean.getList())){
                    view.setViewType(1);
                    // Only the value 1 counts as more pages. With 0, or any other value such as 2,
                    // hasMore is false and loading stops.
                    hasMore=commentBean.getHas_more_page()==1;
                    view.showCommentInfo(commentBean);
                    view.showCommentDetail(commentBean,commentBean.getList(),page);
                    if(!hasMore)
                        view.setRefreshing(true);
                }
            }else{
                RxResultHelper.showCodeError(view.getContentLayout(),map);
            }
        }else{
            view.setViewType(3);
        }
    }

    /**
     * Later pages report errors through toasts, and every branch sets view type 1, so the items
     * already shown stay on screen. There is no empty-list check here, so an empty page is still
     * passed to showCommentDetail. After an HTTP error, setRefreshing(true) is called just as it
     * is when no page remains.
     */
    private void handleNextPage(final MapBean map,final int page) {
        if(!RxResultHelper.checkHttpErrorToast("你的网络好像不太给力\n请稍后再试",map.getHttpCode())){
            if("1000".equals(map.getCode())){
                CommentBean commentBean= (CommentBean) map.getOfType("data");
                hasMore=commentBean.getHas_more_page()==1;
                view.setViewType(1);
                view.showCommentDetail(commentBean,commentBean.getList(),page);
                if(!hasMore)
                    view.setRefreshing(true);
            }else{
                view.setViewType(1);
                ToastUtil.show(map.getMsg()+"\n错误code："+map.getCode());
            }
        }else{
            view.setViewType(1);
            view.setRefreshing(true);
        }
    }


    public boolean canLoadMore(){
        return  hasMore;
    }


    /**
     * Each non-empty URL in pics becomes an object {"pic_url": url} in a JSON array. For example,
     * ["a", "", "b"] yields two objects, because empty entries are skipped. The JSON text is then
     * passed to the gallery activity together with the share and goods fields of the item.
     */
    public void openImageGallery( int index,List<String> pics,final CommentBean.ListBean listBean) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (String url : pics) {
                if (!TextUtils.isEmpty(url)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("pic_url", url);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing share_info is replaced on the list item itself, so the getters below can be
        // called. Later calls on the same item see this empty ShareBean.
        if (listBean.getShare_info()==null)
            listBean.setShare_info(new ShareBean());
        // The activity is named by its class string, and extras are given as alternating key/value
        // pairs. Numeric values are turned into strings with + "".
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity",
                "index", index + "",
                "path", listBean.getShare_info().getShare_url(),
                "appid", listBean.getShare_info().getAppid(),
                "share_webpager_url",listBean.getShare_info().getShare_webpager_url(),
                "goods_id", listBean.getGoods_info().getGid(),
                "goodsTitle", listBean.getGoods_info().getTitle(),
                "goodsPrice", listBean.getGoods_info().getPrice(),
                "data", jsonArray.toString(),
                "wxshare_type", listBean.getShare_info().getWxshare_type() + "",
                "couponUrl", listBean.getShare_info().getQrcode_icon(),
                "couponDesc", listBean.getShare_info().getQrcode_sub_title(),
                "commentInfo",listBean.getInfo(),
                "share_activity_time",listBean.getShare_info().getShare_activity_time(),
                "share_activity_type",listBean.getShare_info().getShare_activity_type(),
                "share_corner", listBean.getShare_info().getShare_corner());
    }

    /**
     * This changes the item's own share_info, setting share_direct to "2" and the share image to
     * the first picture, before handing it to ShareLauncher. It needs a non-null share_info and at
     * least one entry in getImg().
     */
    public void shareComment(CommentBean.ListBean listBean) {
        listBean.getShare_info().setShare_direct("2");
        listBean.getShare_info().setShare_image(listBean.getImg().get(0));
        ShareLauncher.shareComment(listBean.getShare_info(),
                listBean.getGoods_info().getGid(),
                listBean.getGoods_info().getTitle(),
                listBean.getGoods_info().getPrice(),
                true,
                listBean.getInfo(), "", listBean.getGc_id(), "");
    }

    /**
     * The positive button deletes the item by its gc_id and then dismisses the dialog. The
     * negative button only dismisses it.
     */
    public void confirmDelete(final CommentBean.ListBean listBean) {
        final DialogHelper.DialogBuilder dialogBuilder=new DialogHelper.DialogBuilder(view.getRxView().getActivity());
        dialogBuilder.setCancelable(false).setMessage("确定删除这条点评吗？").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(listBean.getGc_id());
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        DialogHelper dialog=dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The delete request is not stored in subscription, so a list load started meanwhile does not
     * cancel it. On success, page 1 is reloaded and that load sets the view type itself. On a code
     * error or an HTTP error, the view returns to type 1 after a toast.
     */
    public void deleteComment(String gc_id) {
        view.setViewType(0);
        CommentDelete.delete(gc_id).compose(HGRxDataHelper.applyBaseMapBeanData(view.getRxView()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean map) {
                        if(!RxResultHelper.checkHttpErrorToast("你的网络好像不太给力\n请稍后再试",map.getHttpCode())){
                            if("1000".equals(map.getCode())){
                                loadComments(true,1);
                            }else{
                                ToastUtil.show(map.getMsg());
                                view.setViewType(1);
                            }
                        }else{
                            view.setViewType(1);
                        }
                    }
                });
    }

    public void openGoodsDetail(CommentBean.ListBean listBean) {
        // Navigation is driven entirely by the jump_url of the goods; this presenter builds no
        // extras here.
        DravozaController.start(listBean.getGoods_info().getJump_url());
    }
}
