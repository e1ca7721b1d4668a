/*
 * Volley request that sends the builder's JSON object as its body and parses the reply into a
 * JSONArray, delivering it to the builder's arrayListener rather than its general listener.
 * Headers and retry timing follow the same scheme as the other request classes in this package.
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray>
{

    private String transportTag = " Transport ";
    private String jsonArrayTag = " JSONArray ";
    private Map<String, String> headers;

    JsonArrayRequest(RequestBuilder requestBuilder)
    {
        super(requestBuilder.method, requestBuilder.url, requestBuilder.jsonBody == null ? null : requestBuilder.jsonBody.toString(), requestBuilder.arrayListener, requestBuilder.errorListener);
        headers = requestBuilder.headers;
        Logger.logInfo(transportTag + jsonArrayTag + "request : " + requestBuilder.jsonBody);
        // One retry with multiplier 1.0; the builder's timeout, 180000 ms by default, is the
        // starting socket timeout.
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
        // Defaults are written first, so builder headers with the same name override them.
        if (headers != null && headers.size() > 0)
        {
            allHeaders.putAll(headers);
        }
        return allHeaders;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(final NetworkResponse response)
    {
        try
        {
            // Decoded as UTF-8; a body that is not a JSON array, such as a top-level object,
            // throws JSONException and is returned as a ParseError.
            String json = new String(response.data, "UTF-8");
            Logger.logInfo(transportTag + jsonArrayTag + " response :" + json);
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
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
