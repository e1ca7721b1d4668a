package com.bellera.upload;

import com.bellera.model.UploadContactModel;

import java.util.List;

/**
 * Phone-book upload answer: the uploaded contacts under the name "list", each with the id (guid)
 * the server gave it.
 */
public class PBResponseNamedArrayList
{
    private List<UploadContactModel> list;

    public List<UploadContactModel> getList()
    {
        return list;
    }
}
