/*
 * Checks that RequestThrottle treats a number as recently requested from markRequested until
 * forget, or until 24 hours pass. The test reaches the private lastRequested map by reflection and
 * writes backdated timestamps, so the day boundary can be tested without waiting.
 */
package com.seltavel.ui;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RequestThrottleTest
{
    @Test
    public void requestCountsAsRecentForTwentyFourHours() throws Exception
    {
        // A new throttle has no entries, so any number starts out not recent.
        RequestThrottle throttle = new RequestThrottle();
        assertFalse(throttle.wasRequestedRecently("+12015550123"));
        throttle.markRequested("+12015550123");
        assertTrue(throttle.wasRequestedRecently("+12015550123"));
        throttle.forget("+12015550123");
        assertFalse(throttle.wasRequestedRecently("+12015550123"));

        // the times are the throttle's own; age them as a day would
        Field field = RequestThrottle.class.getDeclaredField("lastRequested");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Long> times = (Map<String, Long>) field.get(throttle);
        // 86,400,000 ms. The long literal keeps the product from being computed in int arithmetic.
        long day = 24 * 60 * 60 * 1000L;
        // One minute inside the window, so the number still counts as recent.
        times.put("a", System.currentTimeMillis() - day + 60000);
        // One minute past the window, so it no longer counts.
        times.put("b", System.currentTimeMillis() - day - 60000);
        assertTrue(throttle.wasRequestedRecently("a"));
        assertFalse(throttle.wasRequestedRecently("b"));
    }
}
