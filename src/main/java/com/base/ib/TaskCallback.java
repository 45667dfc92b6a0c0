package com.base.ib;

/**
 * Receives the result of a {@link MyAsyncTask} on the main thread.
 */
public abstract class TaskCallback<T> {

    /** Called on the main thread before the background work starts. */
    public void onPreExecute() {
    }

    /** Called on the main thread with the task's result. */
    public abstract void onPostExecute(T result);
}
