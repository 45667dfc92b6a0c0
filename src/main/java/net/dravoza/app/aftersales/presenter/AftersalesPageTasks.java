/*
 * Runs after-sales list queries as MyAsyncTasks. Each is started with execute and returned, and
 * the MapBean from AftersalesListModel goes to the given callback.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResponseCallback;

import net.dravoza.app.aftersales.model.AftersalesListModel;

public class AftersalesPageTasks {

    /**
     * Requests one page of the list using the given page number and page size.
     */
    public static MyAsyncTask<Void,Void,MapBean> fetchPage(final int page, final int pageSize, ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesListModel.getList(page,pageSize);
            }
        }.execute();
    }

    /**
     * Same paging as fetchPage, with the filter string also passed to getFilteredList.
     */
    public static MyAsyncTask<Void,Void,MapBean> fetchFilteredPage(final int page, final int pageSize, final String filter, ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesListModel.getFilteredList(page, pageSize, filter);
            }
        }.execute();
    }

}
