/*
 * Wraps after-sales info model queries in tasks. Each method builds a MyAsyncTask whose
 * doInBackground calls AftersalesInfoModel, starts it with execute and returns it. The resulting
 * MapBean goes to the callback given to the task's constructor.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResponseCallback;

import net.dravoza.app.aftersales.model.AftersalesInfoModel;

public class AftersalesInfoTasks {

    public static MyAsyncTask<Void,Void,MapBean> fetchInfo(ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesInfoModel.getAftersalesInfo();
            }
        }.execute();
    }

    /**
     * Only boid, com_param and ex_param reach getRefundInfo.
     */
    public static MyAsyncTask<Void,Void,MapBean> fetchRefundInfo(final String boid, final String com_param, final String ex_param, String type, String params, ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesInfoModel.getRefundInfo(boid,com_param,ex_param);
            }
        }.execute();
    }
}
