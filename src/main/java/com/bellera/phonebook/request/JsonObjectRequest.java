/*
 * Volley request built from a RequestBuilder that sends either form-encoded params or the
 * builder's JSON object and parses the reply into a JSONObject for the builder's listener. It
 * merges default JSON, user-agent and authorization headers with builder headers, and turns
 * decoding or JSON errors into ParseError results for the error listener.
 */
package com.bellera.phonebook.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest<JSONObject>
{

    private Map<String, String> headers;
    private Map<String, String> params;
    private String transportTag = " Transport";
    private String jsonTag = " JSON ";

    JsonObjectRequest(final RequestBuilder requestBuilder)
    {
        super(requestBuilder.method, requestBuilder.url, requestBuilder.jsonBody == null ? null : requestBuilder.jsonBody.toString(),
                requestBuilder.listener, requestBuilder.errorListener);
        headers = requestBuilder.headers;
        params = requestBuilder.params;
        Logger.logInfo(transportTag + jsonTag + "request : " + requestBuilder.jsonBody);
        // The socket timeout starts at the builder's timeout, 180000 ms by default, with one retry
        // and backoff multiplier 1.0.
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
        // Builder headers overwrite defaults of the same name because putAll runs after them.
        if (headers != null && headers.size() > 0)
        {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }

    @Override
    protected Map<String, String> getParams()
    {
        // This returns the same map that getBody encodes. It may be null when the builder set
        // none.
        return params;
    }

    @Override
    public byte[] getBody()
    {
        // A non-empty params map replaces the JSON body entirely; otherwise the superclass returns
        // the JSON string set in the constructor, or null when the builder had no body.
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
            // Example: {k="v w"} gives "k=v+w&", since URLEncoder turns spaces into '+' and each
            // pair ends with '&'.
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            // An encoding name the platform does not know is rethrown as an unchecked
            // RuntimeException, not converted into a ParseError.
            return encodedParams.toString().getBytes(paramsEncoding);
        }
        catch (UnsupportedEncodingException uee)
        {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(final NetworkResponse response)
    {
        try
        {
            // Decoded as UTF-8 regardless of the response charset; a reply that is not a JSON
            // object throws JSONException, which becomes a ParseError.
            String json = new String(response.data, "UTF-8");
            Logger.logInfo(transportTag + jsonTag + " response :" + json);
            JSONObject jsonObjectResponse = new JSONObject(json);
            return Response.success(jsonObjectResponse, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            return Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            return Response.error(new ParseError(je));
        }
    }
}
