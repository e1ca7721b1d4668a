/*
 * An LRU cache of avatar drawables keyed by phone number, holding at most the count given by
 * AvatarCache. Each removal clears that number's throttle entry so the number can be requested
 * again.
 */
package com.seltavel.ui;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.bellera.log.Logger;

class BitmapLruCache extends LruCache<String,BitmapDrawable>{
    final AvatarCache owner;
    BitmapLruCache(AvatarCache avatarCache, int cacheSize) {
        super(cacheSize);
        owner=avatarCache;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        onEntryEvicted(evicted, key, oldValue, newValue);
    }

    protected void onEntryEvicted(boolean evicted,String key,BitmapDrawable oldValue,BitmapDrawable newValue){
        super.entryRemoved(evicted,key,oldValue,newValue);
        owner.requestThrottle.forget(key);
        Logger.logInfo("Bitmap Cache size exceed , removing item : " + "Key :  " + key);
    }
}
