/*
 * Feeds a ListView with apply records held as maps, showing each row's shop image, name, phone,
 * status and formatted create time, and choosing which rows and buttons appear by comparing the
 * status text with the isDispose filter. Rows expand and collapse through the shared open and
 * isOpen pair, which getView reads and the click listeners write before calling
 * notifyDataSetChanged. The action buttons call disposePort with a value of 2 or 3, which posts
 * the apply id and token on a background thread. On a result of 1 it posts to the handler, which
 * collapses rows and calls setApplyPort to fetch the list again and set a new adapter on the same
 * ListView.
 */
package com.example.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dialog.RuntCustomProgressDialog;
import com.example.mystore.R;
import com.example.tool.ImageLoader;
import com.example.utils.GzwHttpUtils;
import com.example.utils.GzwParse;
import com.example.utils.GzwUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwApplyAdapter extends BaseAdapter{

	private Context context;
	private List<Map<String, Object>> data;
	/**
	 * Position of the expanded row; -1 until a row is clicked, so at first no row matches.
	 */
	private int open = -1;
	/**
	 * A row shows expanded only when this is true and open equals its position.
	 */
	private boolean isOpen = false;
	private ListView apply_lv;
	/**
	 * Built without a Looper argument, so it binds to the thread that constructs the adapter;
	 * Runnables posted from the worker threads run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Row filter. 1 shows only "申请中" rows, 2 only "审批通过" and 3 only "未审批通过"; any other value, such
	 * as 0, shows all three.
	 */
	private int isDispose;
	
	
	public GzwApplyAdapter(Context context,List<Map<String, Object>> data,ListView apply_lv,int isDispose){
		this.context = context;
		this.data = data;
		this.apply_lv = apply_lv;
		this.isDispose = isDispose;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// findViewById runs only when a row is first inflated; recycled rows get their cached
		// views back from the tag.
		ViewHodler vh ;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.gzw_distributor_item, null);
			vh.dis_item = (RelativeLayout) convertView.findViewById(R.id.dis_item);
			vh.down_layout = (LinearLayout) convertView.findViewById(R.id.dis_item_layout);
			vh.hide_layout = (RelativeLayout) convertView.findViewById(R.id.dis_layout);
			vh.up_view = (ImageView) convertView.findViewById(R.id.dis_item_view);
			vh.refuse = (Button) convertView.findViewById(R.id.red_ju);
			vh.cancel = (Button) convertView.findViewById(R.id.red_qx);
			vh.agree = (Button) convertView.findViewById(R.id.blue_ty);
			vh.recover = (Button) convertView.findViewById(R.id.blue_hf);
			vh.dis_item_img = (ImageView) convertView.findViewById(R.id.dis_item_img);
			vh.dis_item_name = (Button) convertView.findViewById(R.id.dis_item_name);
			vh.dis_item_phone = (TextView) convertView.findViewById(R.id.dis_item_phone);
			vh.dis_item_state = (TextView) convertView.findViewById(R.id.dis_item_state);
			vh.dis_item_time = (TextView) convertView.findViewById(R.id.dis_item_time);
			convertView.setTag(vh);
		}else {
			vh = (ViewHodler) convertView.getTag();
		}
		
		String str =  data.get(position).get("img_path").toString();
		// The view is tagged with its path and reset to the default cover before loading, so a
		// recycled row does not keep the previous row's picture while ImageLoader fetches this
		// one; an empty path clears the image.
		vh.dis_item_img.setTag(str);
		vh.dis_item_img.setImageResource(R.drawable.defaultcovers);
		ImageLoader mImageLoader = new ImageLoader();
		if(vh.dis_item_img.getTag()!=null&&vh.dis_item_img.getTag().equals(str)&& str!=null && !str.equals("")){
			mImageLoader.getBitmap(context, vh.dis_item_img, null, str, 0, false, false);
		}else {
			vh.dis_item_img.setImageDrawable(null);
		}
		
		vh.dis_item_name.setText(data.get(position).get("shop_name").toString());
		vh.dis_item_phone.setText(data.get(position).get("shop_phone").toString());
		String status = data.get(position).get("status").toString();
		vh.dis_item_state.setText(status);
		String time_date = data.get(position).get("create_time").toString();
		Log.i("时间戳", time_date);
		String time = GzwUtils.getDateToString(time_date);
		vh.dis_item_time.setText(time);
		
		Log.i("状态", status);
		if (status!= null&& !status.equals("")) {
			// Example: with isDispose 2, an approved row stays visible with only the cancel
			// button, which sends 3.
			if (status.equals("审批通过")) {
				if (isDispose == 1 || isDispose == 3) {
					vh.dis_item.setVisibility(View.GONE);
				}else {
					vh.dis_item.setVisibility(View.VISIBLE);
					vh.cancel.setVisibility(View.VISIBLE);
					vh.refuse.setVisibility(View.GONE);
					vh.agree.setVisibility(View.GONE);
					vh.recover.setVisibility(View.GONE);
				}
				
				
			}else if(status.equals("未审批通过")) {
				if (isDispose == 1 || isDispose == 2) {
					vh.dis_item.setVisibility(View.GONE);
				}else {
					vh.dis_item.setVisibility(View.VISIBLE);
					vh.recover.setVisibility(View.VISIBLE);
					vh.refuse.setVisibility(View.GONE);
					vh.agree.setVisibility(View.GONE);
					vh.cancel.setVisibility(View.GONE);
				}
				
			}else if(status.equals("申请中")) {
				if (isDispose == 2 || isDispose == 3) {
					vh.dis_item.setVisibility(View.GONE);
				}else {
					vh.dis_item.setVisibility(View.VISIBLE);
					vh.refuse.setVisibility(View.VISIBLE);
					vh.agree.setVisibility(View.VISIBLE);
					vh.cancel.setVisibility(View.GONE);
					vh.recover.setVisibility(View.GONE);
				}
				
			}
		}
		
		
		// Only one open index is kept, so only one row can be expanded; clicking row 4 sets open
		// to 4 and the refresh collapses any other row.
		if (isOpen&&open==position) {
			vh.up_view.setVisibility(View.VISIBLE);
			vh.down_layout.setVisibility(View.GONE);
			vh.hide_layout.setVisibility(View.VISIBLE);
		}else {
			vh.up_view.setVisibility(View.GONE);
			vh.down_layout.setVisibility(View.VISIBLE);
			vh.hide_layout.setVisibility(View.GONE);
		}
		
		vh.down_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position comes from the view's tag, not from getView's parameter, because
				// these listeners sit on recycled views; the tags are set at the end of getView.
				int position = Integer.parseInt(v.getTag().toString());
				isOpen = true;
		         open = position;     
		         notifyDataSetChanged();
			}
		});

		vh.up_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				// isOpen is set false, so no row matches even though open keeps the position.
				isOpen = false;
				open = position;  
				notifyDataSetChanged();
			}
		});
		
		vh.refuse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				// Refuse sends 3 and agree sends 2, the same values that cancel and recover send.
				disposePort(position, 3);
				
			}
		});
		
		vh.agree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				disposePort(position, 2);
				
			}
		});
		
		vh.cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				disposePort(position, 3);
				// This redraw runs at once, before the request returns; the reload comes later
				// from disposePort's success path.
				notifyDataSetChanged();
			}
		});
		
		vh.recover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				disposePort(position, 2);
				notifyDataSetChanged();
			}
		});
		
		// The tags are set on every call, recycled or not, so each listener reads the position of
		// the row it currently shows.
		vh.down_layout.setTag(position);
		vh.up_view.setTag(position);
		vh.refuse.setTag(position);
		vh.cancel.setTag(position);
		vh.agree.setTag(position);
		vh.recover.setTag(position);
		
		return convertView;
	}

	/*申请信息处理接口 */
	public void disposePort(final int position , final int tag){
		// The record's apply_id is sent as contractId together with the user token, and tag is
		// sent as the status.
		String apply_id = data.get(position).get("apply_id").toString();
		Log.i("apply_id", apply_id);
		final Map<String,String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		params.put("contractId", apply_id);
		params.put("status", tag+"");
		// The dialog is shown on the calling thread; the worker dismisses it on both the JSON and
		// the non-JSON branch.
		final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(context);
		dialog.setMessage("正在处理中···");
		dialog.show();
		new Thread(){
			public void run() {	
				String dispose_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=supply&a=dealRetailApply",params, "utf-8");
				Log.i("处理dispose_data", dispose_data+"");
				Looper.prepare();
				// A reply counts as JSON only if it starts with "{"; anything else gets the
				// network-check message.
				if (dispose_data.startsWith("{")) {
					dialog.dismiss();
					List<Map<String, Object>> data_str = GzwParse.parse(dispose_data);
					// The first parsed map carries result and msg, and result 1 means the server
					// accepted the change.
					int result = (Integer) data_str.get(0).get("result");
					String msg = (String) data_str.get(0).get("msg");
					if (result==1) {
						// The state change, reload and redraw are posted to the handler so they
						// run on its thread, not on this worker.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								isOpen = false;
								open = position; 
								setApplyPort();
								notifyDataSetChanged();
							}
						});
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}else {
					dialog.dismiss();
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}
	
	/**
	 * Requests the full apply list with only the token, then swaps in a new adapter built on the
	 * reply, keeping the same ListView and isDispose; this adapter's own list is not changed.
	 */
	private void setApplyPort(){
		final Map<String,String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		new Thread(){
			@Override
			public void run() {
				String dis_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=supply&a=retailApplyList",params, "utf-8");
				Log.i("重新获取dis_data",dis_data+"");
				Looper.prepare();
				if (dis_data.startsWith("{")) {
					// disApplyParse is used here, not parse, because this reply is the list, not
					// the result of a single action.
					final List<Map<String, Object>> applydata = GzwParse.disApplyParse(dis_data);
					int result = (Integer) applydata.get(0).get("result");
					String msg = (String) applydata.get(0).get("msg");
					if (result == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// The new adapter starts with open at -1 and isOpen false, so
								// every row appears collapsed.
								GzwApplyAdapter distributorAdapter = new GzwApplyAdapter(context, applydata,apply_lv,isDispose);
								apply_lv.setAdapter(distributorAdapter);
								notifyDataSetChanged();
							}
						});
					}else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(context, "请检查网络连接···", Toast.LENGTH_SHORT).show();
				}
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Caches one row's views so getView can rebind a recycled row without searching its layout
	 * again.
	 */
	class ViewHodler{
		RelativeLayout dis_item;
		LinearLayout down_layout;
		RelativeLayout hide_layout;
		ImageView up_view;
		
		ImageView dis_item_img;
		Button dis_item_name;
		TextView dis_item_phone;
		TextView dis_item_state;
		TextView dis_item_time;
		
		Button refuse;
		Button cancel;
		Button agree;
		Button recover;
		
	}
	
	
}
