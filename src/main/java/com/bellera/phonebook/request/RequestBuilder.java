/*
 * Collects URL, method, body, headers, listeners and response type in package-visible fields that
 * the request classes read directly, then hands itself to RequestFactory, which picks the request
 * class by response type. Setters return this, so calls can be chained in any order before build.
 */
package com.bellera.phonebook.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.bellera.core.AppManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestBuilder
{
    String url;
    /**
     * Left unset this stays 0, which is Volley's Request.Method.GET.
     */
    int method;
    JSONObject jsonBody;
    Map<String, String> headers;
    Class<?> responseClass;
    String responseType;
    Map<String, String> params;
    Response.ErrorListener errorListener;
    Response.Listener listener;
    Response.Listener<JSONArray> arrayListener;

    /**
     * Used as the retry policy's initial timeout, which HttpClientStack applies as the socket read
     * timeout.
     */
    int timeout = 180000; //Timeout of 3 minutes

    public RequestBuilder(final String endUrl)
    {
        // Joined without a separator, so base "B" and endUrl "/E" give "B/E"; endUrl has to carry
        // its own leading slash.
        this.url = AppManager.getInstance().getConfig().getBaseUrl() + endUrl;
    }

    public RequestBuilder(final String baseUrl, final String endUrl)
    {
        this.url = baseUrl + endUrl;
    }

    public RequestBuilder setMethod(final int method)
    {
        this.method = method;
        return this;
    }

    public RequestBuilder setJsonBody(final JSONObject jsonBody)
    {
        this.jsonBody = jsonBody;
        return this;
    }

    public RequestBuilder setErrorListener(final Response.ErrorListener errorListener)
    {
        this.errorListener = errorListener;
        return this;
    }

    public RequestBuilder setHeaders(final Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    public RequestBuilder setResponseClass(final Class<?> responseClass)
    {
        this.responseClass = responseClass;
        return this;
    }

    public RequestBuilder setListener(final Response.Listener listener)
    {
        this.listener = listener;
        return this;
    }

    public RequestBuilder setResponseType(final String responseType)
    {
        this.responseType = responseType;
        return this;
    }

    public JsonRequest build()
    {
        return RequestFactory.create(this);
    }
}
