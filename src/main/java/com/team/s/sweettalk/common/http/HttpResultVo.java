package com.team.s.sweettalk.common.http;

import java.util.Map;

/**
 * The envelope of every API reply: successYn, statusCode and errorData on failure, an optional
 * new access token, and the result itself.
 */
public class HttpResultVo<T> {

    private boolean successYn;
    private String statusCode;
    private Map<String, Object> errorData;
    private String token;
    private T result;

    public boolean isSuccessYn() {
        return successYn;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Map<String, Object> getErrorData() {
        return errorData;
    }

    public String getToken() {
        return token;
    }

    public T getResult() {
        return result;
    }
}
