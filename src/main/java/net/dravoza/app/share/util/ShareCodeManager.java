/*
 * Provides one shared instance that fetches an invite-code record from the server and turns it
 * into a share image (an acode fetched through WeixinAcodeClient), caching the last decoded Bitmap
 * under a key. getShareImage is the main entry: it checks the key, reuses the cached Bitmap when
 * it matches, and otherwise calls loadShareImage. loadShareImage reuses a stored access token and
 * invite code when both are present, or first calls requestInviteCode to obtain them.
 * fetchShareCode fills the same shared token, invite code and bean, so a later getShareImage with
 * the same key can skip the invite request. clearCache and getBitmap reset the shared state when
 * the key changes.
 */
package net.dravoza.app.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.base.ib.MapBean;
import com.base.ib.utils.ToastUtil;

import net.dravoza.app.share.bean.ShareCodeBean;
import net.dravoza.app.share.code.ShareCodeLoader;
import net.dravoza.app.share.code.WeixinAcodeClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareCodeManager {
    private  static ShareCodeManager instance;
    private Bitmap cachedBitmap;
    private ShareCodeBean shareCodeBean;
    /**
     * Kept with hgCode between calls; when both are non-empty, loadShareImage skips the invite
     * request.
     */
    private String access_token;
    private String hgCode;
    /**
     * Key that cachedBitmap and the stored credentials belong to; an empty value never matches a
     * key, so it forces a reload.
     */
    private String cacheKey = "";

    public static ShareCodeManager getInstance() {
        if (instance == null){
            instance = new ShareCodeManager();
        }
        return instance;
    }

    /**
     * 请求邀请码数据
     */
    private Observable<MapBean> requestInviteCode(String hg_tag, int type, String extra, String forward_url, String image_url, String image_md5) {
        // subscribeOn(io) here is the one closest to the source, so the network call runs on the
        // io scheduler even when a caller adds its own subscribeOn.
        return ShareCodeLoader.getShareCode(hg_tag, type, extra, forward_url, image_url, image_md5)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    private Observable<byte[]> loadShareImage(final String path, final String key, final String pageId,final String type,final String extra) {
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(hgCode)) {
            return Observable.create(new Observable.OnSubscribe<byte[]>() {
                @Override
                public void call(Subscriber<? super byte[]> s) {
                    s.onNext(WeixinAcodeClient.getWeixinAcode(access_token, path, key,hgCode,pageId,type));
                    s.onCompleted();
                }
            });
        } else {
            // The key goes in as hg_tag and the type is fixed at 1, while the caller's type and
            // extra strings fill the next two parameters.
            return requestInviteCode(key, 1,type,extra,"","")
                    .flatMap(new Func1<MapBean, Observable<byte[]>>() {
                        @Override
                        public Observable<byte[]> call(MapBean mapBean) {
                            // Only code "1000" takes the success branch; any other code shows the
                            // server message and emits an empty byte array instead of failing the
                            // stream.
                            if ("1000".equals(mapBean.getCode())) {
                                shareCodeBean = mapBean.getOfType("data");
                                access_token = shareCodeBean.getAccess_token();
                                hgCode = shareCodeBean.getInvite_code();
                                // A new key also drops the old Bitmap so it is not served for the
                                // new key.
                                if (TextUtils.isEmpty(cacheKey) || !key.equals(cacheKey)) {
                                    cacheKey = key;
                                    cachedBitmap = null;
                                }
                                return Observable.just(WeixinAcodeClient.getWeixinAcode(access_token, path, key,hgCode,pageId,type));
                            } else {
                                ToastUtil.showToast(mapBean.getMsg());
                            }
                            return Observable.just(new byte[0]);
                        }
                    });
        }
    }

    public Observable<Bitmap> getShareImage(final String path, final String key, final String pageId,final String type,final String extra) {
        // clearCache leaves cacheKey unchanged, so the key is only updated once the load succeeds.
        if (TextUtils.isEmpty(cacheKey) || !cacheKey.equals(key)) {
            // 如果key不同，我们就需要清空cachedBitmap
            clearCache();
        }

        if (cachedBitmap == null) {
            String tempPath;
            // The query string and a leading slash are removed before the request, e.g.
            // "/pages/home?id=3" becomes "pages/home".
            if (path.contains("?")) {
                tempPath = path.split("\\?")[0];
            }else {
                tempPath = path;
            }
            return loadShareImage((tempPath.startsWith("/") ? tempPath.substring(1) : tempPath), key, pageId, type, extra)
                    .flatMap(new Func1<byte[], Observable<Bitmap>>() {
                        @Override
                        public Observable<Bitmap> call(byte[] bytes) {
                            cacheKey = key;
                            // decodeByteArray returns null for bytes it cannot decode, such as the
                            // empty array from a failed request, so both the cache and the emitted
                            // value are null then.
                            cachedBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            return Observable.just(cachedBitmap);
                        }
                    });
        }else{
            return  Observable.just(cachedBitmap);
        }
    }

    public Bitmap getBitmap(String key) {
        // Besides reading, this clears the cached Bitmap whenever either key is empty or they
        // differ, so a non-null result always belongs to the given key.
        if (TextUtils.isEmpty(cacheKey)||TextUtils.isEmpty(key)) {
            // 如果key为空，我们就需要清空cachedBitmap
            cachedBitmap=null;
        }else if(!key.equals(cacheKey)){
            cachedBitmap =  null;
        }
        return cachedBitmap;
    }


    /**
     * 获取邀请码
     */
    public Observable<ShareCodeBean> fetchShareCode(final String hg_tag, int type,String extra, String forward_url, String image_url, String image_md5) {
        // The final observeOn(mainThread) makes the flatMap below run on the main thread, which is
        // where its toasts are shown.
        return requestInviteCode(hg_tag, type,extra,forward_url,image_url,image_md5)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<MapBean, Observable<ShareCodeBean>>() {
                    @Override
                    public Observable<ShareCodeBean> call(MapBean mapBean) {
                        if ("1000".equals(mapBean.getCode())) {
                            shareCodeBean = mapBean.getOfType("data");
                            access_token = shareCodeBean.getAccess_token();
                            hgCode = shareCodeBean.getInvite_code();
                            if (TextUtils.isEmpty(cacheKey) || !hg_tag.equals(cacheKey)) {
                                cacheKey = hg_tag;
                                cachedBitmap = null;
                            }
                            // An empty invite code is only reported; the bean is still emitted as
                            // a success.
                            if (TextUtils.isEmpty(hgCode)) {
                                ToastUtil.showToast("邀请码获取为空");
                            }
                            return Observable.just(shareCodeBean);
                        } else {
                            ToastUtil.showToast(mapBean.getMsg());
                        }
                        // On a non-"1000" code an empty ShareCodeBean is emitted, so subscribers
                        // must check its fields rather than expect onError.
                        return Observable.just(new ShareCodeBean());
                    }
                });
    }
    /**
     * 　设置cacheKey
     */
    public void setCacheKey(String cacheKey){
        // Sets the key without touching cachedBitmap, so a Bitmap loaded earlier is served for
        // this key afterwards.
        this.cacheKey = cacheKey;
    }


    /**
     * Drops the Bitmap and credentials but keeps cacheKey; the next getShareImage has to request a
     * new invite code.
     */
    public void clearCache(){
        cachedBitmap = null;
        hgCode = "";
        access_token = "";
        shareCodeBean = null;
    }


}
