/*
 * Base for the contact and avatar requests. It holds the spec, the refresh flag and the local
 * loader chain, and supplies deliver, finish and the refresh check. ProfileResponseListener ties
 * these together: it delivers what the local lookup returns and calls the subclass's load when
 * needsRefresh asks for it.
 */
package com.bellera.request;

import android.text.format.DateUtils;

import com.bellera.core.AppManager;
import com.bellera.core.PendingRequestController;
import com.bellera.model.AvatarModel;
import com.bellera.model.ContactModel;
import com.bellera.queue.LoadListener;
import com.bellera.queue.Priority;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;

import java.util.Calendar;

public abstract class ProfileRequest
{
    public RequestSpec settings;
    protected boolean refreshEnabled = false;
    protected LoadListener localLoader;
    protected ResponseListener<?> responseListener = new ProfileResponseListener(this);

    public ProfileRequest(RequestSpec settings, boolean refreshEnabled)
    {
        this.settings = settings;
        this.refreshEnabled = refreshEnabled;
    }

    public void setLocalLoader(LoadListener loader)
    {
        localLoader = loader;
    }

    protected LoadListener getLocalLoader()
    {
        return this.localLoader;
    }

    /**
     * Acts only for IMMEDIATE priority: the spec's listener is set to null and this request is
     * handed to PendingRequestController. Other priorities do nothing here.
     */
    protected void finish()
    {
        if (settings.getPriority() == Priority.IMMEDIATE)
        {
            settings.setListener(null);
            PendingRequestController.getInstance().addPendingRequest(this);
        }
    }

    /**
     * A null model goes to onResponseError and a non-null one to onRequestComplete; if the spec
     * has no listener, the result is dropped.
     */
    protected void deliver(Object model)
    {
        ResponseListener listener = this.settings.getListener();
        if (listener != null)
        {
            if (model != null)
            {
                listener.onRequestComplete(model);
            }
            else
            {
                listener.onResponseError(model);
            }
        }
    }

    protected abstract void submitRequest();

    public abstract void load(Object model);

    public boolean shouldUseNetwork()
    {
        return AppManager.getInstance().getConfig().isNetworkEnabled();
    }

    /**
     * Decides whether a locally loaded model has to be fetched again from the server.
     */
    boolean needsRefresh(Object model)
    {
        // A null model always needs a request, and any type other than ContactModel or AvatarModel
        // never does.
        boolean needsRequest = true;

        if (model != null)
        {
            if (model instanceof ContactModel)
            {
                ContactModel phoneBookContact = (ContactModel) model;
                long now = Calendar.getInstance().getTimeInMillis();

                // Example with refresh enabled: a contact last updated 25 hours ago has a diff
                // above DateUtils.DAY_IN_MILLIS (86,400,000 ms) and is refetched, while one
                // updated 23 hours ago is not.
                long diff = now - phoneBookContact.getLastUpdatedTimeStamp();
                // Without refresh enabled, a contact is never refetched.
                needsRequest = ((this.refreshEnabled) && (diff > DateUtils.DAY_IN_MILLIS)) ? true : false;
            }
            else if (model instanceof AvatarModel)
            {
                AvatarModel avatarModel = (AvatarModel) model;
                // An avatar is refetched if no bitmap is loaded, or if it has a path and refresh
                // is enabled.
                needsRequest = ((avatarModel.getBitmap() == null) || ((avatarModel.getPath() != null) && (refreshEnabled))) ? true : false;
            }
            else
            {
                needsRequest = false;
            }
        }
        return needsRequest;
    }
}
