/*
 * Binds income and withdrawal records into a list, one row per map, showing picture, item name,
 * amount, status, order id and formatted time. Each row's outer layout is tagged with its position
 * and, when clicked, opens a details screen chosen by the record's inOutType.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mystore.GzwDepositDetailsActivity;
import com.example.mystore.GzwRecordDetailsActivity;
import com.example.mystore.R;
import com.example.tool.ImageLoader;
import com.example.utils.GzwUtils;

import java.util.List;
import java.util.Map;

public class GzwIncomeRecordAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data;
	private Handler handler = new Handler();

	public GzwIncomeRecordAdapter(Context context, List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Local holder, either new with freshly looked-up views or taken from a recycled row's
		// tag.
		ViewHodler vh = null;
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.gzw_income_record_item, null);
			vh.income_details_all = (RelativeLayout) convertView.findViewById(R.id.income_details_all);
			vh.income_record_img = (ImageView) convertView.findViewById(R.id.income_record_img);
			vh.income_record_name = (TextView) convertView.findViewById(R.id.income_record_name);
			vh.income_record_money = (TextView) convertView.findViewById(R.id.income_record_money);
			vh.income_record_time = (TextView) convertView.findViewById(R.id.income_record_time);
			vh.income_record_status = (TextView) convertView.findViewById(R.id.income_record_status);
			vh.income_record_id = (TextView) convertView.findViewById(R.id.income_record_id);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}

		//根据ImageView的tag对象获取ImageView对象，并把拿到的图片设置到income_record_img中去
		String url = data.get(position).get("itemPortrait").toString();
		// The image view is tagged with its URL and reset to the placeholder before loading, so a
		// recycled row never keeps an older record's picture; findViewWithTag finds it again by
		// that URL for the loader.
		vh.income_record_img.setTag(url);
		
		vh.income_record_img.setImageResource(R.drawable.defaultcovers);
	   if(url != null && !url.equals("")){  // 预防页面滑动发生错位
	      ImageView goods_img = (ImageView)convertView.findViewWithTag(url);  
	      ImageLoader mImageLoader = new ImageLoader();
	      if(goods_img!=null){
	    	  mImageLoader.getBitmap(context,goods_img, null ,url, 0, false, false );
	      }
	     }else{
	    	 vh.income_record_img.setImageResource(R.drawable.defaultcovers);
	     }
		
		vh.income_record_id.setText(data.get(position).get("orderId").toString());
		vh.income_record_name.setText(data.get(position).get("itemName").toString());
		// The amount sits between the currency sign and 元, e.g. a money value of 30 becomes ￥30元.
		vh.income_record_money.setText("￥"+data.get(position).get("money").toString()+"元");
		vh.income_record_status.setText(data.get(position).get("status").toString());
		String record_time = data.get(position).get("createTime").toString();
		Log.i("获取的时间", record_time);
		String time = "";
		// If createTime cannot be converted, the exception is swallowed and the time text stays
		// empty, so the row is still shown.
		try {
			time = GzwUtils.getDateToString(record_time);
		} catch (Exception e) {
		}
		vh.income_record_time.setText(time);
		
		vh.income_details_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The record is read through the tag set at the end of getView, so a recycled row
				// opens the record it currently shows.
				int position = Integer.parseInt(v.getTag().toString());
				final String bankAccountId = data.get(position).get("record_id").toString();
				final String inOutType = data.get(position).get("inOutType").toString();
				Log.i("记录类型", inOutType);
				// Withdrawal records open the deposit details screen and every other type opens
				// the record details screen; both receive record_id under the key bankAccountId.
				if(inOutType.equals("提现")){//该记录为提现类型
					Intent intent = new Intent(context,GzwDepositDetailsActivity.class);
					intent.putExtra("bankAccountId", bankAccountId);
					intent.putExtra("title", "提现详情");
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,GzwRecordDetailsActivity.class);
					intent.putExtra("bankAccountId", bankAccountId);
					intent.putExtra("title", "收入详情");
					context.startActivity(intent);
				}
			}
		});
		
		// Set on every bind, after the listener, to keep the tag in step with view recycling.
		vh.income_details_all.setTag(position);
		return convertView;
	}

	/**
	 * Caches the row's views; kept in the convertView tag.
	 */
	class ViewHodler {

		RelativeLayout income_details_all;
		ImageView income_record_img;
		TextView income_record_name, income_record_money, income_record_status, income_record_time, income_record_id;

	}
}
