package com.bellera.model;

/**
 * One image of a locale: its id and the screen density factor it is drawn for.
 */
public class IdSources
{
    private String id;
    private float factor;

    public String getId()
    {
        return id;
    }

    public float getFactor()
    {
        return factor;
    }
}
