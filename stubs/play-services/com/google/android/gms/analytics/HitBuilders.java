/*
 * Builds the hit maps that Tracker merges over its own values, and each build returns a new map.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services analytics: builders of the hit maps Tracker sends.
 */
public class HitBuilders
{
    public static class AppViewBuilder
    {
        public Map<String, String> build()
        {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder
    {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder()
        {
            hit.put("t", "event");
        }

        /** Category. */
        public EventBuilder setCategory(String category)
        {
            hit.put("ec", category);
            return this;
        }

        /** Action. */
        public EventBuilder setAction(String action)
        {
            hit.put("ea", action);
            return this;
        }

        /** Label. */
        public EventBuilder setLabel(String label)
        {
            hit.put("el", label);
            return this;
        }

        public Map<String, String> build()
        {
            return new HashMap<String, String>(hit);
        }
    }
}
