/*
 * Keeps one serialized PublishSubject per event class in a concurrent map, created on first use by
 * post or subscribe. post pushes an event into its class's subject, and toObservable and its
 * aliases expose that subject read-only, cast to the class. Subjects are never removed, so a
 * type's subscribers and posters always share one stream for the bus's lifetime.
 */
package com.base.ib.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus on RxJava: events are posted under a type and reach the subscribers of that type
 * that are subscribed at the time. {@link #getInstance()} is the app-wide bus; {@code new RxBus()}
 * makes a private one.
 */
public class RxBus {

    /**
     * The shared bus that the provider and manager classes hand out.
     */
    private static final RxBus INSTANCE = new RxBus();

    /**
     * Keys are matched by exact class, so an event posted under a subclass does not reach
     * observers of its superclass.
     */
    private final ConcurrentMap<Class<?>, Subject<Object, Object>> subjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * This bus.
     */
    public RxBus getBus() {
        return this;
    }

    /**
     * Sends {@code event} to the current subscribers of {@code type}.
     */
    public void post(Class<?> type, Object event) {
        // A PublishSubject replays nothing, so an event posted before anyone subscribes to its
        // type is lost. The serialized wrapper lets posts arrive from several threads.
        subject(type).onNext(event);
    }

    /**
     * The events posted under {@code type} from now on.
     */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> toObservable(Class<T> type) {
        // asObservable hides the subject so callers cannot push events through it. The cast is
        // unchecked, so an event that is not an instance of type fails with ClassCastException
        // only in the subscriber.
        return (Observable<T>) subject(type).asObservable();
    }

    /** Same as {@link #toObservable(Class)}. */
    public <T> Observable<T> ofType(Class<T> type) {
        return toObservable(type);
    }

    /** Same as {@link #toObservable(Class)}. */
    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    /** Same as {@link #post(Class, Object)}. */
    public void put(Class<?> type, Object event) {
        post(type, event);
    }

    private Subject<Object, Object> subject(Class<?> type) {
        Subject<Object, Object> subject = subjects.get(type);
        if (subject == null) {
            Subject<Object, Object> created = new SerializedSubject<>(PublishSubject.create());
            // When two threads create a subject at once, putIfAbsent keeps the first one stored
            // and both threads use it, so no one is left with an orphaned subject.
            subject = subjects.putIfAbsent(type, created);
            if (subject == null) {
                subject = created;
            }
        }
        return subject;
    }
}
