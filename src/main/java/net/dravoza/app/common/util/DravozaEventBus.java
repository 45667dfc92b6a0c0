/*
 * Keeps a map from string keys to serialized publish processors so parts of the app can share an
 * event stream by key. registerType creates or returns the processor for a key, post pushes a
 * value into the processor stored under a matching key, and unRrgisterType or destory drop
 * entries. A value posted to a key with no registered processor is silently dropped, so
 * subscribers must register before anything is posted.
 */
package net.dravoza.app.common.util;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Iterator;

public class DravozaEventBus {
    private final String TAG = "DravozaEventBus";
    /**
     * There is one processor per key and the value type is not stored, so callers that share a key
     * must agree on the value class.
     */
    private ArrayMap<String, FlowableProcessor<?>> mSubjects = new ArrayMap<>();

    public void destory() {
        this.mSubjects.clear();
    }

    public <T> FlowableProcessor<T> registerType(Class<T> type, String key) {
        FlowableProcessor<T> tmpSub = null;
        if(this.mSubjects.containsKey(key)) {
            tmpSub = (FlowableProcessor<T>)this.mSubjects.get(key);
        } else {
            tmpSub = PublishProcessor.<T>create().toSerialized();
            this.mSubjects.put(key, tmpSub);
        }

        return tmpSub;
    }

    public void unRrgisterType(String key) {
        if(this.mSubjects.containsKey(key)) {
            this.mSubjects.remove(key);
        }

    }

    public <T> void post(@NonNull String key, @NonNull T o) {
        if(!this.mSubjects.isEmpty()) {
            Iterator iterator = this.mSubjects.keySet().iterator();

            while(iterator.hasNext()) {
                String typeKey = (String)iterator.next();
                if(typeKey.equals(key)) {
                    FlowableProcessor suject = this.mSubjects.get(typeKey);
                    suject.onNext(o);
                    break;
                }
            }
        }
    }
}
