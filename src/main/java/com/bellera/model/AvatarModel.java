package com.bellera.model;

import android.graphics.Bitmap;

/**
 * An avatar bitmap for a phone number; AvatarStorage also uses it to carry a folder or file path
 * and the file's modification time.
 */
public class AvatarModel
{
    private Bitmap bitmap;
    private String phoneNumber;
    private String path;
    private long timestamp;

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
}
