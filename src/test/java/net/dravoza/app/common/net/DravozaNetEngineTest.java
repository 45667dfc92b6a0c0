/*
 * Drives DravozaNetEngine end to end against an ApiServer that each test starts and points the
 * engine at through a system property. Each test then sends real requests and checks the parsed
 * MapBean. The first test shows the setting/init answer changing once a uid and sign are saved in
 * UserPrefs. The second runs a request inside a MyAsyncTask and pumps the Robolectric main looper
 * until the callback fires. The system property and the UserPrefs instance outlive a test, so
 * tearDown must reset both before the next test starts.
 */
package net.dravoza.app.common.net;

import android.app.Application;
import android.os.Looper;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResponseCallback;

import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.login.bean.UserBean;
import net.dravoza.stubs.api.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's network engine against the API stand-in: real HTTP to the address of the
 * dravoza.api.url setting, the common answer parsed into a MapBean, the logged-in user known to the
 * server by the uid and sign the engine adds, and a MyAsyncTask handing the answer to its callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DravozaNetEngineTest {
    /**
     * Created fresh in every setUp, so logins written to one server's state never reach the next
     * test.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Set before any request, so code that later asks AppEngine for the application gets this
        // test's Robolectric one.
        AppEngine.setApplication(RuntimeEnvironment.getApplication());
        server = new ApiServer().start();
        // The engine's requests reach this server's baseUrl only while the property holds it.
        // tearDown clears it again.
        System.setProperty(DravozaNetEngine.API_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Undone in this order: the saved user, then the address, then the server. The next test
        // therefore starts as a guest on a new server.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clear2();
        System.clearProperty(DravozaNetEngine.API_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void guestAndLoggedInUserGetTheirOwnSettings() throws Exception {
        // Cleared here as well, so the first request carries no uid or sign whatever ran before in
        // this JVM.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clear2();
        MapBean guest = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,
                HGUrl.getURL("setting/init"), new HashMap<String, String>());
        // Two separate checks: 200 is the HTTP status, and "1000" is the code inside the common
        // answer that the tests read as success.
        assertEquals(200, guest.getHttpCode());
        assertEquals("1000", guest.getCode());
        // popJson gives the raw answer. Its data object holds the user and cart sections that the
        // next two lines read.
        JSONObject data = guest.popJson().getJSONObject("data");
        assertEquals(1, data.getJSONObject("user").getInt("is_new_user"));
        assertEquals(50, data.getJSONObject("cart").getInt("sku_limit"));

        // the user logs in on the server; the app keeps uid and sign in UserPrefs
        Map<String, Object> user = server.state().userByMobile("13800000002");
        // The uid 10002 must belong to the same user whose login produced the sign. Otherwise the
        // server cannot tie the request to that member.
        UserBean bean = new UserBean();
        bean.setUid("10002");
        // The sign comes from the server's own login call, so it is one the server accepts for
        // this user.
        bean.setSign(server.state().login(user));
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).saveUser(bean);

        // Same URL and an empty map again. The engine adds the saved uid and sign itself, and that
        // alone turns the answer into the member's (user_level 1).
        MapBean member = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL("setting/init"), new HashMap<String, String>());
        assertEquals("1000", member.getCode());
        assertEquals(1, member.popJson().getJSONObject("data").getJSONObject("user").getInt("user_level"));
    }

    @Test
    public void taskHandsTheAnswerToItsCallbackOnTheMainThread() throws Exception {
        final Map<String, String> params = new HashMap<>();
        params.put("location", "index_float_ad");
        // One-element arrays let the anonymous callback, which runs on the main thread, hand its
        // results to the test thread.
        final MapBean[] got = new MapBean[1];
        final String[] code = new String[1];
        MyAsyncTask<Void, Void, MapBean> task = new MyAsyncTask<Void, Void, MapBean>(new ResponseCallback<MapBean>() {
            @Override
            public void handleResponse(String c, MapBean data) {
                code[0] = c;
                got[0] = data;
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... voids) {
                // Runs on the task's worker thread. This overload takes no HttpMethod, so the
                // engine uses its default.
                return DravozaNetEngine.doRequestWithCommonParams(HGUrl.getURL("ads/info"), params);
            }
        }.execute();
        // Waits at most 10000 ms. idle runs whatever the worker has posted to the main looper,
        // including the callback, and the 20 ms sleep gives the worker time to finish the request.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Non-null only if the callback ran before the deadline. Otherwise the loop simply timed
        // out.
        assertNotNull(got[0]);
        assertEquals(MyAsyncTask.Status.FINISHED, task.getStatus());
        assertEquals("1000", code[0]);
        // For location index_float_ad the server's first ad has id 501.
        assertEquals("501", got[0].popJson().getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("id"));
    }
}
