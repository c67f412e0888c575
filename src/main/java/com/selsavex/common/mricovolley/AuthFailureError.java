package com.selsavex.common.mricovolley;

/** Indicates that the request's headers could not be made (authentication). */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
}
