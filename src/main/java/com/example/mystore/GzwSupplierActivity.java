/*
 * Supplier application screen: the user picks license images, enters a phone number and a WeChat
 * id, and submits them as a multipart upload. Selected images live in static lists on RuntBimp:
 * drrCover holds paths, bmpCover the loaded bitmaps, filsCover the saved files, and maxCover
 * counts how many paths have been loaded. The adapter's loading thread turns each new path into a
 * bitmap and a file, then tells the grid to refresh. Both picker screens return through
 * onActivityResult, which starts loading again. A successful submit clears all four so the next
 * visit starts empty.
 */
package com.example.mystore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntCustomProgressDialog;
import com.example.testpic.RuntBimp;
import com.example.testpic.RuntFileUtils;
import com.example.testpic.RuntPhotoActivity;
import com.example.testpic.RuntTestPicActivity;
import com.example.tool.RuntHTTPApi;
import com.example.tool.RuntToolBitmap;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwSupplierActivity extends BaseActivity {


	private GridView supplier_layout;

	private GzwGridAdapter gridAdapter;

	private Button sup_but;

	private EditText sup_phone,sup_WeChat;

	private String phone,weixin;

	/**
	 * Request codes for the preview and album screens; onActivityResult reacts to both in the same
	 * way.
	 */
	private final int RESULT_PHOTO_COVER = 105;
	private final int RESULT_ALBUM_COVER = 106;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_supplier);
		setTitleBar(HIDE_RIGHT);

		supplier_layout=(GridView) findViewById(R.id.supplier_layout);
		sup_but=(Button) findViewById(R.id.sup_but);

		sup_phone=(EditText) findViewById(R.id.sup_phone);
		sup_WeChat=(EditText) findViewById(R.id.sup_WeChat);


		//去除GridView点击时的选中背景
		supplier_layout.setSelector(new ColorDrawable(Color.TRANSPARENT)); 

		gridAdapter = new GzwGridAdapter(this);
		supplier_layout.setAdapter(gridAdapter);
		// Loading starts at once, so any paths already in drrCover that have not been loaded yet
		// are shown.
		gridAdapter.update();

		supplier_layout.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cell at index bmpCover.size() is the add button and opens the album; any
				// smaller index previews that image. Example: with 2 bitmaps, positions 0 and 1
				// are images and position 2 adds more.
				if(position == RuntBimp.bmpCover.size()){
					Intent intent = new Intent(mContext,RuntTestPicActivity.class);
					intent.putExtra("title", "相册");
					intent.putExtra("isCover", true);
					startActivityForResult(intent,RESULT_ALBUM_COVER);
				}else{
					Intent intent = new Intent(mContext,RuntPhotoActivity.class);
					intent.putExtra("ID", position);
					intent.putExtra("isCover", true);
					startActivityForResult(intent,RESULT_PHOTO_COVER);
				}

			}

		});

		sup_but.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				
				phone=sup_phone.getText().toString();
				weixin=sup_WeChat.getText().toString();

				final Map<String,Object> params=new HashMap<String, Object>();
				
				// At least one selected path in drrCover is required before the fields are even
				// checked.
				if(RuntBimp.drrCover.size() != 0){
					if(phone.equals("") || weixin.equals("") || phone == null || weixin == null){

						Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
					}else{
						if(GzwUtils.isMobileNum(phone)){
							
							params.put("token", GzwUtils.getToken(mContext));
							params.put("weChat", weixin);
							params.put("shopServicePhone",phone);

							// The map holds Object values so that the list of saved image files
							// can be sent under "licenseImage" next to the text fields.
							params.put("licenseImage", RuntBimp.filsCover);	
							
							final RuntCustomProgressDialog dialog=new RuntCustomProgressDialog(mContext);
							dialog.setMessage("正在申请中···");
							dialog.show();

							new Thread(){
								public void run(){
									// Only the query part of the interface address is passed; a
									// null or empty map is treated as a network failure.
									Map<String,Object> isSup_data=RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=supply&a=applyForSupply", params);
									Log.i("isSup_data文件数据", String.valueOf(isSup_data));
									// 子线程中显示Toast需要Looper
									Looper.prepare();

									if(isSup_data!=null && !isSup_data.isEmpty()){
										dialog.dismiss();
										// The response map's string form is parsed again to get
										// "result", "status" and "msg".
										List<Map<String,Object>>  data=GzwParse.isSupParse(isSup_data.toString());

										int result=(Integer) data.get(0).get("result");
										String status=(String) data.get(0).get("status");
										String msg=(String) data.get(0).get("msg");

										Log.i("status", status);
										Log.i("msg", msg);
										Log.i("result", String.valueOf(result));
										if(result==1){
											
											GzwSupplierActivity.this.finish();
											
											Toast.makeText(mContext, status, Toast.LENGTH_SHORT).show();
											
											// Resetting the lists and maxCover to 0 means the next
											// application starts with an empty grid and loading
											// begins from index 0.
											RuntBimp.filsCover.clear();
											RuntBimp.filsImgs.clear();
											RuntBimp.bmpCover.clear();
											RuntBimp.drrCover.clear();
											RuntBimp.maxCover = 0;
										}else{
											Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
										}
									}else{
										dialog.dismiss();
										Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
									}

									Looper.myLooper().quit();
									Looper.loop();
								}
							}.start();
							
						}else{
							Toast.makeText(mContext, "手机号码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
						}

					}
					

				}else{
					Toast.makeText(mContext, "至少上传一张图片", Toast.LENGTH_SHORT).show();
				}
							}

		});

	}


	/**
	 * Serves one cell per loaded bitmap in RuntBimp.bmpCover, plus a trailing add cell.
	 */
	class GzwGridAdapter extends BaseAdapter{


		private LayoutInflater inflater;

		private int selectedPosition = -1;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update(){
			loading();
		}

		public int getCount() {
			// One more than the number of bitmaps, for the add cell.
			return (RuntBimp.bmpCover.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position){
			selectedPosition = position;
		}

		public int getSelectedPosition(){
			return selectedPosition;
		}

		public GzwGridAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}

		@SuppressLint({ "HandlerLeak", "NewApi" })
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated cells are reused, and their ImageView is kept in a ViewHolder tag to avoid
			// repeated lookups.
			if(convertView == null){

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);

			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(position ==RuntBimp.bmpCover.size()){
				holder.image.setBackground(getResources().getDrawable(R.drawable.runt_img_add));
				Log.i("Runt", "position:"+position+" RuntBimp.bmpCover.size:"+RuntBimp.bmpCover.size()+" true");
				// With five bitmaps loaded, the add cell at index 5 is hidden, so no more images
				// can be picked from the grid.
				if(position == 5){
					holder.image.setVisibility(View.GONE);
				}
			}else{
				// Each thumbnail is cropped to a centre square using a size argument of 100 and
				// then given rounded corners.
				holder.image.setBackground(new BitmapDrawable(RuntToolBitmap.toRoundCorner(RuntToolBitmap.centerSquareScaleBitmap(RuntBimp.bmpCover.get(position),100))));
				Log.i("Runt", "position:"+position+" RuntBimp.bmpCover.size:"+RuntBimp.bmpCover.size());
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * The adapter is created in onCreate, so this handler runs on the UI thread, where message
		 * 1 refreshes the grid.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					gridAdapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public void loading(){
			new Thread(new Runnable() {
				public void run() {
					// Loads paths from index maxCover onward until maxCover equals
					// drrCover.size(), sending a refresh after each one and once more at the end.
					// Example: with 3 paths and maxCover at 1, indices 1 and 2 are loaded,
					// maxCover reaches 3, and the loop ends.
					while (true) {
						if (RuntBimp.maxCover == RuntBimp.drrCover.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						}

						try {
							String path = RuntBimp.drrCover.get(RuntBimp. maxCover);
							System.out.println(path);

							Bitmap bm = RuntBimp.revitionImageSize(path);
							RuntBimp.bmpCover.add(bm);
							// The base name lies between the last "/" and the last "."; for
							// example, "/sdcard/a/img01.jpg" gives "img01".
							String newStr = path.substring(
									path.lastIndexOf("/") + 1,
									path.lastIndexOf("."));
							File tempf = RuntFileUtils.saveBitmap(bm,"" + newStr);
							Log.i("Runt", "tempf:"+tempf);
							// tempf is only logged; the file added to filsCover comes from a
							// second saveBitmap call that uses the same name.
							RuntBimp.filsCover.add(RuntFileUtils.saveBitmap(bm,"" + newStr));
							RuntBimp. maxCover ++;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);

						} catch (IOException e) {
							e.printStackTrace();
							// maxCover is not advanced here, so on the next pass the same index
							// now holds the following path.
							RuntBimp.drrCover.remove(RuntBimp.maxCover);// 读不出的图片从drrCover去掉，不再重试
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Either picker may have added paths to drrCover, so update loads any that come after maxCover
	 * and refreshes the grid.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("METHOD",String.format("requestCode%s, resultCode%s, data%s", requestCode,resultCode, data));
		switch (requestCode) {

		case RESULT_PHOTO_COVER:
			gridAdapter.update();
			break;
		case RESULT_ALBUM_COVER:
			gridAdapter.update();
			break;
		}

	};

}
