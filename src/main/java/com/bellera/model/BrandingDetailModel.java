package com.bellera.model;

/**
 * Row of the branding table: a "space/locale" type and the image id chosen for it.
 */
public class BrandingDetailModel
{
    private String type;
    private String imageId;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getImageId()
    {
        return imageId;
    }

    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }
}
