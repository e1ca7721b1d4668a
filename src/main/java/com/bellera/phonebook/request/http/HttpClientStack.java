/*
 * Carries out Volley requests through an Apache HttpClient: it turns each Volley request into a
 * GET, POST, PUT or DELETE, sets headers, applies timeouts, executes it and copies the client's
 * response into plain Basic response objects for Volley. createHttpRequest checks authorization
 * and picks the method; performRequest then layers headers on top and hands the request to
 * onPrepareRequest before executing. The shared AppManager config supplies the token and user
 * agent on each call.
 */
package com.bellera.phonebook.request.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.bellera.core.AppManager;
import com.bellera.util.PhoneUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientStack implements HttpStack
{

    /**
     * Supplied by the caller, for example an SslHttpClient; every request of this stack runs
     * through it.
     */
    protected final HttpClient httpClient;

    public HttpClientStack(final HttpClient client)
    {
        httpClient = client;
    }

    /**
     * Uses setHeader, so a name already on the request is replaced rather than duplicated; a later
     * call therefore wins over an earlier one.
     */
    private static void addHeaders(final HttpUriRequest httpRequest, final Map<String, String> headers)
    {
        for (final String headerName : headers.keySet())
        {
            httpRequest.setHeader(headerName, headers.get(headerName));
        }
    }

    @Override
    public HttpResponse performRequest(final Request<?> request,
            final Map<String, String> additionalHeaders) throws IOException, AuthFailureError
    {

        final HttpUriRequest httpRequest = createHttpRequest(request, additionalHeaders);
        // Order matters: request.getHeaders is applied last, so its User-Agent, Authorization and
        // Content-Type values replace both additionalHeaders and those createHttpRequest added.
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        onPrepareRequest(httpRequest);

        HttpParams httpParams = httpRequest.getParams();
        // Volley's current retry timeout, 180000 ms for requests from RequestBuilder unless
        // changed, becomes the socket read timeout below.
        int timeoutMs = request.getTimeoutMs();
        // Set the timeout in milliseconds until a connection is established.
        // The timeout is of 5 seconds.
        int connectionTimeout = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);

        // Any IOException from execute propagates to Volley unchanged.
        final HttpResponse response = httpClient.execute(httpRequest);
        return toBasicHttpResponse(response);
    }

    /**
     * Rebuilds the response from plain Basic objects: the same protocol version and status, a
     * rewrapped entity, and copies of every header in their original order.
     */
    private HttpResponse toBasicHttpResponse(HttpResponse clientResponse) throws IOException
    {
        ProtocolVersion ver = new ProtocolVersion(clientResponse.getProtocolVersion().getProtocol(),
                clientResponse.getProtocolVersion().getMajor(),
                clientResponse.getProtocolVersion().getMinor());

        BasicStatusLine line = new BasicStatusLine(ver,
                clientResponse.getStatusLine().getStatusCode(),
                clientResponse.getStatusLine().getReasonPhrase());

        BasicHttpResponse response = new BasicHttpResponse(line);
        response.setEntity(toBasicHttpEntity(clientResponse.getEntity()));
        for (Header header : clientResponse.getAllHeaders())
        {
            response.addHeader(cloneHeader(header));
        }
        return response;
    }

    /**
     * The new entity reads from the same content stream as the client's entity, so nothing is
     * buffered; a null entity yields an empty BasicHttpEntity with no content set.
     */
    private HttpEntity toBasicHttpEntity(HttpEntity clientEntity) throws IOException
    {
        BasicHttpEntity entity = new BasicHttpEntity();
        if (clientEntity != null)
        {
            entity.setContent(clientEntity.getContent());
            entity.setContentLength(clientEntity.getContentLength());
            Header encoding = clientEntity.getContentEncoding();
            if (encoding != null)
            {
                entity.setContentEncoding(cloneHeader(encoding));
            }
            Header contentType = clientEntity.getContentType();
            if (contentType != null)
            {
                entity.setContentType(cloneHeader(contentType));
            }
        }
        return entity;
    }

    /**
     * Copies only name and value into a BasicHeader, independent of the client's header object.
     */
    private Header cloneHeader(Header sourceHeader)
    {
        return new BasicHeader(sourceHeader.getName(), sourceHeader.getValue());
    }

    /**
     * Builds the Apache request for Volley's method code; GET and DELETE get no headers here,
     * leaving those to performRequest. Methods other than deprecated GET-or-POST, GET, DELETE,
     * POST and PUT raise IllegalStateException.
     */
    @SuppressWarnings("deprecation")
    static HttpUriRequest createHttpRequest(final Request<?> request,
            final Map<String, String> additionalHeaders) throws AuthFailureError
    {
        HttpUriRequest httpRequest = null;
        String token = AppManager.getInstance().getConfig().getAuthToken();

        // A PUT without a token is refused when authorization is required
        if (request.getMethod() == Request.Method.PUT && PhoneUtils.isBlank(token)
                && AppManager.getInstance().getConfig().isAuthRequired())
        {
            // Thrown before any request object exists; it applies only to PUT, so a POST with a
            // blank token still goes out.
            throw new AuthFailureError("UnAuthorized");
        }
        switch (request.getMethod())
        {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // A request with a body is a POST, otherwise it is a GET.
                final byte[] postBody = request.getPostBody();
                // Example: a request whose getPostBody is non-null, even empty, becomes a POST
                // with the same three headers as the POST case; null gives a bodyless GET.
                if (postBody != null)
                {
                    final HttpPost postRequest = new HttpPost(request.getUrl());
                    httpRequest = postRequest;
                    postRequest.addHeader("Content-Type", request.getPostBodyContentType());
                    postRequest.addHeader("User-Agent", AppManager.getInstance()
                            .getConfig().getUserAgent());
                    postRequest.addHeader("Authorization", token);
                    postRequest.setEntity(new ByteArrayEntity(postBody));
                }
                else
                {
                    httpRequest = new HttpGet(request.getUrl());
                }
                break;
            case Request.Method.GET:
                httpRequest = new HttpGet(request.getUrl());
                break;
            case Request.Method.DELETE:
                httpRequest = new HttpDelete(request.getUrl());
                break;
            case Request.Method.POST:
                final HttpPost postRequest = new HttpPost(request.getUrl());
                httpRequest = postRequest;
                postRequest.addHeader("Content-Type", request.getBodyContentType());
                postRequest.addHeader("User-Agent", AppManager.getInstance()
                        .getConfig().getUserAgent());
                postRequest.addHeader("Authorization", token);
                // A null body leaves the POST without an entity rather than failing.
                setEntityFromBody(postRequest, request);
                break;
            case Request.Method.PUT:
                // Built the same way as POST; the token placed here was already checked for PUT
                // above.
                final HttpPut putRequest = new HttpPut(request.getUrl());
                httpRequest = putRequest;
                putRequest.addHeader("Content-Type", request.getBodyContentType());
                putRequest.addHeader("User-Agent", AppManager.getInstance()
                        .getConfig().getUserAgent());
                putRequest.addHeader("Authorization", token);
                setEntityFromBody(putRequest, request);
                break;
            default:
                throw new IllegalStateException("Unknown request method.");
        }
        return httpRequest;
    }

    private static void setEntityFromBody(
            final HttpEntityEnclosingRequestBase httpRequest, final Request<?> request) throws AuthFailureError
    {
        // getBody may throw AuthFailureError, which propagates to Volley.
        final byte[] body = request.getBody();
        if (body != null)
        {
            final HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }

    /** Hook for subclasses to adjust the request before it is executed. */
    protected void onPrepareRequest(final HttpUriRequest request)
    {
    }

}
