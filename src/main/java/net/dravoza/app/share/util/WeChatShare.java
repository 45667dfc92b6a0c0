/*
 * Sends content to WeChat through the open SDK's IWXAPI, held by one shared instance. share checks
 * the ShareBean and that WeChat is installed, loads the optional share image through ImageLoader,
 * and hands the result to dispatchShare. dispatchShare chooses a mini-program, image, webpage or
 * text message from the bean's wxshare_type, and each builder falls back to the app icon when no
 * image is available. Every send goes through sendReq and then releaseApi, which detaches and
 * nulls wxApi, so ensureApi must create and register it again before the next use. compressBitmap
 * shrinks thumbnails to a byte limit, and postShareResult forwards SDK results as a bundle.
 */
package net.dravoza.app.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.imageLoader.ImageLoader;
import com.base.ib.utils.ToastUtil;
import com.base.ib.utils.DisplayUtils;
import com.base.ib.utils.ZhugeTracker;
import com.base.ib.LogUtil;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import net.dravoza.app.R;
import net.dravoza.app.share.bean.ShareBean;
import net.dravoza.app.start.manager.StartManager;

public class WeChatShare {
    private static WeChatShare instance;
    private String goods_id = "";
    /**
     * Lazily created by ensureApi and set back to null after every send, so outside readers can
     * find it null.
     */
    public IWXAPI wxApi;

    public static WeChatShare getInstance() {
        if (instance == null)
            instance = new WeChatShare();
        return instance;
    }

    /**
     * Creates the API with the id from getAppId and registers that same id; it does nothing while
     * an instance already exists.
     */
    private IWXAPI ensureApi(Context context) {
        if (wxApi == null) {
            final String wechatAppId = getAppId();
            wxApi = WXAPIFactory.createWXAPI(context, wechatAppId, false);
            wxApi.registerApp(wechatAppId);
        }
        return wxApi;
    }

    /**
     * 检测微信是否安装
     */
    public boolean isWxAppInstalled(Context context) {
        ensureApi(context);
        return wxApi.isWXAppInstalled();
    }

    /**
     * 是否支持微信朋友圈功能
     */
    public boolean isTimelineSupported(Context context) {
        ensureApi(context);
        // Compares the installed client's supported API level against a fixed minimum.
        return (wxApi.getWXAppSupportAPI() >= 553779201);
    }

    /**
     * 是否支持微信API
     */
    public boolean isApiSupported(Context context) {
        ensureApi(context);
        // A supported API level of zero is treated as no API support.
        return wxApi.getWXAppSupportAPI() != 0x00000000;
    }

    /**
     * 分享事件接口
     */
    public void share(final Context context, final ShareBean share_bean, final int scene) {
        if (share_bean == null) {
            ToastUtil.showMessage("分享内容不能为空");
            return;
        }

        ensureApi(context);
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showMessage("请先安装微信");
            return;
        }

