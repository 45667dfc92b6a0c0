/*
 * Downloads full-screen ad images ahead of time and keeps a cached list that pairs each image URL
 * with its local file. preDownloadFullAd reads the previous list from CacheManager under
 * "full_ad_pic_list" and reuses entries by list position. It downloads only the images whose URL
 * changed or whose file is gone, then writes the rebuilt list back under the same key.
 */
package net.dravoza.app.start.manager;

import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.CacheManager;
import com.base.ib.LogUtil;
import com.base.ib.imageLoader.GifLoader;
import com.base.ib.imageLoader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.start.modle.bean.AdsBean;
import net.dravoza.app.start.modle.bean.FullAdsCacheBean;

public class FullAdsManager {
    /**
     * The non-GIF branch waits on get(), so this call blocks until each download ends;
     * StartManager calls it from an observer moved to the io scheduler.
     */
    public static void preDownloadFullAd(List<AdsBean.FulladsBean> fullads) {
        List<FullAdsCacheBean> fullAdsPicList = (List<FullAdsCacheBean>) CacheManager.get("full_ad_pic_list");
        if (fullAdsPicList == null) {
            fullAdsPicList = new ArrayList<>();
        }
        List<FullAdsCacheBean> localFullAdsPicStoreList = new ArrayList<>();
        if (fullads != null && fullads.size() > 0) {
            for (int i = 0; i < fullads.size(); i++) {
                String image_url = fullads.get(i).getUrl();
                if (TextUtils.isEmpty(image_url)) continue;
                // The cached entry at index i is matched against the new URL at index i. Ads with
                // an empty URL are skipped and never stored.
                FullAdsCacheBean localBean = i < fullAdsPicList.size() ? fullAdsPicList.get(i) : new FullAdsCacheBean();
                localFullAdsPicStoreList.add(localBean);
                // A cache hit needs the same URL and a file still on disk. isFileExists(null) is
                // false, so an entry stored with a null path after a failure is fetched again next
                // time.
                if (image_url.equals(localBean.getKey()) && isFileExists(localBean.getLocalPath())) {
                    LogUtil.d("mumu", "No need download Full ad pic!");
                } else {
                    File localFile = null;
                    try {
                        //检查如果是gif图片，这里特殊处理
                        if (checkUrlIsGif(image_url)) {
                            localFile = GifLoader.getInstance().download(image_url);
                        } else {
                            localFile = (File) ImageLoader.getInstance().downloadFile(AppEngine.getApplication(), image_url).get();
                        }
                        if (localFile != null) {
                            LogUtil.d("mumu", "Download Full ad success:" + localFile.getAbsolutePath());
                            localBean.setKey(image_url);
                            localBean.setLocalPath(localFile.getAbsolutePath());
                        } else {
                            LogUtil.e("mumu", "DownLoad Fail:localFile is NULL");
                        }
                    } catch (Exception e) {
                        LogUtil.e("mumu", "DownLoad Fail:" + e.getMessage());
                        // The URL is kept with a null path, so the entry stays in the list but is
                        // retried on the next call.
                        localBean.setKey(image_url);
                        localBean.setLocalPath(null);
                    }
                }
            }
        }
        // The whole list is replaced, so cached entries past the new ad count are dropped.
        CacheManager.put("full_ad_pic_list", localFullAdsPicStoreList);
    }

    public static boolean isFileExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkUrlIsGif(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The suffix check is case-sensitive: "a.gif" is true, but "a.GIF" and "a.gif?x=1" are
            // false and go through ImageLoader.
            if (url.endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }
}
