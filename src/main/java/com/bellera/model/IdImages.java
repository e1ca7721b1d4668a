package com.bellera.model;

import java.util.List;

/**
 * The images of one locale (the id) of a branding space.
 */
public class IdImages
{
    private String id;
    private List<IdSources> sources;

    public String getId()
    {
        return id;
    }

    public List<IdSources> getSources()
    {
        return sources;
    }
}
