/*
 * Keys for App's tracker cache: APP_TRACKER uses an id, and the others use an XML resource.
 */
package com.seltavel;

public enum TrackerType
{
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
