package info.zenrovik.promise;

import android.util.SparseArray;

/** One step of a Promise: takes the previous step's result, gives the next one's input. */
public interface Func<P, R> {
    R run(P p, SparseArray<Object> context);
}
