/*
 * An Apache DefaultHttpClient whose connection manager registers plain http on port 80 and https
 * on port 443 through a CustomSslSocketFactory built from the given key stream and password.
 */
package com.bellera.phonebook.request.http;

import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class SslHttpClient extends DefaultHttpClient
{

    private InputStream keyStream;
    private String keyPassword;
    /**
     * Fixed at 443 in the constructor; only the https scheme uses it.
     */
    private int port;

    public SslHttpClient(InputStream keyStream, String keyPassword)
    {
        this.keyStream = keyStream;
        this.keyPassword = keyPassword;
        port = 443;
    }

    /**
     * A ThreadSafeClientConnManager lets concurrent requests share this client; any
     * GeneralSecurityException from building the SSL factory becomes an IllegalStateException when
     * the manager is created.
     */
    protected org.apache.http.conn.ClientConnectionManager createClientConnectionManager()
    {

        org.apache.http.conn.scheme.SchemeRegistry registry = new org.apache.http.conn.scheme.SchemeRegistry();

        org.apache.http.conn.scheme.Scheme http = new org.apache.http.conn.scheme.Scheme(
                "http", PlainSocketFactory.getSocketFactory(), 80);

        try
        {
            org.apache.http.conn.scheme.Scheme https = new org.apache.http.conn.scheme.Scheme(
                    "https", new CustomSslSocketFactory(keyStream, keyPassword), port);
            registry.register(http);
            registry.register(https);
            org.apache.http.params.BasicHttpParams params = new org.apache.http.params.BasicHttpParams();
            return new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(params, registry);
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
