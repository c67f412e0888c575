package com.selsavex.common.mricovolley;

public class Volley {
    /** A queue over HttpURLConnection whose results arrive on the main looper. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(new BasicNetwork(new HurlStack()));
    }
}
