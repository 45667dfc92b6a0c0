/*
 * execute moves a task from PENDING to RUNNING, calls the callback's onPreExecute on the calling
 * thread, and runs doInBackground on a shared cached pool of daemon threads. The result is posted
 * to the main looper; it is null when doInBackground threw. There finish marks the task FINISHED
 * and calls onPostExecute. A task runs at most once, and isFinish lets callers decide whether to
 * start a new one.
 */
package com.base.ib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An AsyncTask-like task: {@link #doInBackground} runs on a worker thread, the result goes to the
 * callback given at construction, on the main thread.
 * {@link #execute} starts it and returns the task itself.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final AtomicInteger sCount = new AtomicInteger();
    /**
     * A cached pool grows with demand and reuses idle threads. The threads are daemons, so they do
     * not keep the process's JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // sCount is static, so thread names stay unique across all tasks, for example
            // "MyAsyncTask #3".
            Thread t = new Thread(r, "MyAsyncTask #" + sCount.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler sHandler;

    private final TaskCallback<Result> callback;
    private volatile Status status = Status.PENDING;

    public MyAsyncTask(TaskCallback<Result> callback) {
        this.callback = callback;
    }

    /** True when there is no task or the task has finished, i.e. a new one may start. */
    public static boolean isFinish(MyAsyncTask<?, ?, ?> task) {
        return task == null || task.getStatus() == Status.FINISHED;
    }

    /**
     * Created lazily and synchronized, so worker threads that finish at the same time share one
     * main-thread Handler.
     */
    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    protected abstract Result doInBackground(Params... params);

    public final Status getStatus() {
        return status;
    }

    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute throws even after FINISHED, so a rerun needs a new task object.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        if (callback != null) {
            callback.onPreExecute();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    // An Exception is logged and becomes a null result, so the callback still gets
                    // onPostExecute.
                    LogUtil.e("MyAsyncTask", "doInBackground failed", e);
                }
                final Result done = result;
                handler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish(done);
                    }
                });
            }
        });
        return this;
    }

    private void finish(Result result) {
        // Status is set before the callback, so isFinish already reports true inside onPostExecute
        // and a follow-up task can be started from there.
        status = Status.FINISHED;
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
