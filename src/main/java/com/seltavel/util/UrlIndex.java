package com.seltavel.util;

/**
 * Slots of App's URL array, in the order applyEnvironment writes them; COUNT sizes the array.
 */
public class UrlIndex {
    public static final int BASE = 0;
    public static final int AVATAR = 1;
    public static final int BRANDING = 2;
    public static final int PHONEBOOK = 3;
    public static final int COUNT = 4;
}
