/*
 * Adapts the list of album folders for display. Each row shows the folder name, its image count
 * and its first image decoded at reduced size as a cover, and the selection mark is always hidden.
 */
package com.example.testpic;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mystore.R;

import java.util.List;

/**
 * 相册文件夹列表：封面、名称和张数
 */
public class RuntImageBucketAdapter extends BaseAdapter {
	private final Activity act;
	private final List<RuntImageBucket> dataList;

	public RuntImageBucketAdapter(Activity act, List<RuntImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled; every field is set again below, so a reused row shows no stale
			// data.
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
		}
		// Buckets from RuntAlbumHelper always have at least one path, because a bucket is created
		// only while an image is being added to it, so imageList.get(0) below has an entry.
		RuntImageBucket bucket = dataList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
		convertView.findViewById(R.id.isselected).setVisibility(View.GONE);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes at a quarter of the width and height (1/16 of the pixels);
		// decoding happens on the UI thread each time a row is bound.
		options.inSampleSize = 4;
		((ImageView) convertView.findViewById(R.id.image))
				.setImageBitmap(BitmapFactory.decodeFile(bucket.imageList.get(0), options));
		return convertView;
	}
}
