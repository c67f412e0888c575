package com.selsavex.common.mricovolley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    @SuppressWarnings("unused")
    public interface Listener<T> {
        /** Called when a response is received. */
        void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Callback method that an error has occurred.
         */
        void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result) {
        return new Response<T>(result);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        // The type is free, so any parser can return an error whatever its result type.
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Detailed error information, or null on success. */
    public final VolleyError error;

    /** Whether this is an intermediate response. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        // Success means only that no error is set, so success(null) still counts as successful.
        return error == null;
    }


    /**
     * Exactly one of result and error is set; the two private constructors keep that split.
     */
    private Response(T result) {
        this.result = result;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.error = error;
    }
}
