/*
 * Keeps one shared instance that fills AvatarHolder views with contact avatars. Non-phone-book
 * spam numbers get a fixed spam image and cached bitmaps are shown at once. Otherwise a colored
 * default text avatar is shown and a throttled request is submitted through AppManager. Responses
 * come back through AvatarResponseListener to onAvatarLoaded, which caches the bitmap and posts a
 * PhoneHolderUpdater to update and drop the matching pending holders. clearCache empties every
 * structure and drops the instance, so the next getInstance starts fresh.
 */
package com.seltavel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;

import com.bellera.core.AppManager;
import com.bellera.model.AvatarModel;
import com.bellera.model.ContactModel;
import com.bellera.queue.RequestBuilder;
import com.bellera.queue.RequestSpec;
import com.bellera.queue.ResponseListener;
import com.bellera.util.RandomIdAssigner;
import com.seltavel.App;
import com.seltavel.R;
import com.seltavel.util.PhoneUtils;
import com.seltavel.ui.search.AvatarHolder;

import java.util.concurrent.ConcurrentHashMap;

public class AvatarCache {
    private static AvatarCache instance;
    /**
     * BitmapLruCache does not override sizeOf, so this limits the cache to 32 bitmaps, not 32
     * bytes.
     */
    private final int cacheSize = 32;
    private Context context = null;
    /**
     * One listener serves every avatar request. Results are matched back to views by the phone
     * number inside the result.
     */
    ResponseListener<AvatarModel> avatarCallback = new AvatarResponseListener(this);
    private LruCache<String, BitmapDrawable> bitmapCache = new BitmapLruCache(this, cacheSize);
    /**
     * Holders waiting for an avatar, each mapped to the number it asked for. This class and
     * PhoneHolderUpdater lock on this map itself around every read-then-write.
     */
    ConcurrentHashMap<AvatarHolder, String> pendingHolders = new ConcurrentHashMap<>();
    /**
     * An entry is forgotten when its bitmap leaves bitmapCache, so an evicted number can be
     * fetched again before the 24-hour window ends.
     */
    RequestThrottle requestThrottle = new RequestThrottle();
    private RandomIdAssigner colorIndexer = new RandomIdAssigner();

    private AvatarCache() {
        context = App.getInstance().getApplicationContext();
    }

    public static AvatarCache getInstance() {
        if (instance == null) {
            instance = new AvatarCache();
        }
        return instance;
    }

    public void bindAvatar(ContactModel model, AvatarHolder holder) {

        // These contacts get no network request at all.
        if (!model.isPhoneBookContact() && model.isSpammer()) {
            holder.mAvatarView.setImageResource(R.drawable.avatar_spam);
            holder.mDefaultAvatarTextView.setVisibility(View.GONE);
            holder.mAvatarView.setVisibility(View.VISIBLE);
        } else {
            String phoneNumber = model.getPhoneNumber();
            BitmapDrawable cachedAvatar = getCachedBitmap(phoneNumber);
            // In every branch, exactly one of the image view and the default text view is left
            // visible.
            if (cachedAvatar != null) {
                holder.mAvatarView.setImageBitmap(cachedAvatar.getBitmap());
                holder.mDefaultAvatarTextView.setVisibility(View.GONE);
                holder.mAvatarView.setVisibility(View.VISIBLE);
            } else {
                holder.mAvatarView.setVisibility(View.GONE);
                holder.mDefaultAvatarTextView.setVisibility(View.VISIBLE);
                int defaultColor = getAvatarColor(phoneNumber);
                holder.mDefaultAvatarTextView.setBgColor(defaultColor);
                holder.mDefaultAvatarTextView.setText(model.getDisplayName());
                requestAvatar(holder, phoneNumber);
            }
        }
    }

    public int getAvatarColor(String phoneNumber) {
        int colorIndex = colorIndexer.getId(phoneNumber);
        App app = App.getInstance();
        Resources resources = app.getApplicationContext().getResources();
        TypedArray ta = resources.obtainTypedArray(R.array.default_avatar_background_color);
        // The id from colorIndexer is shifted down by one to index the color array, so an id of 1
        // picks the first color. 0 is the fallback for an entry with no color.
        int defaultBgColor = ta.getColor(colorIndex-1, 0);
        // The TypedArray goes back to the system here and must not be read afterwards.
        ta.recycle();
        return defaultBgColor;
    }

    private void requestAvatar(AvatarHolder holder, String phoneNumber) {
        if (!PhoneUtils.isBlank(phoneNumber)) {
            // The holder is registered even when the request is throttled, so a response to an
            // earlier request for the same number still updates it.
            addPendingHolder(holder, phoneNumber);
            if (!requestThrottle.wasRequestedRecently(phoneNumber)) {
                // The number is marked before the request is submitted. Repeat binds within the
                // window therefore submit nothing until the entry expires or is forgotten.
                requestThrottle.markRequested(phoneNumber);
                RequestBuilder requestBuilder = new RequestBuilder(phoneNumber, 6, avatarCallback);
                RequestSpec avatarRequest = new RequestSpec(requestBuilder);
                AppManager.getInstance().submit(avatarRequest);
            }
        }
    }

    private BitmapDrawable getCachedBitmap(String phoneNumber) {
        return bitmapCache.get(phoneNumber);
    }

    /**
     * Runs on whatever thread delivers the response. A null bitmap is not cached, but holders are
     * still notified so that they leave the pending map.
     */
    void onAvatarLoaded(Object result) {
        synchronized (pendingHolders) {
            AvatarModel model = (AvatarModel) result;
            String phoneNumber = model.getPhoneNumber();

            Bitmap bitmap = model.getBitmap();
            if (bitmap != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                bitmapCache.put(phoneNumber, bitmapDrawable);
            }
            notifyHolders(phoneNumber, bitmap);
        }
    }

    private void notifyHolders(String phoneNumber, Bitmap bitmap) {
        PhoneHolderUpdater runnable = new PhoneHolderUpdater(this, phoneNumber, bitmap);
        // Views are not touched here. The update is handed to App.post.
        App.getInstance().post(runnable);
    }

    private void addPendingHolder(AvatarHolder holder, String phoneNumber) {
        synchronized (pendingHolders) {
            if (!pendingHolders.contains(holder)) {
                pendingHolders.put(holder, phoneNumber);
            }
        }
    }

    private void clearPendingHolders() {
        synchronized (pendingHolders) {
            pendingHolders.clear();
        }
    }

    /**
     * evictAll runs BitmapLruCache's removal hook for each entry, which forgets throttle entries
     * one by one before the throttle is cleared outright. Code still holding the old instance
     * keeps working on the emptied state.
     */
    public void clearCache() {
        bitmapCache.evictAll();
        requestThrottle.clearAll();
        clearPendingHolders();
        colorIndexer.clear();
        resetInstance();
    }

    private static void resetInstance() {
        instance = null;
    }
}
