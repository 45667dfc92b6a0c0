/*
 * Loads one complaint's detail and its replies for the detail screen, and opens a gallery for the
 * complaint's images. The complaint id comes from the launching intent's "id" extra. onCreate
 * triggers loadDetail, whose response goes through handleResponse before the view's
 * showComplainDetail receives the complaint info and the reply list. openGallery turns a list of
 * image URLs into a JSON array string for the gallery activity.
 */
package net.dravoza.app.personalcenter.presenter;

import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.rxHelper.BaseRxPresenter;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxHelper.RxResultHelper;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.HGRxDataHelper;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.personalcenter.contract.ComplainDetailView;
import net.dravoza.app.personalcenter.model.ComplainApi;
import net.dravoza.app.personalcenter.model.bean.ComplainDetailListBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * @Description 投诉建议详情
 */
public class ComplainDetailPresenter extends BaseRxPresenter {

    private ComplainDetailView view;
    private String complainId = "";

    public ComplainDetailPresenter(RxActivity activity, ComplainDetailView view) {
        super(activity);
        // Reads the id that the complaint list's row click put into the intent; the "" initial
        // value is replaced here by whatever the intent holds.
        complainId = activity.getIntent().getStringExtra("id");
        this.view = view;
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public boolean shouldTrackPage() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDetail(true);
    }

    /**
     * Passing false lets callers refresh without first switching the view to layer 0.
     */
    public void loadDetail(final boolean isNeedLoading) {
        if (isNeedLoading)
            view.onLayerChanged(0);

        // The compose step ties the request to the view's content layout and activity before the
        // response reaches handleResponse.
        ComplainApi.getFeedbackDetail(complainId)
                .compose(HGRxDataHelper.applyMapBeanDataForContentLayout(view.getContentLayout(), view.getActivity()))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    public void call(MapBean mapBean) {
                        handleResponse(mapBean);
                    }
                });
    }

    /**
     * 处理返回的数据
     */
    private void handleResponse(MapBean mapBean) {
        // A failed HTTP status switches the view to layer 3, and nothing is parsed.
        if (RxResultHelper.checkError(view.getContentLayout(), mapBean.getHttpCode())) {
            view.onLayerChanged(3);
        } else {
            if ("1000".equals(mapBean.getCode())) {
                ComplainDetailListBean bean = (ComplainDetailListBean) mapBean.getOfType("data");
                // If the helper reports an error for the message and the complaint info, the
                // method stops before the content layer is shown.
                if (RxResultHelper.checkError(view.getContentLayout(), mapBean.getMsg(), bean.getF_info()))
                    return;

                view.onLayerChanged(1);
                // A missing reply list becomes an empty one, so showComplainDetail always gets a
                // non-null list and the complaint is shown with no replies.
                if (bean.getR_list() == null) {
                    bean.setR_list(new ArrayList<ComplainDetailListBean.ComplainReplyBean>());
                }

                view.showComplainDetail(bean.getF_info(), bean.getR_list());
            } else {
                // Any other code is handed whole to the helper.
                RxResultHelper.checkError(view.getContentLayout(), mapBean);
            }
        }
    }

    public void openGallery(int index, List<String> images) {
        // index is sent as a string, next to the JSON array under "data".
        DravozaController.startActivity("net.dravoza.app.goodDetail.gui.DetailGalleryActivity", "index", "" + index, "data", buildPicJson(images));
    }

    private String buildPicJson(List<String> images) {
        StringBuilder builder = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        // Each non-empty URL becomes an object with the key pic_url, e.g. ["a", "", "b"] gives
        // [{"pic_url":"a"},{"pic_url":"b"}].
        for (String url : images) {
            if (TextUtils.isEmpty(url))
                continue;
            JSONObject json = new JSONObject();
            try {
                json.put("pic_url", url);
            } catch (JSONException e) {
                // The exception is only printed, and the object is still appended.
                e.printStackTrace();
            }
            jsonArray.put(json);
        }
        builder.append(jsonArray.toString());
        return builder.toString();
    }
}
