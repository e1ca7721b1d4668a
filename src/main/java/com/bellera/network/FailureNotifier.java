/*
 * Posted to the main looper by PhonebookUploader.onError, it forwards the error to the uploader's
 * listener if one is set at that moment.
 */
package com.bellera.network;

class FailureNotifier implements Runnable
{
    final PhonebookUploader owner;
    final NetworkError error;

    FailureNotifier(final PhonebookUploader uploader, final NetworkError error)
    {
        owner = uploader;
        this.error = error;
    }

    @Override
    public void run()
    {
        if (owner.listener != null)
        {
            owner.listener.uploadFailed(error);
        }
    }
}
