/*
 * Pages through the already chosen bitmaps, starting at the "ID" extra, with isCover choosing the
 * cover lists or the image lists of RuntBimp. Delete removes the current index from the bitmap,
 * path and file lists, lowers the matching counter and refreshes the pager. The screen closes with
 * RESULT_OK when no bitmaps remain or when the exit or confirm button is tapped.
 */
package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.base.BaseActivity;
import com.example.mystore.R;

import java.io.File;
import java.util.List;

/**
 * 预览已选的图片，可删除当前一张（ID为起始位置，isCover为封面）
 */
public class RuntPhotoActivity extends BaseActivity {
	private ViewPager pager;
	private boolean isCover;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		isCover = getIntent().getBooleanExtra("isCover", false);
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new PhotoAdapter());
		// ViewPager clamps a start index that is out of range.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
	}

	private List<Bitmap> bitmaps() {
		return isCover ? RuntBimp.bmpCover : RuntBimp.bmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_del:
			int index = pager.getCurrentItem();
			// Guards against an empty list, where the current item is 0 but there is nothing to
			// remove.
			if (index < bitmaps().size()) {
				bitmaps().remove(index);
				List<String> paths = isCover ? RuntBimp.drrCover : RuntBimp.drr;
				List<File> files = isCover ? RuntBimp.filsCover : RuntBimp.filsImgs;
				// The path and file lists are trimmed at the same index only when they are long
				// enough, so they stay aligned with the bitmaps by position.
				if (index < paths.size()) paths.remove(index);
				if (index < files.size()) files.remove(index);
				if (isCover) RuntBimp.maxCover--; else RuntBimp.max--;
				pager.getAdapter().notifyDataSetChanged();
			}
			// Also closes the screen when there was nothing to show in the first place.
			if (bitmaps().isEmpty()) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.photo_bt_exit:
		case R.id.photo_bt_enter:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			super.onClick(v);
		}
	}

	class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return bitmaps().size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page after a delete, so the following
			// bitmaps move into the freed positions.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(RuntPhotoActivity.this);
			// Reads the shared list directly on each call, so it always reflects the latest
			// deletions.
			image.setImageBitmap(bitmaps().get(position));
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
