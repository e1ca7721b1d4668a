/*
 * Fixing TypeToken's type argument lets getType return PBResponseNamedArrayList, which
 * PhonebookUploader.onSuccess gives Gson to parse responses.
 */
package com.bellera.network;

import com.google.gson.reflect.TypeToken;
import com.bellera.upload.PBResponseNamedArrayList;

class ResponseTypeToken extends TypeToken<PBResponseNamedArrayList>
{
    final PhonebookUploader owner;

    ResponseTypeToken(final PhonebookUploader uploader)
    {
        super();
        owner = uploader;
    }
}
