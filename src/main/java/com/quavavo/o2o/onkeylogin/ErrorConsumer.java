/*
 * Reports the failure of an Rx stream to a subclass as one Error type.
 */
package com.quavavo.o2o.onkeylogin;

import io.reactivex.functions.Consumer;

/**
 * Turns a failed request into an {@link Error} for {@link #onFailed(Error)}.
 */
public abstract class ErrorConsumer implements Consumer<Throwable> {

    private final boolean retry;

    public ErrorConsumer() {
        this(true);
    }

    public ErrorConsumer(boolean retry) {
        this.retry = retry;
    }

    @Override
    public void accept(Throwable throwable) {
        throwable.printStackTrace();
        // An Error is passed on as it is; any other throwable is wrapped with its message and kept
        // as the cause.
        onFailed(throwable instanceof Error ? (Error) throwable : new Error(throwable.getMessage(), throwable));
    }

    public abstract void onFailed(Error error);
}
