/*
 * Binds a list of supplier goods rows, each a map of string keys to values, into a ListView and
 * lets the user set prices, publish, cancel publishing and open a product page. getView fills a
 * recycled row from its map and shows or hides the row by comparing its itemType with the
 * isReleased list mode. It tags every clickable view and price field with the row position, so
 * listeners and MyTextWatcher find the current row when the event happens. Typed prices go into
 * the row map, and the confirm and cancel buttons post to the server from a worker thread. On
 * result 1 they call setDisPort, which reloads the list and installs a fresh adapter on the same
 * ListView.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.mystore.R;
import com.example.mystore.RuntBrowserActivity;
import com.example.tool.ImageLoader;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> mData;
	/**
	 * Holder of the row currently being bound; getView reassigns it on every call, so it only
	 * describes the row inside that call.
	 */
	private ViewHodler vh;
	/**
	 * Position of the row whose price panel (goods_layout1) was last toggled, -1 before any
	 * toggle; while isOpen is true only that row shows the panel.
	 */
	private int open = -1;
	private boolean isOpen = false;
	/**
	 * Recreated empty on every getView call and filled by MyTextWatcher; the confirm button builds
	 * its own map from the row data instead of reading this one.
	 */
	private Map<String, String> params;
	private ListView apply_lv;
	private String url;
	private String group_id;// 用户分组id
	private final String PURPRICE = "purchasePrice";// 采购价格
	private final String PUR_SUG_PRICE = "suggestPrice";// 采购参考价格
	private final String PUR_PRICE_QJ1 = "salePriceMin";// 采购参考价格区间1
	private final String PUR_PRICE_QJ2 = "salePriceMax";// 采购参考价格区间2
	private String itemUrl;//商品链接
	/**
	 * Created without a Looper argument, so it posts to the thread that constructed the adapter;
	 * the worker threads use it to touch views and call notifyDataSetChanged there.
	 */
	private Handler handler = new Handler();
	/**
	 * Rows whose itemType does not match this mode stay in the data but are bound with goods_item
	 * GONE, so getCount still counts them.
	 */
	private int isReleased;//传过来的是否是未发布列表（1:是 2：否）

	public GzwGoodsAdapter(Context context, List<Map<String, Object>> data,
			ListView apply_lv, String group_id, int isReleased) {
		this.context = context;
		this.mData = data;
		this.apply_lv = apply_lv;
		this.group_id = group_id;
		this.isReleased = isReleased;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Inflate and look up views only for a brand-new row; a recycled convertView already
		// carries its holder in its tag.
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_goods_item, null);
			vh.goods_item = (RelativeLayout) convertView.findViewById(R.id.goods_item);
			vh.goods_name = (Button) convertView.findViewById(R.id.goods_name);
			vh.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			vh.goods_tv1 = (TextView) convertView.findViewById(R.id.goods_tv1);
			vh.goods_tv2 = (TextView) convertView.findViewById(R.id.goods_tv2);
			vh.goods_tv3 = (TextView) convertView.findViewById(R.id.goods_tv3);
			vh.goods_tv4 = (TextView) convertView.findViewById(R.id.goods_tv4);
			vh.goods_price = (EditText) convertView
					.findViewById(R.id.goods_price);
			vh.goods_sug_price = (EditText) convertView.findViewById(R.id.goods_sug_price);
			vh.goods_price_qj1 = (EditText) convertView.findViewById(R.id.goods_price_qj1);
			vh.goods_price_qj2 = (EditText) convertView.findViewById(R.id.goods_price_qj2);
			vh.goods_layout1 = (LinearLayout) convertView.findViewById(R.id.goods_layout1);
			vh.goods_release = (Button) convertView
					.findViewById(R.id.goods_release);
			vh.goods_cancel = (Button) convertView
					.findViewById(R.id.goods_cancel);

			vh.goods_qd = (Button) convertView.findViewById(R.id.goods_qd);
			vh.goods_qx = (Button) convertView.findViewById(R.id.goods_qx);
			vh.goods_iv = (ImageView) convertView.findViewById(R.id.goods_iv);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		//根据ImageView的tag对象获取ImageView对象，并把拿到的图片设置到goods_img中去
		url = mData.get(position)
				.get("itemPortrait").toString();
		// The image view is tagged with its URL and reset to the placeholder before loading, so a
		// recycled row does not keep the previous item's picture; findViewWithTag then locates the
		// view again by that same URL for the loader.
		vh.goods_img.setTag(url);
		              
		vh.goods_img.setImageResource(R.drawable.defaultcovers);
	    if(url != null && !url.equals("")){  // 预防页面滑动发生错位
	      ImageView goods_img = (ImageView)convertView.findViewWithTag(url);  
	      ImageLoader mImageLoader = new ImageLoader();
	      if(goods_img!=null){
	    	  mImageLoader.getBitmap(context,goods_img, null ,url, 0, false, false );
	      }
	    }else{
	    	vh.goods_img.setImageResource(R.drawable.defaultcovers);
	    }

		vh.goods_name.setText(mData.get(position)
				.get("itemName").toString());
		// For example an itemPrice of 12.5 is shown as ￥12.5元.
		vh.goods_tv1.setText("￥" + mData.get(position)
				.get("itemPrice").toString()
				+ "元");
		vh.goods_tv3.setText(mData.get(position)
				.get("itemStore").toString());

		// itemType "2" means published and any other value is treated as pending; each branch
		// hides the row when it does not belong to the current isReleased list, otherwise it sets
		// the status text and the release button's look.
		if (mData.get(position)
				.get("itemType").toString().equals("2")) {// 已发布
			if(isReleased == 1){//未发布列表
				vh.goods_item.setVisibility(View.GONE);
			}else{//已发布列表
				vh.goods_item.setVisibility(View.VISIBLE);
				vh.goods_cancel.setVisibility(View.VISIBLE);
				String purchasePrice = mData.get(position)
						.get("purchasePrice").toString();
				vh.goods_tv2.setText("￥" + purchasePrice + "元");
				vh.goods_tv4.setText("已发布");
				vh.goods_release.setBackgroundResource(R.drawable.blue_but1);
				// On published rows the release button becomes the edit-price entry point and
				// still opens the price panel through the same listener below.
				vh.goods_release.setText("修改价格");
				vh.goods_release.setTextColor(0xffffffff);
			}
		} else {// 待发布
			if(isReleased == 2){
				vh.goods_item.setVisibility(View.GONE);
			}else{
				vh.goods_item.setVisibility(View.VISIBLE);
				vh.goods_cancel.setVisibility(View.GONE);
				vh.goods_tv2.setText("");
				vh.goods_tv4.setText("未发布");
				vh.goods_release.setText("");
				vh.goods_release.setBackgroundResource(R.drawable.sup_but);
			}
		}
		// Hide the panel first so a recycled view never inherits an open panel; it is shown again
		// only for the row equal to open while isOpen is true, so at most one row shows it.
		vh.goods_layout1.setVisibility(View.GONE);
		if (isOpen && open == position) {
			vh.goods_layout1.setVisibility(View.VISIBLE);
		} else if (!isOpen && open == position) {
			vh.goods_layout1.setVisibility(View.GONE);
		}

		vh.goods_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row comes from the view's tag, set at the end of getView, not from the
				// captured position; goods_iv and goods_qx both close the panel this way.
				int position = Integer.parseInt(v.getTag().toString());
				isOpen = false;
				open = position;
				notifyDataSetChanged();
			}
		});
		vh.goods_qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				isOpen = false;
				open = position;
				notifyDataSetChanged();
			}
		});
		// Tags are set before the watchers are attached so afterTextChanged can map an edit back
		// to this row.
		vh.goods_price.setTag(position);
		vh.goods_sug_price.setTag(position);
		vh.goods_price_qj1.setTag(position);
		vh.goods_price_qj2.setTag(position);
		
		params = new HashMap<String, String>();
		// Watchers are attached only while the row has no suggestPrice; once the user types one,
		// MyTextWatcher stores it in the row map and later binds of that row attach no more
		// watchers.
		if(mData.get(position).get("suggestPrice")==null){
			vh.goods_price.addTextChangedListener(new MyTextWatcher(vh.goods_price, PURPRICE));
			vh.goods_sug_price.addTextChangedListener(new MyTextWatcher(vh.goods_sug_price, PUR_SUG_PRICE));
			vh.goods_price_qj1.addTextChangedListener(new MyTextWatcher(vh.goods_price_qj1, PUR_PRICE_QJ1));
			vh.goods_price_qj2.addTextChangedListener(new MyTextWatcher(vh.goods_price_qj2, PUR_PRICE_QJ2));
		}
		
		vh.goods_qd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Final because the Runnable posted on success reuses it to set open.
				final int position = Integer.parseInt(v.getTag().toString());
				String goods_id = mData.get(position).get("goods_id")
						.toString();
				// 本行输入的价格（MyTextWatcher存于mData），不用每次绑定都重建的共用params
				final Map<String, String> params = new HashMap<String, String>();
				// Only prices already stored in the row map are sent; a field never filled adds
				// nothing, and a field cleared to empty still sends its last non-empty value.
				for (String key : new String[] { PURPRICE, PUR_SUG_PRICE, PUR_PRICE_QJ1, PUR_PRICE_QJ2 }) {
					if (mData.get(position).get(key) != null) {
						params.put(key, mData.get(position).get(key).toString());
					}
				}
				params.put("token", GzwUtils.getToken(context));
				params.put("itemId", goods_id);
				params.put("groupId", group_id);
				
				// 网络请求
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
						context);
				dialog.setMessage("正在发布中···");
				dialog.show();
				// The POST runs off the UI thread; Looper.prepare gives this worker thread a
				// Looper so the Toast calls below can be made from it.
				new Thread(){
					public void run() {
						String release_data = GzwHttpUtils.submitPostData("https://api.example/weshop/index.php?g=AppInterface&m=supply&a=setSupplyItem",
								params, "utf-8");
						Log.i("发布商品返回数据",release_data);
						Looper.prepare();
						// Any response that does not start with '{' is treated as a network
						// failure and is not parsed.
						if (release_data.startsWith("{")) {
							dialog.dismiss();
							List<Map<String, Object>> data_str = GzwParse
									.parse(release_data);
							// The parser's first map carries the server's result code and message;
							// result 1 means success.
							int result = (Integer) data_str.get(0).get(
									"result");
							final String msg = (String) data_str.get(0).get("msg");
							if (result == 1) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										isOpen = false;
										open = position;
										// On success the panel is closed and the whole list is
										// fetched again, so the row shows its new published state
										// and price.
										setDisPort();
										notifyDataSetChanged();
									}
								});
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						} else {
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接···",
									Toast.LENGTH_SHORT).show();
						}
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
			}
		});

		// Opens the price panel for this row; reached from pending rows and from the edit-price
		// button on published rows alike.
		vh.goods_release.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				isOpen = true;
				open = position;
				notifyDataSetChanged();
			}
		});
		// Sends only the token and the item id to cancel publishing; on result 1 the list is
		// fetched again, but open and isOpen are left as they were.
		vh.goods_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final int position = Integer.parseInt(v.getTag().toString());
				String goods_id = mData.get(position).get("goods_id").toString();
				//网络请求数据
				final Map<String,String> params = new HashMap<String,String>();
				params.put("token", GzwUtils.getToken(context));
				params.put("itemId", goods_id);
				
				// 网络请求
				final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(
						context);
				dialog.setMessage("正在取消发布···");
				dialog.show();
				new Thread(){
					public void run() {
						String cancel_data = GzwHttpUtils.submitPostData("https://api.example/weshop/index.php?g=AppInterface&m=supply&a=cancelReleaseItem",
								params, "utf-8");
						Log.i("取消发布商品返回数据",cancel_data);
						Looper.prepare();
						if (cancel_data.startsWith("{")) {
							dialog.dismiss();
							List<Map<String, Object>> data_str = GzwParse
									.parse(cancel_data);
							int result = (Integer) data_str.get(0).get(
									"result");
							final String msg = (String) data_str.get(0).get("msg");
							if (result == 1) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										setDisPort();
										notifyDataSetChanged();
									}
								});
								Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						} else {
							dialog.dismiss();
							Toast.makeText(context, "请检查网络连接···",
									Toast.LENGTH_SHORT).show();
						}
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
			}
		});
		
		vh.goods_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				String goods_url = mData.get(position).get("itemUrl").toString();
				if(goods_url!=null && !goods_url.equals("")){
					if(goods_url.startsWith("http")){
						itemUrl = goods_url;
					}else{
						itemUrl = "http://"+goods_url;
					}
				}else{
					// An empty itemUrl falls back to a fixed page plus a toast, so the browser
					// activity is still started.
					itemUrl = "http://www.qq.com/";
					Toast.makeText(context, "获取不到链接", Toast.LENGTH_SHORT).show();
				}
				Log.i("商品链接 itemUrl", itemUrl);
				Intent intent = new Intent(context,RuntBrowserActivity.class);
				intent.putExtra("url", itemUrl);
				intent.putExtra("title", "商品详情");
				context.startActivity(intent);
			}
		});
		
		// Position tags are refreshed on every bind, after the listeners are set, so a recycled
		// row's buttons act on the row it now shows.
		vh.goods_item.setTag(position);
		vh.goods_cancel.setTag(position);
		vh.goods_qd.setTag(position);
		vh.goods_qx.setTag(position);
		vh.goods_release.setTag(position);
		vh.goods_iv.setTag(position);
		return convertView;
	}

	/**
	 * Copies each non-empty edit of one price field into the row map under editType, using the row
	 * position stored in the EditText tag, and also into the shared params map. Empty text is
	 * ignored, so clearing a field keeps the previous value in the map.
	 */
	class MyTextWatcher implements TextWatcher {
		private EditText editText;
		private String editType;
		public MyTextWatcher(EditText editText, String editType) {
			this.editText = editText;
			this.editType = editType;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if (s != null && !"".equals(s.toString())) {
				//把位置信息保存到mData中去
				int position = (Integer) editText.getTag();
				mData.get(position).put(editType,s.toString());
				
					params.put(editType, s.toString());
				Log.i("输入后的params", editType + "=" + s.toString());
			}
		}
	}
	
	
	//重新获取供货商商品列表并刷新
	public void setDisPort() {
		// Fetches the supplier item list with only the token, then on the UI thread replaces this
		// adapter on apply_lv with a new one built from the fresh data, keeping the same group_id
		// and isReleased mode.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		new Thread(){
			public void run() {
				String dis_str = GzwHttpUtils.submitPostData("https://api.example/weshop/index.php?g=AppInterface&m=supply&a=supplyItemList", params, "utf-8");
				Log.i("设置价格后的数据：",dis_str);
				Looper.prepare();
				if (dis_str.startsWith("{")) {
					// disGoodsParse is used here instead of parse; its first map holds result and
					// msg, and the same list is passed as data to the new adapter.
					final List<Map<String, Object>> dis_data = GzwParse.disGoodsParse(dis_str);
					final int result = (Integer) dis_data.get(0).get(
							"result");
					
					final String msg = (String) dis_data.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								GzwGoodsAdapter goodsAdapter = new GzwGoodsAdapter(
										context, dis_data,apply_lv,group_id, isReleased);
								apply_lv.setAdapter(goodsAdapter);
								notifyDataSetChanged();
							}
						});
					} else {
						Toast.makeText(context, msg,
								Toast.LENGTH_SHORT).show();
						
					}
				} else {
					Toast.makeText(context, "请检查网络连接···",
							Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	
	/**
	 * Caches a row's views so recycled rows skip findViewById; stored as the convertView tag.
	 */
	class ViewHodler {
		RelativeLayout goods_item;
		ImageView goods_img, goods_iv;
		TextView goods_tv1, goods_tv2, goods_tv3, goods_tv4;
		LinearLayout goods_layout1;
		EditText goods_price, goods_sug_price, goods_price_qj1, goods_price_qj2;
		Button goods_release, goods_cancel;
		Button goods_qd, goods_qx, goods_name;
	}

}
