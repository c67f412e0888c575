package info.zenrovik.promise;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of steps run in order on a background thread once {@link #done()} is called; each step
 * gets the previous one's result and a context shared by all steps. The first step gets null. A
 * step that throws ends the chain, and the error step gets what it threw.
 */
public class Promise<I, O> {

    private final List<Func<Object, Object>> steps = new ArrayList<>();
    private Func<Throwable, Void> onError;

    @SuppressWarnings("unchecked")
    public <N> Promise<I, N> then(Func<O, N> step) {
        steps.add((Func<Object, Object>) (Func<?, ?>) step);
        return (Promise<I, N>) this;
    }

    public Promise<I, O> error(Func<Throwable, Void> onError) {
        this.onError = onError;
        return this;
    }

    public void done() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SparseArray<Object> context = new SparseArray<>();
                Object value = null;
                try {
                    for (Func<Object, Object> step : steps) {
                        value = step.run(value, context);
                    }
                } catch (Throwable t) {
                    if (onError != null) {
                        onError.run(t, context);
                    } else {
                        Log.e("promise", "Promise step failed", t);
                    }
                }
            }
        }, "promise").start();
    }
}
