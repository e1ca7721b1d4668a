package com.bellera.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.bellera.core.AppManager;
import com.bellera.log.Logger;
import com.bellera.model.UploadContactModel;
import com.bellera.phonebook.request.RequestBuilder;
import com.bellera.upload.PBResponseNamedArrayList;
import com.bellera.util.PhoneUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a phonebook JSON payload to the upload base URL plus "/" and the account name, and reports
 * the result to an UploadListener.
 */
public class PhonebookUploader extends BaseNetworkCallback
{
    UploadListener listener;
    /**
     * Default 1 falls into the else branch below, so unless the mode is 2 the upload goes out as a
     * PUT.
     */
    private int mode = 1;
    /**
     * Each call to sendRequest empties this buffer and then appends "/" and the account name, and
     * the URL is built from its whole content.
     */
    private final StringBuffer pathBuffer = new StringBuffer();

    public void setListener(final UploadListener listener)
    {
        this.listener = listener;
    }

    public void setMode(final int mode)
    {
        this.mode = mode;
    }

    public void upload(final JSONObject payload)
    {
        // The base class's responses come to this object, which hands them to the UploadListener.
        setListener(this);
        sendRequest(payload);
    }

    private void sendRequest(final JSONObject payload)
    {
        final Map<String, String> headers = new HashMap<String, String>();
        // These headers are merged last in the request's header map, so they overwrite the
        // request's defaults for the same names.
        headers.put("Accept-Encoding", "gzip");
        headers.put("Authorization", AppManager.getInstance().getConfig().getAuthToken());
        headers.put("User-Agent", AppManager.getInstance().getConfig().getUserAgent());
        String accountName = PhoneUtils.getGoogleAccountName();
        pathBuffer.setLength(0);
        pathBuffer.append("/").append(accountName);
        String url = AppManager.getInstance().getConfig().getUploadBaseUrl();
        RequestBuilder requestBuilder = new RequestBuilder(url, pathBuffer.toString())
                .setJsonBody(payload)
                .setListener(this)
                .setErrorListener(this)
                .setResponseClass(UploadContactModel.class)
                .setResponseType("json")
                .setHeaders(headers);

        // Mode 2 is sent as a POST, every other mode as a PUT
        if (mode == 2)
        {
            requestBuilder.setMethod(Request.Method.POST);
        }
        else
        {
            requestBuilder.setMethod(Request.Method.PUT);
        }

        final JsonRequest request = requestBuilder.build();
        RequestQueueManager.getInstance().addRequest(request);
        Logger.logDebugThread("Upload Phonebook", "Upload phonebook request : URL is:  " + request.getUrl());
        try
        {
            // Reading the headers can throw; the failure is only printed, and the request has
            // already been queued either way.
            Logger.logDebugThread("Upload Phonebook", "Upload phonebook request : Header is:  " + request.getHeaders());
        }
        catch (final com.android.volley.AuthFailureError authFailureError)
        {
            authFailureError.printStackTrace();
        }
    }

    @Override
    public void onSuccess(final Object response)
    {
        if (listener != null)
        {
            // The type token keeps the generic type, which a plain class literal would lose.
            final Type responseType = new ResponseTypeToken(this).getType();
            // The response is turned back into a string and parsed again as the named list.
            // Nothing is parsed when no listener is set.
            PBResponseNamedArrayList model = new Gson().fromJson(String.valueOf(response), responseType);
            listener.uploadSuccessful(model.getList());
        }
    }

    @Override
    public void onError(final NetworkError error)
    {
        // Posted to the main looper so uploadFailed always runs on the main thread, whatever
        // thread reports the error.
        new Handler(Looper.getMainLooper()).post(new FailureNotifier(this, error));

    }
}
