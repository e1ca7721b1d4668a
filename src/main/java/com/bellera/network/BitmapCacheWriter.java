/*
 * Runnable that encodes a bitmap as JPEG at quality 100 and saves the bytes in AvatarStorage under
 * the given key; BrandingImageService starts one on a new thread per image.
 */
package com.bellera.network;

import android.graphics.Bitmap;

import com.bellera.contacts.AvatarStorage;

import java.io.ByteArrayOutputStream;

class BitmapCacheWriter implements Runnable {
	final BrandingImageService owner;
	final Bitmap bitmap;
	final String cacheKey;
	
	BitmapCacheWriter(BrandingImageService owner, Bitmap data,String key) {
		this.owner = owner;
		this.bitmap = data;
		this.cacheKey = key;
	}

	@Override
	public void run() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(
				android.graphics.Bitmap.CompressFormat.JPEG,
				100, bos);
		byte[] buffer = bos.toByteArray();
		AvatarStorage storage = new AvatarStorage();
		// Same key and 10 that BrandingImageService passes to loadAvatar when it looks an image
		// up.
		storage.saveAvatar(cacheKey, buffer, 10);		
	}
	
}
