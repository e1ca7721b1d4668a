/*
 * Routes queue results back into a ProfileRequest. A found model is delivered and then fetched
 * again if needsRefresh asks for it, while an error calls load directly.
 */
package com.bellera.request;

import com.bellera.queue.ResponseListener;

class ProfileResponseListener implements ResponseListener<Object>
{
    final ProfileRequest owner;

    ProfileResponseListener(ProfileRequest owner)
    {
        this.owner = owner;
    }

    public void onRequestComplete(Object model)
    {
        owner.deliver(model);

        if (owner.needsRefresh(model))
        {
            owner.load(model);
        }
    }

    public void onResponseError(Object model)
    {
        owner.load(model);
    }
}
