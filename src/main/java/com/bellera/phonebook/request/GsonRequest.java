/*
 * Builds a Volley request from a RequestBuilder whose body is either form-encoded params, when any
 * exist, or the builder's JSON object. Gson parses the reply into the builder's response class.
 * Default JSON, user-agent and authorization headers are merged with the builder's own, and the
 * parsed object or a ParseError reaches the builder's listener or error listener.
 */
package com.bellera.phonebook.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest extends JsonRequest
{
    private Map<String, String> headers;
    private Map<String, String> params;
    private final Gson gson = new Gson();
    private Class<?> responseClass;
    private String transportTag = " Transport ";
    private String gsonTag = " GSON ";

    GsonRequest(final RequestBuilder requestBuilder)
    {
        super(requestBuilder.method, requestBuilder.url, requestBuilder.jsonBody == null ? null : requestBuilder.jsonBody.toString(), requestBuilder.listener, requestBuilder.errorListener);
        this.headers = requestBuilder.headers;
        this.responseClass = requestBuilder.responseClass;
        this.params = requestBuilder.params;
        Logger.logInfo(transportTag + gsonTag + "request : " + requestBuilder.jsonBody);
        // The builder's timeout, 180000 ms unless changed, is the initial socket timeout, with one
        // retry and a backoff multiplier of 1.0.
        setRetryPolicy(new DefaultRetryPolicy(requestBuilder.timeout, 1, 1.0F));

    }

    @Override
    public Map<String, String> getHeaders()
    {
        Map<String, String> allHeaders = new HashMap<String, String>();
        allHeaders.put("User-Agent", AppManager.getInstance().getConfig().getUserAgent());
        allHeaders.put("Content-Type", "application/json");
        allHeaders.put("Accept", "application/json");
        allHeaders.put("Authorization", AppManager.getInstance().getConfig().getAuthToken());
        // Builder headers are put last, so a builder value with the same name, such as
        // Authorization, replaces the default.
        if (headers != null && headers.size() > 0)
        {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }

    @Override
    public byte[] getBody()
    {
        // Non-empty params take precedence over the JSON body; empty or null params fall back to
        // the JSON string given to the superclass constructor, which may be null.
        if (this.params != null && this.params.size() > 0)
        {
            return encodeParams(this.params, getParamsEncoding());
        }
        else
        {
            return super.getBody();
        }
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding)
    {
        StringBuilder encodedParams = new StringBuilder();
        try
        {
            // Each pair becomes key=value with both parts URL-encoded and a trailing '&', so {a=1}
            // gives "a=1&"; pair order follows the map's iteration order.
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public Response<?> parseNetworkResponse(final NetworkResponse response)
    {
        try
        {
            // Bytes are decoded as UTF-8 whatever charset the response declares; a JSON syntax
            // error becomes a ParseError for the error listener instead of an exception.
            String json = new String(response.data, "UTF-8");
            Logger.logInfo(transportTag + gsonTag + " response :" + json);
            return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            return Response.error(new ParseError(e));
        }
        catch (JsonSyntaxException e)
        {
            return Response.error(new ParseError(e));
        }
    }
}
