/*
 * Resolves the ISP38 folder under external storage, creating it on demand, and saves or deletes
 * files there by name. getFolderPath is the one place the folder path is built, so saving,
 * deleting and the installer lookup all agree on one location.
 */
package com.gallavik.upgrate.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtils {
	private static String mPath = Environment.getExternalStorageDirectory() + "/";
	public static final String CAMERA_IMAGE_PATH = "DCIM/Camera/";
	public static String XBRACELET_PHOTO_PATH = mPath + CAMERA_IMAGE_PATH;
	public static final String T388_FOLDER = "ISP38";

	public static void isExist(String path) {
		File destinationFolder = new File(path);
		if (!destinationFolder.exists()) {
			// Folder creation is serialized on the CommonUtil class lock, which is shared with any
			// other code that locks that class.
			synchronized (CommonUtil.class) {
				destinationFolder.mkdirs();
			}
		}
	}
	
	public static String getFolderPath() {
		String mT90Path = mPath + T388_FOLDER;
		isExist(mT90Path);
		return mT90Path + "/";
	}

	public static void saveFile(Context context, String fileName, InputStream is) {
		if (fileName != null && is != null) {
			InputStream inputStream = null;
			BufferedInputStream bis = null;
			FileOutputStream fos = null;

			try {
				inputStream = is;
				bis = new BufferedInputStream(inputStream, 1024);
				fos = new FileOutputStream(getFolderPath() + fileName);

				byte[] b = new byte[1024];
				int t;
				// Copies the stream in 1024-byte chunks, writing only the count just read because
				// the last chunk is usually shorter.
				while ((t = bis.read(b)) != -1) {
					fos.write(b, 0, t);
				}
				fos.flush();
			} catch (Exception e) {
				// Failures are caught and printed here, not rethrown to the caller.
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
					}
				}

				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {

					}
				}

				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e) {

					}
				}
			}
		} else {
			// With no file name the stream is still closed, so the caller's stream ends up closed
			// in both branches.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除安装包文件
	 */
	public static void deleteApkFile(String fileName) {
		File apkFile = new File(FileUtils.getFolderPath() + fileName);
		if (apkFile.exists())
			apkFile.delete();
	}

}
