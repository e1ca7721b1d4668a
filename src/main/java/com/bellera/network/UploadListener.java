package com.bellera.network;

import com.bellera.model.UploadContactModel;

import java.util.List;

/**
 * Outcome of a phone-book upload; a failure is always reported on the main thread.
 */
public interface UploadListener
{
    void uploadSuccessful(List<UploadContactModel> list);

    void uploadFailed(NetworkError error);
}
