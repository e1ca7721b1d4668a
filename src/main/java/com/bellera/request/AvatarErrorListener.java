/*
 * Volley error callback that passes each failure, with the avatar model captured when the request
 * was built, to AvatarRequest.handleError, which delivers that model and may finish the request.
 */
package com.bellera.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellera.model.AvatarModel;

class AvatarErrorListener implements Response.ErrorListener
{
    final AvatarRequest owner;
    final AvatarModel model;

    AvatarErrorListener(AvatarRequest owner, AvatarModel model)
    {
        this.owner = owner;
        this.model = model;
    }

    public void onErrorResponse(VolleyError error)
    {
        owner.handleError(error, model);
    }
}
