/*
 * Holds what one download needs: the source URL, the target file, the byte offset to resume from,
 * and a context.
 */
package net.dravoza.app.goodDetail.download;

import android.content.Context;

import java.io.File;

public class DownloadRequest {

    String url = ""; //下载地址

    File file; //下载保存到文件

    long offset; //开始下载位置

    Context context;

    public DownloadRequest(Context context, String url, File file, long offset) {
        this.url = url;
        this.file = file;
        this.offset = offset;
        // Keeps only the application context, so a request does not hold on to an activity.
        this.context = context.getApplicationContext();
    }


}
