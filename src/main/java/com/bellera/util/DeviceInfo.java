package com.bellera.util;

import android.os.Build;

/**
 * Platform features the code branches on, each tied to the API level where it arrived or left.
 */
public class DeviceInfo
{
    /**
     * The content ClipboardManager (ClipData) arrived in API 11.
     */
    public static boolean isHoneycombOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * openContactPhotoInputStream with the high-resolution flag arrived in API 14.
     */
    public static boolean isHighResPhotoSupported()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * The call log's cached photo id and lookup URI columns arrived in API 21.
     */
    public static boolean hasExtendedCallLogColumns()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * TYPE_SYSTEM_ERROR windows left in API 26, where overlays must use another type.
     */
    public static boolean requiresSystemErrorWindow()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }
}
