/*
 * Bitmap helpers: download an image over HTTP, measure a bitmap's bytes, scale it, crop it to a
 * centred square, mask it to a circle or rounded corners, and render text as a QR code.
 * toRoundBitmap crops through centerSquareScaleBitmap before masking. The other methods stand
 * alone and share no state. Download and QR generation report failure as null instead of throwing.
 */
package com.example.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：下载、大小、缩放、圆形、圆角、居中裁方、二维码
 */
public class RuntToolBitmap {
	// 下载图片，失败返回null
	public static Bitmap getBitmapFromUrl(String url) {
		// Any Throwable becomes null, including a malformed URL, a timeout and an OutOfMemoryError
		// while decoding. decodeStream also returns null for data it cannot decode.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 10 seconds and each read up to 20 seconds before the call
			// gives up.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Throwable e) {
			return null;
		}
	}

	public static long getBitmapsize(Bitmap bitmap) {
		// The row byte count is cast to long before multiplying, so large images do not overflow
		// int. For example, a 1000x1000 ARGB_8888 bitmap has 4000-byte rows, giving 4,000,000. Row
		// bytes can include padding, so the result can exceed width times bytes per pixel.
		return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// The x and y factors are separate, so the aspect ratio is not kept. Scaling 200x100 to
		// 100x100 gives sx 0.5 and sy 1.0. The final true in createBitmap turns on filtering.
		matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 裁成圆形（取中间的正方形）
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The shorter side sets the output size. For a 300x200 image the size is 200, which equals
		// the crop side, so centerSquareScaleBitmap returns the crop without scaling.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = centerSquareScaleBitmap(bitmap, size);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		// The circle is drawn first as an alpha mask on the cleared, fully transparent canvas.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// With SRC_IN, the bitmap drawn next keeps its pixels only where the circle left alpha, so
		// the order of mask then image matters.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(square, 0, 0, paint);
		return output;
	}

	public static Bitmap toRoundCorner(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The corner radius is a tenth of the shorter side. For 400x300 it is 30.
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	// 取图片中间的正方形并缩放到边长edgeLength
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int side = Math.min(width, height);
		// The offsets centre the crop. For 300x200 the side is 200, the x offset is 50 and the y
		// offset is 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
		return side == edgeLength ? square : Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
	}

	// 生成二维码图片
	public static Bitmap createQR(String text) {
		try {
			int size = 400;
			// The writer returns a 400x400 module matrix that fills the requested size.
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Pixels are row-major at index y*size+x. A set module is black and every
					// other module is white.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			// Any exception from encoding returns null instead of an image.
			return null;
		}
	}
}
