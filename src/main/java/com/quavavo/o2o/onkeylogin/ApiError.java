package com.quavavo.o2o.onkeylogin;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;

/**
 * A reply in which the server refused the request itself (status "error": a bad signature or
 * token), as opposed to a business answer that the entity classes carry.
 */
public class ApiError extends IOException {
    @SerializedName("status_code")
    private Integer statusCode;
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;

    public boolean isApiError() {
        return "error".equals(status);
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
