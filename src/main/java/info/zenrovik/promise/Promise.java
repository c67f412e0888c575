package info.zenrovik.promise;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of steps run one after another on a thread of its own once {@link #done()} is called.
 * Each step gets the result of the one before (the first gets null). A step that throws ends the
 * chain, and the error step, if any, gets the throwable.
 *
 * @param <I> the input of the first step
 * @param <O> the result of the last step added
 */
public class Promise<I, O> {
    private final List<Func<Object, Object>> steps = new ArrayList<>();
    private Func<Throwable, ?> onError;

    @SuppressWarnings("unchecked")
    public <R> Promise<I, R> then(Func<O, R> func) {
        steps.add((Func<Object, Object>) (Func<?, ?>) func);
        return (Promise<I, R>) this;
    }

    public Promise<I, O> error(Func<Throwable, ?> func) {
        onError = func;
        return this;
    }

    public void done() {
        new Thread(this::runSteps, "promise").start();
    }

    private void runSteps() {
        SparseArray<Object> params = new SparseArray<>();
        Object value = null;
        try {
            for (Func<Object, Object> step : steps) {
                value = step.run(value, params);
            }
        } catch (Throwable t) {
            if (onError != null) {
                onError.run(t, params);
            }
        }
    }
}
