/*
 * Saves avatar images as files named by a cache key plus ".jpg" and reads them back. Each type has
 * its own folder: under the app's external Pictures directory when external storage is mounted,
 * otherwise in a private internal app directory. saveAvatar writes the raw bytes. loadAvatar
 * decodes the file into a bitmap on an AvatarModel that also carries the path and the file's
 * last-modified time. Both build the path through getAvatarFile, which checks the mount state on
 * every call, so a save and a later load can resolve to different folders.
 */
package com.bellera.contacts;

import static com.bellera.log.Logger.logDebugThread;
import static com.bellera.log.Logger.logError;
import static com.bellera.log.Logger.logWarning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bellera.core.AppManager;
import com.bellera.model.AvatarModel;
import com.bellera.util.PhoneUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AvatarStorage {

	/**
	 * The phone number is set from the cache key whether or not a file was found or decoded.
	 */
	public AvatarModel loadAvatar(String avatarCacheKey, int type) {
		AvatarModel avatarFromDeviceStorage = readAvatar(avatarCacheKey, type);
		avatarFromDeviceStorage.setPhoneNumber(PhoneUtils.addPlus(avatarCacheKey));
		return avatarFromDeviceStorage;
	}

	public void saveAvatar(String avatarCacheKey, byte[] avatarBytes, int type) {
		writeAvatarFile(avatarCacheKey, avatarBytes, type);
	}

	private boolean isStorageMounted() {
		// A read-only mount does not count as mounted, so it also sends callers to the internal
		// folder.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private AvatarModel getExternalFolder(int type) {
		String path = null;
		File folder = null;

		String folderName = getFolderName(type);

		folder = new File(AppManager.getInstance().getConfig()
				.getContext()
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				folderName);
		if (!folder.exists()) {
			folder.mkdir();
		}

		AvatarModel avatarModel = new AvatarModel();
		// The trailing separator lets getAvatarFile append the key and ".jpg" directly.
		path = folder.getAbsolutePath() + File.separator;
		avatarModel.setPath(path);

		return avatarModel;
	}

	private AvatarModel getInternalFolder(int type) {

		String folderName = getFolderName(type);
		String path = null;
		AvatarModel avatarModel = null;
		Context appContext = AppManager.getInstance().getConfig().getContext();
		// getDir creates the directory when it is missing, and Android stores it under a name
		// prefixed with "app_".
		File avatarFolder = appContext.getDir(folderName, Context.MODE_PRIVATE);
		if (avatarFolder == null) {
			logWarning("avatar Folder is null. Returning null");
		} else {
			avatarModel = new AvatarModel();
			path = avatarFolder.getAbsolutePath() + File.separator;
			avatarModel.setPath(path);
		}
		return avatarModel;
	}

	/**
	 * Example: type 6 gives "avatar_thumbnail" and type 9 gives "contact_card". Any type not
	 * listed, such as 0, falls back to "avatar", the same folder as 8, so those types share files.
	 */
	private String getFolderName(int type) {
		String folderName="avatar";

		switch (type) {

			case 6:
				folderName = "avatar_thumbnail";
				break;

			case 8:
				folderName = "avatar";
				break;

			case 9:
				folderName = "contact_card";
				break;
			case 10:
				folderName = "branding";
				break;
		}
		return folderName;
	}

	/**
	 * Opening a FileOutputStream truncates an existing file, so saving again with the same key and
	 * type replaces the earlier avatar.
	 */
	private void writeAvatarFile(String avatarCacheKey, byte[] avatarBytes,int type) {
		AvatarModel avatarFile = getAvatarFile(avatarCacheKey, type);
		final String avatarFilePath = avatarFile.getPath();

		if (avatarFilePath != null) {
			File file = new File(avatarFilePath);
			file.setLastModified(System.currentTimeMillis());
			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				outputStream.write(avatarBytes);
				outputStream.flush();
				logDebugThread("AvatarDaoImpl",
						"***saveAvatarInDeviceStorage **** File saved. :: avatarFilePath:" + avatarFilePath);
			} catch (FileNotFoundException e) {
				// Unlike the IOException branch, this one does not delete the file.
				e.printStackTrace();
				logDebugThread("AvatarDaoImpl",
						"***saveAvatarInDeviceStorage **** File not found. :: avatarFilePath:" + avatarFilePath);
			} catch (IOException e) {
				e.printStackTrace();
				// A partly written file is not left behind to be read as the avatar.
				file.delete();
			} finally {
				// The close runs after both success and failure, so the stream is released either
				// way.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private AvatarModel getAvatarFile(String avatarCacheKey, int type) {
		AvatarModel avatarFile = getFolder(null, type);
		String path = avatarFile.getPath();
		if (path != null) {
			// Example: key "k1" with type 6 on external storage resolves to <external
			// Pictures>/avatar_thumbnail/k1.jpg.
			path = path + avatarCacheKey + ".jpg";
			avatarFile.setPath(path);
		}
		return avatarFile;
	}

	public AvatarModel getFolder(AvatarModel folder, int type) {
		AvatarModel folderModel;
		if (isStorageMounted()) {
			folderModel = getExternalFolder(type);
		} else {
			folderModel = getInternalFolder(type);
		}
		return folderModel;
	}

	private AvatarModel readAvatar(String avatarCacheKey, int type) {
		AvatarModel avatarFile = getAvatarFile(avatarCacheKey, type);
		String avatarFilePath = avatarFile.getPath();
		Bitmap bitmap = null;
		if (avatarFilePath != null) {

			try {
				File file = new File(avatarFilePath);
				if (file.exists()) {
					// A missing file leaves the bitmap and timestamp unset but still returns the path.
					FileInputStream inputStream = new FileInputStream(file);
					// decodeStream returns null for bytes that are not a decodable image, so the
					// bitmap can be null while the timestamp is still set.
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();
					avatarFile.setBitmap(bitmap);
					avatarFile.setTimestamp(file.lastModified());
				}
			} catch (Exception e) {
				// Any exception, including one from close, is only logged, and the model is
				// returned with whatever was already set.
				logError("AvatarDaoImpl ::getAvatarFromDeviceStorage::error in fetching avatar");
				e.printStackTrace();
			}

		}
		return avatarFile;
	}
}
