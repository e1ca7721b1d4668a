/*
 * Downloads an avatar image over HTTP with Volley, then delivers it and stores it. submitRequest
 * queues a task carrying the local loader chain and responseListener, and that listener calls
 * load, which either enqueues a BitmapRequest or only delivers the local model. buildRequest
 * creates fresh callbacks per model, so a downloaded bitmap flows through AvatarBitmapListener to
 * deliver and saveBitmapAsync, and failures flow through AvatarErrorListener to handleError.
 * Sequence 6 marks a thumbnail: it adds a query flag and selects the size limit.
 */
package com.bellera.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellera.core.AppManager;
import com.bellera.core.RequestExecutor;
import com.bellera.model.AvatarModel;
import com.bellera.network.BitmapRequest;
import com.bellera.network.BitmapRequestBuilder;
import com.bellera.network.RequestQueueManager;
import com.bellera.queue.RequestSpec;
import com.bellera.contacts.AvatarStorage;
import com.bellera.util.PhoneUtils;

import java.io.ByteArrayOutputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AvatarRequest extends ProfileRequest
{
    private Response.Listener<Bitmap> bitmapListener = null;
    private Response.ErrorListener errorListener = null;

    public AvatarRequest(RequestSpec settings, boolean refreshEnabled)
    {
        super(settings, refreshEnabled);
    }

    public void submitRequest()
    {
        com.bellera.queue.AvatarRequest task = new com.bellera.queue.AvatarRequest(settings.getUrl(), 0L, responseListener, getLocalLoader());
        RequestExecutor.getInstance().submit(task);
    }

    /**
     * There are three outcomes: online with network use enabled enqueues a download; online with
     * it disabled only delivers the given model; offline delivers it and then calls finish.
     */
    public void load(Object model)
    {
        if (PhoneUtils.isNetworkConnected())
        {
            if (shouldUseNetwork())
            {
                BitmapRequest bitmapRequest = buildRequest(model);
                RequestQueueManager.getInstance().addRequest(bitmapRequest);
            }
            else
            {
                deliver(model);
            }
        }
        else
        {
            deliver(model);
            finish();
        }
    }

    private BitmapRequest buildRequest(Object model)
    {
        StringBuilder sbuf = new StringBuilder();
        sbuf.append("/avatars/");
        sbuf.append(PhoneUtils.stripPlus(settings.getUrl()));

        // Only sequence 6 adds a query; any other sequence yields just the /avatars/ path with the
        // converted url.
        switch (settings.getSequence())
        {
            // thumbnail request
            case 6:
                sbuf.append("?");
                sbuf.append("thumbnail=true");
        }

        Map<String, String> headers = new HashMap<String, String>();
        String authToken = AppManager.getInstance().getConfig().getAuthToken();
        headers.put("Authorization", authToken);

        String userAgent = AppManager.getInstance().getConfig().getUserAgent();
        headers.put("User-Agent", userAgent);

        // A null or blank date leaves out If-Modified-Since, so a model without a timestamp sends
        // an unconditional request.
        String modifiedSinceDate = toHttpDate(model);
        if (!PhoneUtils.isBlank(modifiedSinceDate))
        {
            headers.put("If-Modified-Since", modifiedSinceDate);
        }

        // This must run before the builder below, because the builder reads the two callback
        // fields it sets.
        prepareCallbacks(model);

        int maxSize = AppManager.getInstance().getConfig().getMaxImageSize(settings.getSequence());

        BitmapRequest request = new BitmapRequestBuilder(sbuf.toString()).setListener(this.bitmapListener).setQuality(0).setErrorListener(this.errorListener).setHeaders(headers).setMaxHeight(maxSize).setMaxWidth(maxSize).build();

        return request;
    }

    private void prepareCallbacks(Object model)
    {
        AvatarModel avatarModel = resolveModel(model);
        bitmapListener = new AvatarBitmapListener(this, avatarModel);
        errorListener = new AvatarErrorListener(this, avatarModel);
    }

    /**
     * The model is delivered for every error. finish runs only when the server sent a status other
     * than 404, so a 404, or a failure with no network response, leaves the request unfinished.
     */
    final void handleError(VolleyError error, AvatarModel model)
    {
        deliver(model);
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 404))
        {
            finish();
        }
    }

    /**
     * Reuses the given AvatarModel, or creates an empty one for null or any other type; either way
     * its phone number is overwritten with the spec's url.
     */
    private AvatarModel resolveModel(Object model)
    {
        AvatarModel avatarModel;
        if ((model != null) && (model instanceof AvatarModel))
        {
            avatarModel = (AvatarModel) model;
        }
        else
        {
            avatarModel = new AvatarModel();
        }
        avatarModel.setPhoneNumber(settings.getUrl());
        return avatarModel;
    }

    final void saveBitmapAsync(Bitmap bitmap)
    {
        new Thread(new AvatarSaveTask(this, bitmap)).start();
    }

    /**
     * Formats the timestamp as an HTTP date in GMT with US day and month names, e.g. 86400000
     * gives Fri, 02 Jan 1970 00:00:00 GMT. Returns null for a null model, another type, or a zero
     * timestamp.
     */
    private String toHttpDate(Object model)
    {
        String date = null;

        if ((model != null) && (model instanceof AvatarModel))
        {
            long ts = ((AvatarModel) model).getTimestamp();

            if (ts != 0)
            {
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = format.format(new Timestamp(ts));
            }
        }
        return date;
    }

    /**
     * Called from AvatarSaveTask for full-size avatars. It reads only the bounds first, picks a
     * sample size, decodes the scaled bitmap, re-encodes it as JPEG, and stores it under sequence
     * 6.
     */
    final void saveThumbnail(byte[] bytes)
    {
        int maxSize = AppManager.getInstance().getConfig().getMaxImageSize(6);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int photoW = options.outWidth;
        int photoH = options.outHeight;
        int scaleFactor = 1;
        // Example with maxSize 100 and an 800x600 image: the halves are 300 and 400, so the factor
        // doubles to 2 and then 4, and it stops at 300/4 = 75; the decode then yields 200x150. A
        // 150x120 image exceeds the limit but its halves do not, so it stays full size.
        if ((photoH > maxSize) || (photoW > maxSize))
        {
            int halfH = photoH / 2;
            int halfW = photoW / 2;
            // double the sample size while both halved dimensions still exceed maxSize
            while ((halfH / scaleFactor > maxSize) && (halfW / scaleFactor > maxSize))
            {
                scaleFactor *= 2;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = scaleFactor;
        options.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        byte[] scaledBytes = bos.toByteArray();

        AvatarStorage storage = new AvatarStorage();
        storage.saveAvatar(PhoneUtils.stripPlus(settings.getUrl()), scaledBytes, 6);
    }
}
