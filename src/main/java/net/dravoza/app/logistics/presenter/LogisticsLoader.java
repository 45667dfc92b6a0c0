package net.dravoza.app.logistics.presenter;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.net.ResponseHandler;

import net.dravoza.app.logistics.request.ExpressRequest;

/**
 * Loads the shipment of an order in the background and hands it to the handler.
 */
public class LogisticsLoader {

    private LogisticsLoader() {
    }

    public static MyAsyncTask<Void, Void, MapBean> load(final String orderNo, ResponseHandler handler) {
        return new MyAsyncTask<Void, Void, MapBean>(handler) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ExpressRequest.fetchExpress(orderNo);
            }
        }.execute();
    }
}
