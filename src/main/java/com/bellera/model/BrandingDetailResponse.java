package com.bellera.model;

import java.util.List;

/**
 * Branding space as the server sends it: one entry per locale.
 */
public class BrandingDetailResponse
{
    private List<IdImages> images;

    public List<IdImages> getImages()
    {
        return images;
    }
}