        // 获取分享图片, 如果失败, 使用app logo代替
        if (!TextUtils.isEmpty(share_bean.getShare_image())) {
            ImageLoader.getInstance().loadImage(AppEngine.getApplication(), share_bean.getShare_image(), new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    dispatchShare(context, share_bean, resource, scene);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    dispatchShare(context, share_bean, null, scene);
                }
            });
        } else {
            dispatchShare(context, share_bean, null, scene);
        }
    }

    // 根据微信分享类型执行具体的分享操作
    private void dispatchShare(Context context, ShareBean share_bean, Bitmap bitmap, int scene) {
        // Types 0 to 3 select mini program, image, webpage and text; any other value sends
        // nothing.
        switch (share_bean.getWxshare_type()) {
            case 0:
                shareMiniProgram(context, share_bean, bitmap, scene);
                // Tracking is recorded only for mini-program and webpage shares, right after the
                // request is sent and whatever its outcome.
                if (ShareLauncher.getExtraJson() != null) {
                    ShareLauncher.putExtraParam("分享方式", "小程序");               //诸葛打点
                    ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());//诸葛打点
                }
                break;
            case 1:
                shareImage(context, bitmap, scene);
                break;
            case 2:
                shareWebpage(context, share_bean, bitmap, scene);

                if (ShareLauncher.getExtraJson() != null) {
                    ShareLauncher.putExtraParam("分享方式", "h5");                   //诸葛打点
                    ZhugeTracker.trackEventWithProps("分享", ShareLauncher.getExtraJson());//诸葛打点
                }
                break;
            case 3:
                shareText(context, share_bean, scene);
                break;
        }
    }

    private void shareMiniProgram(Context context, ShareBean share_bean, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            bitmap = loadAppIcon(context);
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = share_bean.getShare_webpager_url(); // 兼容低版本的网页链接
        miniProgramObj.userName = share_bean.getAppid();     // 小程序原始id
        miniProgramObj.path = share_bean.getShare_url();            // 小程序页面路径(传url)
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = share_bean.getShare_title();                    // 小程序消息title
        msg.description = share_bean.getShare_content();               // 小程序消息desc
        // Scales to 300×300 and keeps the top 300×245 region, e.g. a 600×600 image becomes a
        // 300×245 thumbnail.
        Bitmap originbitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, 300, 300, true), 0, 0, 300, 245, null, true);
        Bitmap resultbitmap = null;
        Bitmap waterMark = null;
        // When the config flag is 1, a watermark is overlaid at offset (12, 12); if the overlay
        // returns null the unmarked crop is used.
        if (StartManager.getInstance().getInitBean().getConfig().getOpenWaterMark() == 1) {
            waterMark = ShareImageHelper.getInstance().createWaterMarkBitmap(context);
            resultbitmap = ShareImageHelper.getInstance().overlayBitmap(originbitmap, waterMark, 12, 12);
            if (resultbitmap == null) {
                resultbitmap = originbitmap;
            }
        } else {
            resultbitmap = originbitmap;
        }
        // Limit of 128 KB; if compression throws and returns null, thumbData stays unset and the
        // message is still sent.
        byte[] thumbByte = compressBitmap(resultbitmap, 128 * 1024);
        if (thumbByte != null) {
            msg.thumbData = thumbByte;
        }
        sendMessage(context, msg, scene);
    }

    private void shareWebpage(Context context, ShareBean share_bean, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            bitmap = loadAppIcon(context);
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = share_bean.getShare_url();

        WXMediaMessage msg = new WXMediaMessage(webPage);
        // Scene 1 is the SDK's timeline scene, where only the title is set; other scenes also get
        // the description.
        if (scene == 1) {
            msg.title = share_bean.getShare_title();
        } else {
            msg.title = share_bean.getShare_title();
            msg.description = share_bean.getShare_content();
        }
        // Webpage thumbnails are scaled to 120×120 and limited to 32 KB.
        byte[] thumbByte = compressBitmap(Bitmap.createScaledBitmap(bitmap, 120, 120, true), 32 * 1024);
        if (thumbByte != null) {
            msg.thumbData = thumbByte;
        }
        sendMessage(context, msg, scene);
    }

    public void shareImage(Context context, Bitmap bitmap, int scene) {
        if (bitmap == null) {
            bitmap = loadAppIcon(context);
        }
        // The full Bitmap goes in as the image object; no thumbnail is built or compressed here.
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        sendMessage(context, msg, scene);

    }

    private void shareText(Context context, ShareBean share_bean, int scene) {
        // 初始化一个文本对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = share_bean.getShare_content();

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，title字段不起作用
        msg.description = share_bean.getShare_content();

        // Sends the same way as sendMessage: request, send, then release the API.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = DisplayUtils.buildTransaction("1", "");
        req.message = msg;
        req.scene = scene;

        if (wxApi == null)
            ensureApi(context);
        wxApi.sendReq(req);
        // Releasing after each send means the next share, or any isXxx check, recreates and
        // re-registers the API.
        releaseApi();
    }

    private void sendMessage(Context context, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a transaction id from DisplayUtils.buildTransaction, which tags the
        // request sent through sendReq.
        req.transaction = DisplayUtils.buildTransaction("1", "");
        req.message = msg;
        req.scene = scene;

        // Needed because releaseApi after an earlier send leaves wxApi null.
        if (wxApi == null)
            ensureApi(context);
        wxApi.sendReq(req);
        releaseApi();
    }

    /**
     * 获取app appid
     */
    public static String getAppId() {
        // Used by ensureApi for both creating and registering the API.
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * 获取app appSecret
     */
    public static String getAppSecret() {
        return "YOUR_WECHAT_APP_SECRET";
    }

    /**
     * 压缩图片
     */
    public static byte[] compressBitmap(Bitmap image, int maxSize) {
        byte[] byteArray = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            // The first attempt is lossless PNG; only if it exceeds maxSize does the loop switch
            // to JPEG.
            image.compress(Bitmap.CompressFormat.PNG, quality, baos);
            int per = quality;
            // Qualities tried are 100, 90 and so on down to 20; when per reaches 10 the loop
            // stops, so the returned bytes can still be above maxSize. Example: a 200 KB PNG
            // against a 128 KB limit is re-encoded as JPEG at 100, then 90, until one fits or 20
            // has been tried.
            while (baos.toByteArray().length > maxSize) {  //循环判断压缩后图片是否大于maxSize,大于继续压缩
                if (per == 10) break;
                LogUtil.i("", "bitmap2Bytes# output=" + baos.toByteArray().length);
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, per, baos);//这里压缩per%，把压缩后的数据存放到baos中
                per -= 10;
            }
            byteArray = baos.toByteArray();
            LogUtil.i("", "bitmap2Bytes# bytes=" + baos.toByteArray().length);
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * 分享回调结果
     */
    public void postShareResult(String message, int errCode) {
        // User cancellation is not reported; every other code is posted with the message under
        // "share_action" and the code under "share_extra", tagged "shareResult".
        if (errCode != BaseResp.ErrCode.ERR_USER_CANCEL) {
            Bundle shareBundle = new Bundle();
            shareBundle.putInt("share_extra", errCode);
            shareBundle.putString("share_action", message);
            ShareImageHelper.getInstance().post(shareBundle, "shareResult");
        }
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    private Bitmap loadAppIcon(Context context) {
        // Fallback image used by the message builders when no share image is available.
        return BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_icon);
    }

    private void releaseApi(){
        if(wxApi!=null){
            // Detaches and clears the API so that ensureApi builds a new one on the next call.
            wxApi.detach();
            wxApi = null;
        }
    }
}
