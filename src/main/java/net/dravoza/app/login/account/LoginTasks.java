/*
 * Two static helpers run a LoginApi login call in a MyAsyncTask background step and deliver the
 * MapBean to the given RequestCallback. Each task is already executing when returned. They differ
 * only in which LoginApi method they call and in parameter order.
 */
package net.dravoza.app.login.account;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.RequestCallback;

import net.dravoza.app.login.api.LoginApi;

public class LoginTasks {

    /**
     * url is the third parameter here but the first in executeLoginRequestWithUrl, so positional
     * arguments must follow each signature exactly; the values pass straight through to
     * LoginApi.requestLogin.
     */
    public static MyAsyncTask<Void, Void, MapBean> executeLoginRequest(final String mobile,
                                                                       final String code,
                                                                       final String url,
                                                                       final String captcha,
                                                                       RequestCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginApi.requestLogin(mobile, code, url, captcha);
            }
        }.execute();

    }

    /**
     * Leads with url and forwards all four values to LoginApi.requestLoginWithUrl in that same
     * order.
     */
    public static MyAsyncTask<Void, Void, MapBean> executeLoginRequestWithUrl(final String url,
                                                                              final String mobile,
                                                                              final String code,
                                                                              final String captcha,
                                                                              RequestCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return LoginApi.requestLoginWithUrl(url, mobile, code, captcha);
            }
        }.execute();

    }
}
