/*
 * Carries a failed reply's statusCode and errorData as a Volley error, so it travels through
 * Volley's error path. The status also becomes the exception message.
 */
package com.team.s.sweettalk.common.http.exception;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * A reply whose successYn is false: the server's statusCode and errorData.
 */
public class StatusResultException extends VolleyError {

    private final String status;
    private final Map<String, Object> errorData;

    public StatusResultException(String status, Map<String, Object> errorData) {
        super(status);
        this.status = status;
        this.errorData = errorData;
    }

    public String getStatus() {
        return status;
    }

    public Map<String, Object> getErrorData() {
        return errorData;
    }
}
