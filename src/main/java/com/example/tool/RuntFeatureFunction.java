/*
 * Saves a bitmap as a JPEG at quality 90 in the Research folder of external storage, creates
 * folders, and checks whether a file extension is a common image type.
 */
package com.example.tool;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 临时图片的保存（外部存储Research目录）与图片扩展名判断
 */
public class RuntFeatureFunction {
	public static String saveTempBitmap(Bitmap bitmap, String name) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Research";
		newFolder(dir);
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed.
		return file.getAbsolutePath();
	}

	public static boolean newFolder(String dir) {
		File folder = new File(dir);
		// True if the folder already exists or was just created.
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean isPic(String extension) {
		// The dot must be included and case is ignored: ".JPG" gives true, "jpg" gives false, and
		// null gives false.
		String ext = extension == null ? "" : extension.toLowerCase();
		return ext.equals(".jpg") || ext.equals(".jpeg") || ext.equals(".png") || ext.equals(".gif") || ext.equals(".bmp");
	}
}
