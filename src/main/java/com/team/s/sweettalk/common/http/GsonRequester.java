/*
 * Sends a POST to the base URL plus a path, with the caller's parameter map serialized by Gson
 * into a single form field, and turns the JSON reply into the listener's type. Static fields hold
 * state shared by every request: access token, device key, location provider and application
 * context. getHeaders reads that state on each request, and parseNetworkResponse writes a returned
 * token back through setAccessToken. A reply whose success flag is false becomes a
 * StatusResultException, which the constructor's error listener passes to ErrorHandler with its
 * status and data. setAccessToken hands mContext to TokenManager.getInstance, so until setContext
 * runs that call receives null.
 */
package com.team.s.sweettalk.common.http;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.team.s.sweettalk.common.TokenManager;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GsonRequester<T> extends Request<T> {

    /**
     * Read once at class load from the "api.url" system property, falling back to the default;
     * each request URL is this string with the uri appended directly.
     */
    public static final String URL = System.getProperty("api.url", "http://chat-server.example/");

    public static final String APP_KEY = "14";

    public static Context mContext;

    private Gson gson;

    private final Type mClazz;
    private final Response.Listener<T> listener;
    private Map<String, Object> mParams;
    private String mUrl;

    public static String accessToken;
    public static String deviceKey;
    private static LocationProvider locationProvider;

    public GsonRequester(String uri, Map<String, Object> params, Response.Listener<T> listener,
                         final ErrorHandler errorHandler,
                         Type clazz) {
        // Routes failures to errorHandler: a server status error passes its status and error data,
        // and any other VolleyError passes "fail" with null data. With a null handler the error is
        // only printed. Exceptions from the handler are caught only in the status branch.
        super(Method.POST, URL + uri, error -> {
            error.printStackTrace();
            if (error instanceof StatusResultException && errorHandler != null) {
                try {
                    StatusResultException statusError = (StatusResultException)error;
                    errorHandler.handler(statusError.getStatus(), statusError.getErrorData(), error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (errorHandler != null) {
                errorHandler.handler("fail", null, error);
            }
        });
        this.mUrl = URL + uri;
        this.mParams = params;
        this.listener = listener;
        this.mClazz = clazz;
        // 3000 ms timeout, zero retries and backoff multiplier 1, so each request is tried once.
        setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1));
        // The quoted 'T' and 'Z' are literal characters, so the trailing Z is matched as text
        // rather than read as a zone, and dates are parsed in the device's default time zone.
        this.gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // The whole parameter map goes out as one JSON string under the form field "_jsonRq"; Gson
        // writes a null map as "null".
        String _jsonRq = gson.toJson(this.mParams);
        params.put("_jsonRq", _jsonRq);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        // If the locale has no country, the value ends in a bare dash, e.g. "en-".
        headers.put("Accept-Language", language + "-" + country); /* ko-KR */
        headers.put("APP-KEY", APP_KEY);
        headers.put("Notify-Platform", "2");
        headers.put("Client-Version", "6");
        headers.put("Server-Version", "1");

        // Authorization and Device-Key are left out until the static setters have stored a value.
        if (accessToken != null) {
            headers.put("Authorization", accessToken);
        }

        if (deviceKey != null) {
            headers.put("Device-Key", deviceKey);
        }

        // Sends the position as a JSON object with latitude and longitude; when the provider
        // throws NoLocationException the header is just omitted and the request still goes out.
        try {
            if (locationProvider != null) {
                Location location = locationProvider.getLocation();
                Map<String, Object> locationHeader = new HashMap<>();
                locationHeader.put("latitude", location.getLatitude());
                locationHeader.put("longitude", location.getLongitude());
                String strLocationHeader = gson.toJson(locationHeader);
                headers.put("Request-Location", strLocationHeader);
            }
        } catch (NoLocationException e) {
        }
        return headers;
    }

    /**
     * status is the server's status code for a StatusResultException, otherwise "fail" with null
     * errorData.
     */
    public interface ErrorHandler {
        void handler(String status, Map<String, Object> errorData, VolleyError error);
    }

    @Override
    protected void deliverResponse(T response) {
        // Exceptions from the listener are caught and printed so they do not escape into Volley's
        // delivery.
        try {
            this.listener.onResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Volley's parseCharset takes the charset from Content-Type and falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            Log.d("HAMA", "request url : " + mUrl);
            // mClazz has to describe the HttpResultVo wrapper type, since the parsed object is
            // used as HttpResultVo<T> and only getResult() reaches the listener.
            HttpResultVo<T> resultVo = gson.fromJson(json, this.mClazz);
            if (!resultVo.isSuccessYn()) {
                return Response.error(new StatusResultException(resultVo.getStatusCode(), resultVo.getErrorData()));
            }
            // Runs only on successful replies, because failures return above; any token in the
            // reply replaces the stored one.
            if (resultVo.getToken() != null) {
                setAccessToken(resultVo.getToken());
            }
            return Response.success(resultVo.getResult(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    public static String getAccessToken() {
        return accessToken;
    }

    /**
     * Persists the token through TokenManager when one is available, then updates the static field
     * that getHeaders reads.
     */
    public static void setAccessToken(String accessToken) {
        TokenManager tokenManager = TokenManager.getInstance(mContext);
        if (tokenManager != null) {
            tokenManager.updateToken(accessToken);
        }
        GsonRequester.accessToken = accessToken;
    }

    public static void setDeviceKey(String deviceKey) {
        GsonRequester.deviceKey = deviceKey;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setLocationProvider(LocationProvider locationProvider) {
        GsonRequester.locationProvider = locationProvider;
    }

    /**
     * Keeps the application context so the static field does not hold on to a short-lived
     * activity.
     */
    public static void setContext(Context context) {
        GsonRequester.mContext = context.getApplicationContext();
    }
}
