/*
 * Holds static state shared by the picture-picking screens in two parallel sets: one for ordinary
 * images and one for covers (product cover, supplier licence). Each set has paths, decoded
 * bitmaps, upload files and a count. Screens remove entries from these lists by index, so the
 * lists of a set must stay in the same order. revitionImageSize decodes a file scaled down by a
 * power of two.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中的图片：drr为路径，bmp为缩略后的图片，filsImgs为待上传的文件，max为已处理的张数；
 * Cover结尾的为封面（商品封面、供应商执照）
 */
public class RuntBimp {
	public static int max = 0;
	public static int maxCover = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<Bitmap> bmpCover = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static List<String> drrCover = new ArrayList<String>();
	public static List<File> filsImgs = new ArrayList<File>();
	public static List<File> filsCover = new ArrayList<File>();

	// 按不超过1000像素的边长缩小读入图片
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new FileInputStream(new File(path));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// Finds the smallest shift that brings both sides to at most 1000: a 4000x3000 image gives
		// i = 2 (1000x750), so inSampleSize is 4.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new FileInputStream(new File(path));
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		// decodeStream returns null for data it cannot decode; that case becomes an IOException
		// naming the path.
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		return bitmap;
	}
}
