/*
 * Maps a builder's response type, compared case-insensitively, to a request class: "gson", "json"
 * or "jsonarray"; any other value yields null.
 */
package com.bellera.phonebook.request;

import com.android.volley.toolbox.JsonRequest;

public class RequestFactory
{
    static JsonRequest create(final RequestBuilder requestBuilder)
    {
        JsonRequest request = null;
        // responseType has to be set before build, because it is dereferenced here.
        if (requestBuilder.responseType.equalsIgnoreCase("gson"))
        {
            request = new GsonRequest(requestBuilder);
        }
        if (requestBuilder.responseType.equalsIgnoreCase("json"))
        {
            request = new JsonObjectRequest(requestBuilder);
        }
        if (requestBuilder.responseType.equalsIgnoreCase("jsonarray"))
        {
            request = new JsonArrayRequest(requestBuilder);
        }
        return request;

    }
}
