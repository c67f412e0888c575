/*
 * Process-wide event bus: post pushes an object to every subscriber of toFlowable at that moment.
 * Nothing is replayed, so a subscriber that comes later misses earlier events.
 */
package com.quavavo.o2o.onkeylogin;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/** An app-wide event bus: what is posted reaches every current subscriber. */
public class RxBus {

    /**
     * volatile makes the double-checked lock in getInstance hand out one fully built instance
     * across threads.
     */
    private static volatile RxBus sInstance;

    /**
     * toSerialized lets post be called from several threads without overlapping onNext calls.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus getInstance() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Flowable<Object> toFlowable() {
        return bus;
    }
}
