package com.bellera.model;

/**
 * One value (a number or an address) of a contact to upload, with its category and the local id
 * of its row.
 */
public class PhoneBookEntry
{
    private int category;
    private String value;
    private String localUID;

    public void setCategory(int category)
    {
        this.category = category;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setLocalUID(String localUID)
    {
        this.localUID = localUID;
    }

    /**
     * Built from String.hashCode, so the same entry hashes the same on every run and device.
     */
    public long calculateHashCode()
    {
        return (category + "|" + value + "|" + localUID).hashCode();
    }
}
