package info.zenrovik.promise;

import android.util.SparseArray;

/**
 * One step of a {@link Promise}: takes the previous step's result and gives the next one's input.
 * {@code params} is shared by all steps of the chain.
 */
public interface Func<P, R> {
    R run(P p, SparseArray<Object> params);
}
