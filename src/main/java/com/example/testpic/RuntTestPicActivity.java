/*
 * Lists the photo albums from RuntAlbumHelper in a grid; tapping an album opens
 * RuntImageGridActivity with that album's images under request code 103 and passes on the isCover
 * flag. Whether the flow is for the cover picks which shared list is watched: RuntBimp.drrCover or
 * RuntBimp.drr. That list's size is recorded on entry. When the grid screen returns, this screen
 * closes only if the size has changed.
 */
package com.example.testpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.base.BaseActivity;
import com.example.mystore.R;

import java.io.Serializable;
import java.util.List;

/**
 * 相册列表，点击相册后进入图片选择
 */
public class RuntTestPicActivity extends BaseActivity {
	private int count=0;	
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<RuntImageBucket> dataList;
	RuntAlbumHelper helper;
	public static Bitmap bimap ;
	GridView gridView;
	RuntImageBucketAdapter adapter;// 自定义的适配器
	
	
	private boolean isCover=false;//判断当前设置的图片是否是封面
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);		
		setTitleBar(HIDE_RIGHT);
		isCover=getIntent().getBooleanExtra("isCover", false);
		Log.i("isCover", isCover+" RuntTestPicActivity");
		helper = RuntAlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// Records the size of the watched list before any album opens, and onActivityResult
		// compares against it. For example, if drr holds 2 on entry and the grid screen adds one,
		// the size is 3, which is not 2, so this screen finishes.
		count=isCover?RuntBimp.drrCover.size():RuntBimp.drr.size();
		initData();
		initView();
	}

	private void initData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化view视图
	 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);

		adapter = new RuntImageBucketAdapter(RuntTestPicActivity.this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent(RuntTestPicActivity.this,
						RuntImageGridActivity.class);
				intent.putExtra(RuntTestPicActivity.EXTRA_IMAGE_LIST,
						(Serializable) dataList.get(position).imageList);
				intent.putExtra("title", "相册");
				// The flag is forwarded so the grid screen gets the same cover or non-cover mode
				// this screen was opened with.
				intent.putExtra("isCover", isCover);
				startActivityForResult(intent,103);
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("METHOD", String.format("RuntTestPicActivity requestCode%s, resultCode%s, data%s", requestCode,resultCode,data));
		switch (requestCode) {
		case 103:			
			Log.i("onActivityResult","RuntTestPicActivity drrCover:"+RuntBimp.drrCover.size()+" drr"+RuntBimp.drr.size());
			// resultCode and data are ignored; only the size change counts. Backing out with
			// nothing picked leaves the size equal, so the album list stays open for another
			// choice.
			if(isCover){
				if(RuntBimp.drrCover.size()!=count){
					finish();
				}					
			}else{
				if(RuntBimp.drr.size()!=count){
					finish();
				}	
			}
			break;
		default:
			break;
		}
	}
	
	

}
