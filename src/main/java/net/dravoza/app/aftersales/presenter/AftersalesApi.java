/*
 * Runs after-sales network requests off the main thread and recognises action codes. Each request
 * method wraps one AftersalesModel call in a MyAsyncTask, starts it at once and returns the
 * running task. The model's MapBean result goes to the callback passed to the task's constructor.
 * isKnownAction checks a string against the fixed actionNames table.
 */
package net.dravoza.app.aftersales.presenter;

import android.content.Context;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResultCallback;

import net.dravoza.app.aftersales.model.AftersalesModel;

public class AftersalesApi {
    /**
     * Action codes accepted by isKnownAction. Matching is exact and case-sensitive, so "goPay" is
     * known and "GoPay" is not.
     */
    public static String[] actionNames = {
            "moneyTrace",
            "cancel",
            "urgeProcess",
            "delivView",
            "cusSerInter",
            "reapply",
            "contactCusSer",
            "inputDeliv",
            "h5Jump",
            "cancelSample",
            "update_refund",
            "alert",
            "goPay"
    };

    /**
     * The parameters are final so the anonymous task can read them inside doInBackground, which
     * runs on a background thread. The other two request methods follow the same pattern.
     */
    public static MyAsyncTask<Void, Void, MapBean> requestRefundInfo(final String sgid,final String comParam,
                                                                         ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesModel.getRefundInfo(sgid,comParam);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestRefundProgress(final String boid,final String comParam,
                                                                      ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return AftersalesModel.getRefundProgress(boid,comParam);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> requestAftersalesOperation(final Context mContext,final
            String boid,
                                                                              final String com_param,
                                                                              ResultCallback<MapBean> handler) {
    	return new MyAsyncTask<Void, Void, MapBean>(handler) {
    		@Override
    		protected MapBean doInBackground(Void... params) {
    			return AftersalesModel.requestOperation(mContext, boid, com_param);
    		}
    	}.execute();
    }

    /**
     * Linear scan that stops at the first match. action must be non-null because equals is called
     * on it.
     */
    public static boolean isKnownAction(String action) {
        boolean isKnownAction = false;
        for (String actionName : actionNames) {
            if (action.equals(actionName)) {
                isKnownAction = true;
                break;
            }
        }
        return isKnownAction;
    }
}
