/*
 * Shows the images of one album folder in a grid for picking. The paths come from an intent extra,
 * and isCover chooses which shared RuntBimp path list receives the picks and what the limit is (5
 * covers or 9 images). Taps toggle a path in a local selection, and a new pick is refused once the
 * already chosen and newly selected paths reach the limit. The button appends the selection to the
 * shared list, sets RESULT_OK and closes.
 */
package com.example.testpic;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.mystore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册文件夹的图片：点选后“完成”加入已选图片（图片最多9张，封面最多5张）
 */
public class RuntImageGridActivity extends BaseActivity {
	/**
	 * Null when the extra is missing, in which case the grid is empty.
	 */
	private List<String> dataList;
	/**
	 * Picks made on this screen only; they reach the shared list on the button tap, and leaving
	 * any other way discards them.
	 */
	private final List<String> selected = new ArrayList<String>();
	private boolean isCover;
	private Button bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		setTitleBar(HIDE_RIGHT);
		dataList = (List<String>) getIntent().getSerializableExtra(RuntTestPicActivity.EXTRA_IMAGE_LIST);
		isCover = getIntent().getBooleanExtra("isCover", false);
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		final GridAdapter adapter = new GridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = dataList.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (chosen().size() + selected.size() < limit()) {
					selected.add(path);
				} else {
					Toast.makeText(RuntImageGridActivity.this, "最多选择" + limit() + "张图片", Toast.LENGTH_SHORT).show();
				}
				// The button counts only this screen's picks.
				bt.setText("完成(" + selected.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
		// bt is assigned before any grid tap can run the listener above, which uses it.
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks are appended in tap order; only the shared path list is changed here.
				chosen().addAll(selected);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	private List<String> chosen() {
		return isCover ? RuntBimp.drrCover : RuntBimp.drr;
	}

	private int limit() {
		return isCover ? 5 : 9;
	}

	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
				convertView = View.inflate(RuntImageGridActivity.this, R.layout.item_image_grid, null);
			}
			String path = dataList.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path, options));
			// The check mark and the overlay text are both shown only for selected paths.
			convertView.findViewById(R.id.isselected).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			convertView.findViewById(R.id.item_image_grid_text).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
