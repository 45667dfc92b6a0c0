package net.dravoza.app.common.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.MapBean;
import com.base.ib.utils.PageTrackManager;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 集中处理各种Intent的实现类, 包括：启动Activity、Uri的Intent解析。
 */
public class DravozaController {

    public static final String SCHEME_PREFIX = "dravoza://";
    public static final String SCHEME = "dravoza";
    public static final String HOST = "jump";
    public static final String HOST_ACTION = "action";
    /**
     * Captured once when the class is first loaded; every Intent built here targets this context
     * and is started from it.
     */
    static private Context context = AppEngine.getApplication();
    public static final String URI_TYPE = "type";
    public static final String URI_CONTENT = "content";
    public static final String URI_NEED_LOGIN = "needlogin";
    public static final String URI_QIMIEXT = "qimiext";// 7米url基础信息
    public static final String URI_SOURCE = "source";// 来源id
    public static final String URI_DEFAULT_CONTENT = "content_default";
    public static final String URI_STYLE = "style";
    //Intent的extra属性, 登录完成后跳转至指定Intent
    public static final String TARGET_INTENT = "target_intent";
    //存放跳转后分享需要的p信息
    public static MapBean urlMapBean = new MapBean();
    public static final String URI_QIMI = "uri_qimi";
    /**
     * Maps the short type from a jump URI to a fully qualified activity class name; filled only
     * through init.
     */
    private static HashMap<String, String> type2Class = new HashMap<String, String>();
    private static ArrayList<String> activityOnLogin = new ArrayList<String>();

    /**
     * Adds to the existing tables rather than replacing them: a repeated type overwrites its
     * class, and a repeated class name is kept twice. Until it runs, every jump link falls back to
     * MainActivity.
     */
    public static void init(HashMap<String, String> typeMap, ArrayList<String> activityList) {
        type2Class.putAll(typeMap);
        activityOnLogin.addAll(activityList);
    }

    /**
     * 根据type获取响应的class
     */
    public static String getClass(String type) {
        return type2Class.get(type);
    }

    /**
     * 启动Activity
     */
    public static void startActivity(String type) {
        startActivity(createIntent(type));
    }

    /**
     * 启动Activity, 自动构建Intent
     *
     * @param type    根据type构建出启动的Intent
     * @param content 需要携带的extra属性
     */
    public static void startActivity(String type, String... content) {
        startActivity(createIntent(type, content));
    }

    /**
     * 从uri中解析参数，启动Activity
     */
    public static void startActivityForUri(String uriStr) {
        start(uriStr);
    }

    /**
     * Links with another scheme, a host other than action or jump, or no type are ignored. A jump
     * link is parsed here only to check its type and is parsed again inside createIntentForUri.
     */
    public static void start(String uriString) {
        if (TextUtils.isEmpty(uriString))
            return;
        Uri uri = Uri.parse(uriString);
        if (SCHEME.equalsIgnoreCase(uri.getScheme())) {
            if (HOST_ACTION.equalsIgnoreCase(uri.getHost())) {
            	// 解析URL
                MapBean urlBean = parseUri(uriString);
                // 7米响应外部网页到外部的行为 返回给网页
                String type = urlBean.getString(URI_TYPE);
                if(!TextUtils.isEmpty(type)){
                	// The parsed map is posted with the link's own type as the event tag, and the
                	// raw string goes to ACTION_QM_TO_ALL subscribers such as ActionManager.
                	EventBus.getDefault().post(urlBean,type);
                	EventBus.getDefault().post(uriString, "ACTION_QM_TO_ALL");
                }
            } else if (HOST.equalsIgnoreCase(uri.getHost())) {
                // 解析URL
                MapBean mapBean =parseUri(uriString) ;
                String type = mapBean.getString(URI_TYPE);
                if(!TextUtils.isEmpty(type)){
                	startActivity(createIntentForUri(uriString));
                }
            }
        }
    }

