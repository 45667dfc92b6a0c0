/*
 * Starts a MyAsyncTask that loads after-sales reason detail for an order id and reason id through
 * AftersalesReasonModel.getDetail, reports to the callback, and returns the task.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResponseCallback;

import net.dravoza.app.aftersales.model.AftersalesReasonModel;

public class AftersalesReasonTasks {

    public static MyAsyncTask<Void,Void,MapBean>  fetchDetail(final String orderId, final String reasonId, ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesReasonModel.getDetail(orderId,reasonId);
            }
        }.execute();
    }

}
