/*
 * Loads a network image on a new thread for each call and caches bitmaps by URL in a static map
 * shared by all instances. The result is set on the main thread, as the image of an ImageView or
 * as the background of any other view, and is cropped to a circle when round is true. With
 * checkTag, the URL is stored as the view's tag and the result is dropped if the tag has since
 * changed.
 */
package com.example.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片：ImageView显示为图片，其他View设为背景；round为true时裁成圆形
 */
public class ImageLoader {
	/**
	 * Accessed only inside synchronized blocks; entries are only ever added.
	 */
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void getBitmap(final Context context, final View view, Object tag, final String url, int defaultRes,
			final boolean checkTag, final boolean round) {
		// A null or empty URL returns without touching the view.
		if (url == null || url.equals("")) {
			return;
		}
		if (checkTag) {
			view.setTag(url);
		}
		new Thread() {
			public void run() {
				Bitmap bitmap;
				// Two calls for the same uncached URL can both download it; the later put replaces
				// the earlier bitmap.
				synchronized (cache) {
					bitmap = cache.get(url);
				}
				if (bitmap == null) {
					bitmap = RuntToolBitmap.getBitmapFromUrl(url);
					if (bitmap == null) {
						// A failed download leaves the view unchanged and caches nothing.
						return;
					}
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				// The cache keeps the unrounded bitmap, so one URL can serve both round and square
				// requests; rounding is redone on every call.
				final Bitmap shown = round ? RuntToolBitmap.toRoundBitmap(bitmap) : bitmap;
				handler.post(new Runnable() {
					public void run() {
						// 列表中的View已被复用到别的行时不再显示
						if (checkTag && !url.equals(view.getTag())) {
							return;
						}
						if (view instanceof ImageView) {
							((ImageView) view).setImageBitmap(shown);
						} else {
							view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), shown));
						}
					}
				});
			}
		}.start();
	}
}