    /**
     * 通过构造好的Intent启动Activity
     */
    public static void startActivity(Intent intent) {
        intent = getStartIntent(intent);
        // Starting an activity from an application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 获取实际启动的Intent. 通过两种方式进行判断:
     * <ol>
     * <li>未登录状态下访问activityOnLogin中定义的Activity</li>
     * <li>未登录状态下访问带有needlogin=1参数的Activity</li>
     * </ol>
     * 以上两种情况下，将传入的Intent包装在一个新的登录Intent中
     *
     * @return 当前Intent对应的实际需要启动的Activity
     */
    public static Intent getStartIntent(Intent intent) {
        // The needlogin extra arrives as a string copied by createIntentForUri, so only the exact
        // value "1" counts. The original Intent rides inside the login Intent as the TARGET_INTENT
        // extra.
        if (!UserPrefs.getInstance(context).isLogin() &&
                (activityOnLogin.contains(intent.getComponent().getClassName())
                        || "1".equals(intent.getStringExtra(DravozaController.URI_NEED_LOGIN)))) {
            Intent loginIntent = createIntent("net.dravoza.app.login.gui.DispatchLoginActivity");
            loginIntent.putExtra(DravozaController.TARGET_INTENT, intent);
            intent = loginIntent;
        }
        return intent;
    }

    /**
     * 构建目标Activity的Intent
     */
    public static Intent createIntent(String type) {
        Intent intent = new Intent();
        // Here type is a full class name, not the short URI type; the three entry activities below
        // also get FLAG_ACTIVITY_CLEAR_TOP.
        intent.setClassName(context, type);
        if (type.equals("net.dravoza.app.mainTab.gui.MainActivity"))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else if (type.equals("net.dravoza.app.login.gui.LoginActivity"))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        else if (type.equals("net.dravoza.app.login.gui.DispatchLoginActivity"))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * 构建目标Activity的Intent, 自动传入extra属性
     */
    public static Intent createIntent(String type, String... extras) {
        Intent intent = createIntent(type);
        // Extras are read as key, value pairs and an odd count adds none: ("id", "5", "tab", "2")
        // puts id=5 and tab=2, while ("id", "5", "tab") puts nothing.
        if (extras != null && extras.length % 2 == 0) {
            for (int i = 0; i < extras.length; i += 2) {
                intent.putExtra(extras[i], extras[i + 1]);
            }
        }
        return intent;
    }

    /**
     * 从Uri生成Intent. 即从JSONObject对象中获取type和content属性, 构造出Intent并补齐其相应extra属性
     *
     * @param uri dravoza://jump?type=参数&content=json形式的数据&needlogin=是否需要登录
     */
    public static Intent createIntentForUri(String uri) {
        LogUtil.i("HGController","uriString:"+uri);

        Intent intent = new Intent();
        MapBean contentMap = parseUri(uri);
        String type = contentMap.getString(URI_TYPE);
        String clsName = getClass(type);
        // An unknown or missing type opens MainActivity with CLEAR_TOP instead of failing.
        if (!TextUtils.isEmpty(clsName)) {
            intent.setClassName(context, clsName);
        } else {
            intent.setClassName(context, "net.dravoza.app.mainTab.gui.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Every parsed entry becomes a string extra, including uri_qimi, content_default and
        // needlogin, which getStartIntent reads later.
        for (String key : contentMap.keySet()) {
            intent.putExtra(key, contentMap.getString(key));
        }
        return intent;
    }

    /**
     * Side effects: a non-empty source is reported to PageTrackManager, and urlMapBean is rebuilt.
     */
    public static MapBean parseUri(String uri) {
        //解析出参数
        MapBean bean = new MapBean();
        bean.putString(URI_QIMI, uri);

        Uri mUri = Uri.parse(uri);

        // 将型如 dravoza://jump?type=参数&content=json形式的数据 的Uri解析为Intent
        // 获取type
        bean.put(URI_TYPE, mUri.getQueryParameter("type"));

        // 获取 needLogin
        String needlogin = mUri.getQueryParameter("needlogin");
        if (!TextUtils.isEmpty(needlogin)) {
            bean.put(URI_NEED_LOGIN, needlogin);
        }
        //获取来源
        String source = mUri.getQueryParameter("source");
        if (!TextUtils.isEmpty(source)) {
            PageTrackManager.getInstance().setSource(source);
        }
        // Cleared on every parse, so urlMapBean reflects only the most recent URI.
        urlMapBean.clear();
        // 获取qimiext 信息
        String qimiext = mUri.getQueryParameter("qimiext");
        // Each non-empty string in the url array is mapped to the URL-encoded p value; a missing
        // qimiext, bad JSON, empty p or absent array leaves the map empty.
        try {
            JSONObject ext = new JSONObject(qimiext);
            String p = ext.optString("p");
            JSONArray ar = ext.optJSONArray("url");
            if (!TextUtils.isEmpty(p)&&ar!=null&&ar.length()>0) {
                for (int i = 0; i < ar.length(); i++) {
                    if (!TextUtils.isEmpty(ar.optString(i))) {
                        urlMapBean.put(ar.optString(i), URLEncoder.encode(p, "UTF-8"));
                    }

                }
            }
        } catch (Exception e) {
        }

        //获取content值
        //对uri中的非uri符号进行解码
        String result = null;
        try {

            // Everything after the first content= up to the end of the string is taken, so content
            // has to be the last parameter and may itself hold & characters.
            Matcher content = Pattern.compile("[?&]" + URI_CONTENT + "=").matcher(uri);
            if (content.find()) {
                result = uri.substring(content.end());
                result = URLDecoder.decode(result, "UTF-8");
            }
            //如果content为json则解析放入MapBean，否则放入content
            if (!TextUtils.isEmpty(result)) {
                // Top-level JSON keys are copied as strings and can overwrite type or needlogin;
                // with content={"url":"x"} the bean gains url=x and content_default holds the JSON
                // text.
                JSONObject jObject = new JSONObject(result);
                Iterator<String> it = jObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = jObject.optString(key);
                    bean.put(key, value);
                }
            }
            bean.put(URI_DEFAULT_CONTENT, result);

        } catch (Exception e) {
            e.printStackTrace();
            // Content that is not JSON, such as content=abc, ends here and is kept as both content
            // and content_default; if decoding failed, the still-encoded text is kept.
            if(!TextUtils.isEmpty(result)){
            	bean.put(URI_CONTENT, result);
            	bean.put(URI_DEFAULT_CONTENT, result);
            }
        }
        return bean;
    }

}
