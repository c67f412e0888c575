package com.selsavex.common.mricovolley;

/** Indicates that the connection or the socket timed out. */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {
}
