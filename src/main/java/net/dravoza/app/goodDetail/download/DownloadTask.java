/*
 * Downloads a URL into a file on a background thread, resuming from the request's byte offset with
 * an HTTP Range header. Progress and state are sent through a PublishProcessor, and every event
 * carries the same mutable DownloadStatus. A PublishProcessor delivers only to current
 * subscribers, so subscribe to getPublisher before calling start. The task sends LOADING first,
 * then one of COMPLETED, PAUSED, CANCELLED or FAILED, which also completes the publisher. A
 * finished file is renamed with a ".mp4" suffix.
 */
package net.dravoza.app.goodDetail.download;

import com.base.ib.LogUtil;

import io.reactivex.processors.PublishProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class DownloadTask {
    private DownloadStatus status;
    private PublishProcessor<DownloadStatus> publisher;
    private DownloadRequest request;
    /**
     * The download thread checks these flags before writing each chunk; cancelled is checked
     * before stopped.
     */
    private boolean stopped;
    private boolean cancelled;
    /**
     * 60,000 ms, used for both the connect timeout and the read timeout.
     */
    private int TIME_OUT = 60 * 1000;

    public DownloadTask(DownloadRequest req) {
        request = req;
        status = new DownloadStatus();
        publisher = PublishProcessor.create();
        DownloadFiles.prepareFile(req.file.getAbsolutePath());
    }

    public PublishProcessor<DownloadStatus> getPublisher() {
        return publisher;
    }

    public void start() {
        new Thread(new Runnable() {   //开启新线程下载
            public void run() {
                try {
                    Thread.sleep(100);    //延迟100毫秒再开始
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    LogUtil.d("DownLoadTask", "正在下载" + request.url);
                    updateState(LOADING);
                    URL url = new URL(request.url);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Example: offset 5000 sends "bytes=5000-", asking the server for everything
                    // from byte 5000 on.
                    conn.setRequestProperty("Range", "bytes=" + request.offset + "-");
                    conn.setRequestMethod("GET");    //设置请求方法为GET
                    conn.setConnectTimeout(TIME_OUT);    //设置连接网络超时时间
                    conn.setReadTimeout(TIME_OUT);    //设置读取数据超时时间
                    conn.connect();    //开启连接
                    // Total size is the bytes already on disk plus the bytes still to come; offset
                    // 5000 with a content length of 15000 gives 20000.
                    long fileSize = request.offset + conn.getContentLength();   //获取返回数据的长度
                    InputStream is = conn.getInputStream();      //获取服务器返回数据的输入流
                    RandomAccessFile raf = new RandomAccessFile(request.file.getAbsolutePath(), "rwd");
                    // Seeking to the offset makes resumed bytes follow the part that is already
                    // saved.
                    raf.seek(request.offset);
                    int len;
                    byte[] buf = new byte[1024];
                    long total = request.offset;
                    while ((len = is.read(buf)) != -1) {
                        if (cancelled) { //如果被取消了
                            LogUtil.d("DownLoadTask", "++++++++++ cancel ++++++++++");
                            updateState(CANCELLED);
                            break;
                        }
                        if (stopped) {  //如果被停止了
                            LogUtil.d("DownLoadTask", "++++++++++ isStop ++++++++++");
                            updateState(PAUSED);
                            break;
                        }
                        raf.write(buf, 0, len); //将缓冲区的数据写到文件
                        total += len;   //将当前下载完成的数据累加
                        // Float division keeps the fraction; 10000 of 20000 gives 50, while
                        // integer division would give 0 until the file was done.
                        int progress = (int) (total / (float) fileSize * 100);   //计算百分比进度
                        updateProgress(progress); //发布进度
                    }
                    raf.close();
                    is.close();
                    if (cancelled) {
                        synchronized (DownloadTask.this) {
                            if (request.file.exists()) {
                                // A cancelled download deletes its partial file, while a paused
                                // one keeps it so a later request can resume from an offset.
                                request.file.delete();
                            }
                            LogUtil.d("DownLoadTask", "++++++++++++++++ onCancel +++++++++++++++++");
                            updateState(CANCELLED);
                        }
                    } else if (stopped) {
                        synchronized (DownloadTask.this) {
                            LogUtil.d("DownLoadTask", "++++++++++++++++ onStop +++++++++++++++++");
                            updateState(PAUSED);
                        }
                    } else {
                        LogUtil.i("DownLoadTask", "下载完毕");
                        // The renamed path is the finished file; request.file no longer points at
                        // it.
                        request.file.renameTo(new File(request.file.getAbsolutePath() + ".mp4"));
                        updateState(COMPLETED);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    updateState(FAILED);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil.e("DownLoadTask", "下载失败【" + request.url + "】" + Arrays.toString(e.getStackTrace()));
                    updateState(FAILED);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("DownLoadTask", "获取流失败");
                    updateState(FAILED);
                }
            }
        }).start();
    }

    /**
     * Any state other than LOADING is final: it is emitted and then the publisher completes.
     */
    private void updateState(int state) {
        status.setState(state);
        publisher.onNext(status);
        if (state != LOADING) {
            publisher.onComplete();
        }
    }

    private void updateProgress(int progress) {
        // Emits only when the percentage rises, so chunks that round to the same value, such as
        // several giving 50, produce one event.
        if (progress > status.getProgress()) {
            status.setProgress(progress);
            publisher.onNext(status);
        }
    }

    private static final int LOADING = 1;
    private static final int COMPLETED = 2;
    private static final int CANCELLED = 3;
    /**
     * PAUSED is 0, the same value a new DownloadStatus holds before any update.
     */
    private static final int PAUSED = 0;
    private static final int FAILED = 4;

    /**
     * One instance is mutated and re-emitted for every event, so subscribers should read its
     * values immediately rather than keep the object.
     */
    public static class DownloadStatus {
        private int state;
        private int progress;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

    }
}
