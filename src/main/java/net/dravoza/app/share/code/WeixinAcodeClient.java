/*
 * Requests an unlimited mini-program code image from the WeChat wxa getwxacodeunlimit API and
 * returns the raw response bytes. getWeixinAcode builds the JSON body, postRequest sends it over
 * HttpURLConnection, and readStream collects the reply into a byte array. The whole request blocks
 * the caller, so it cannot run on Android's main thread.
 */
package net.dravoza.app.share.code;

import android.text.TextUtils;

import com.base.ib.LogUtil;
import com.base.ib.NetClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinAcodeClient {

    /**
     * The scene value depends on scene3. When scene3 is empty, the scene is scene1#scene2#scene4,
     * so scene1 "a", scene2 "b" and scene4 "d" give "a#b#d". Otherwise the scene is scene2#scene3,
     * and scene1 and scene4 are ignored.
     */
    public static byte[] getWeixinAcode(String token,String page,String scene1,String scene2,String scene3,String scene4){
        String url = "https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=" + token;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page",page);
            if(TextUtils.isEmpty(scene3)){
                jsonObject.put("scene", scene1 + "#" + scene2+"#"+scene4);
            }else{
                jsonObject.put("scene", scene2 + "#" + scene3);
            }
            // The requested width is always 300.
            jsonObject.put("width",300);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null whenever postRequest fails before reading the body, because resp.data then
        // stays unset.
        NetClient.Response resp = postRequest(url, jsonObject.toString().getBytes(), null);
        return resp.data;
    }
    private static NetClient.Response postRequest(String urlStr, byte[] postEntry,
                                     Map<String, String> headers) {
        NetClient.Response respObj = new NetClient.Response();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setConnectTimeout(60000);
            urlConnection.setReadTimeout(60000);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.connect();
            // The body is written after connect(), and the status code is requested only after the
            // body has been flushed.
            if (postEntry != null) {
                BufferedOutputStream os = new BufferedOutputStream(
                        urlConnection.getOutputStream());
                os.write(postEntry);
                os.flush();
            }
            // Status and headers are recorded before the body is read. If getInputStream throws,
            // as HttpURLConnection does for error statuses, the response keeps its status but data
            // stays null.
            respObj.statusCode = urlConnection.getResponseCode();
            respObj.headers = urlConnection.getHeaderFields();
            byte[] response = readStream(new BufferedInputStream(
                    urlConnection.getInputStream()));
            respObj.data = response;
        } catch (Exception e) {
            LogUtil.e("WeixinAcodeNet", "startPost#net error, Exception=", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return respObj;
    }
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        // Reads in 10 KB chunks and writes only the ch bytes actually read each time, until read
        // returns -1.
        byte[] imgdata = new byte[1024 * 10];
        while ((ch = is.read(imgdata)) != -1) {
            bytestream.write(imgdata, 0, ch);
        }
        byte imgdata_[] = bytestream.toByteArray();
        return imgdata_;
    }
    
}
