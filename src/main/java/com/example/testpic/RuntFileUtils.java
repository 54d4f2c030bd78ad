/*
 * Saves a bitmap as a JPEG at quality 90 in the Photo_LJ folder of external storage, named picName
 * plus ".JPEG", and returns that file.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把选中的图片压缩保存到外部存储的Photo_LJ目录，供上传
 */
public class RuntFileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/Photo_LJ/";

	public static File saveBitmap(Bitmap bm, String picName) {
		File dir = new File(SDPATH);
		// The result of mkdirs is ignored; an existing folder is fine.
		dir.mkdirs();
		File f = new File(SDPATH, picName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return f;
	}
}
