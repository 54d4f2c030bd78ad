/*
 * Reads the device's images from MediaStore and groups their paths by folder name, one bucket per
 * name in the order first seen. A single shared instance is used. init must be given a Context
 * before the first getImagesBucketList, which builds the buckets once and reuses them unless
 * refresh is true.
 */
package com.example.testpic;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从MediaStore读出设备上的图片，按文件夹分组
 */
public class RuntAlbumHelper {
	private static RuntAlbumHelper instance;
	private Context context;
	private final Map<String, RuntImageBucket> buckets = new LinkedHashMap<String, RuntImageBucket>();
	private boolean built = false;

	public static RuntAlbumHelper getHelper() {
		if (instance == null) {
			instance = new RuntAlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context passed is kept; later calls do nothing.
		if (this.context == null) {
			this.context = context;
		}
	}

	public List<RuntImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			buckets.clear();
			// Queries only the path (column 0) and the folder name (column 1), with no filter and
			// no sort order, so rows come in the provider's default order.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String name = cursor.getString(1);
					// LinkedHashMap accepts a null key, so images without a folder name end up
					// together in one bucket.
					RuntImageBucket bucket = buckets.get(name);
					if (bucket == null) {
						bucket = new RuntImageBucket();
						bucket.bucketName = name;
						buckets.put(name, bucket);
					}
					bucket.imageList.add(cursor.getString(0));
					bucket.count++;
				}
				cursor.close();
			}
			built = true;
		}
		// A new list is returned on each call, but it holds the cached bucket objects themselves,
		// so changes made to them persist until the next rebuild.
		return new ArrayList<RuntImageBucket>(buckets.values());
	}
}
