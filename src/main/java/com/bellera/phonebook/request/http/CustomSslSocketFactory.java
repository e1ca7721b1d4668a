package com.bellera.phonebook.request.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory that trusts the certificates of the PKCS12 key store it is built from.
 */
public class CustomSslSocketFactory extends SSLSocketFactory
{

    public CustomSslSocketFactory(InputStream keyStream, String keyPassword) throws GeneralSecurityException
    {
        super(loadKeyStore(keyStream, keyPassword));
    }

    private static KeyStore loadKeyStore(InputStream keyStream, String keyPassword) throws GeneralSecurityException
    {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try
        {
            keyStore.load(keyStream, keyPassword.toCharArray());
        }
        catch (IOException e)
        {
            // An unreadable stream or a wrong password is a key store failure to the caller.
            throw new KeyStoreException(e);
        }
        return keyStore;
    }
}
