package com.seltavel.ui;

import java.util.HashMap;

/**
 * Remembers when each key was last requested, so repeat requests can be skipped for 24 hours.
 */
public class RequestThrottle {
    /**
     * 86,400,000 ms fits easily in an int.
     */
    private int ttlMillis = 24 * 60 * 60 * 1000; // 24 hrs
    private HashMap<String, Long> lastRequested = new HashMap<>();

    public void markRequested(String key) {
        lastRequested.put(key, System.currentTimeMillis());
    }

    public void forget(String phoneNumber) {
        lastRequested.remove(phoneNumber);
    }

    public boolean wasRequestedRecently(String key) {
        boolean wasRequestedRecently = false;
        if (lastRequested.containsKey(key)) {
            Long lastTime = lastRequested.get(key);
            // A key that is present but maps to null counts as recent. For a key marked at time t,
            // a check at t + 86,400,000 is still recent and one millisecond later is not.
            wasRequestedRecently = lastTime == null || System.currentTimeMillis() - lastTime <= ttlMillis;
        }
        return wasRequestedRecently;
    }

    public void clearAll() {
        lastRequested.clear();
    }
}
