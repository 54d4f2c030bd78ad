/*
 * Binds supplier goods rows (picture, name, purchase and suggested price, shop name, distribution
 * status) into a list and lets the user apply to distribute an item. getView fills recycled rows
 * through the ViewHodler tag and wires two clicks: the row opens the goods link in
 * RuntBrowserActivity, and the status button calls setApplyPort. setApplyPort posts the request on
 * a worker thread. A result of 1 reloads the list through canDisPort on the handler, and -6 sends
 * message 1 to the handler, which asks the supplier held in the shopId field for a contract. A
 * reply counts as JSON only when it starts with '{'.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class GzwSupAdapter extends BaseAdapter {
	  private Context context;
	  /**
	   * Row maps shared with the caller; each must hold every key that getView and setApplyPort
	   * read with toString, or a NullPointerException is thrown.
	   */
	  private List<Map<String, Object>> data;
	  /**
	   * Link built by the latest row click; each click overwrites it.
	   */
	  private String itemUrl;
	  /**
	   * The list this adapter feeds; canDisPort replaces its adapter with a new one over fresh
	   * data.
	   */
	  private ListView mydislv;
	  /**
	   * Set by setApplyPort and read later by the handler's message 1, so it holds the shop of
	   * whichever apply ran last when the message is handled.
	   */
	  private String shopId;
	public GzwSupAdapter(Context context,List<Map<String, Object>> data,ListView mydislv) {
		this.context=context;
		this.data=data;
		this.mydislv=mydislv;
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
		ViewHodler vh;
		// Inflate and look up child views only for a new row; recycled rows get them back from the
		// tag.
		if (convertView == null) {
			vh = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gzw_supply_item, null);
			
			vh.canDis_goods_item = (LinearLayout) convertView.findViewById(R.id.canDis_goods_item);  //每一项
			vh.sup_item_iv = (ImageView) convertView.findViewById(R.id.sup_item_iv); //头像
			vh.sup_item_but2 = (Button) convertView.findViewById(R.id.sup_item_but2);//申请按钮
			vh.sup_item_name = (Button) convertView.findViewById(R.id.sup_item_name);//名称
			vh.sup_purchase = (TextView) convertView.findViewById(R.id.sup_purchase);
			vh.sup_suggest = (TextView) convertView.findViewById(R.id.sup_suggest);
			vh.sup_name = (TextView) convertView.findViewById(R.id.sup_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHodler) convertView.getTag();
		}
		
		String url=data.get(position).get("itemPortrait").toString();
		vh.sup_item_iv.setTag(url); //绑定url
		// Reset to the default cover first so a recycled row does not keep the previous item's
		// picture while the new one loads.
		vh.sup_item_iv.setImageResource(R.drawable.defaultcovers);
		ImageLoader mImageLoader = new ImageLoader();
		// The tag was just set to url, so this passes only for a non-empty url; an empty one
		// clears the image instead.
		if (vh.sup_item_iv.getTag() != null && ((String)vh.sup_item_iv.getTag()).equals(url)
				&& url != null && !url.equals("")) {
			mImageLoader.getBitmap(context, vh.sup_item_iv, null, url, 0, false, false);
		} else {
			vh.sup_item_iv.setImageDrawable(null);
		}
		vh.sup_item_name.setText(data.get(position).get("itemName").toString());
		// Prices are shown as the server sends them, e.g. purchasePrice 12.5 becomes ￥12.5元.
		vh.sup_purchase.setText("￥"+data.get(position).get("purchasePrice").toString()+"元");
		vh.sup_suggest.setText("￥"+data.get(position).get("suggestPrice").toString()+"元");
		vh.sup_name.setText(data.get(position).get("shopName").toString());
		// Any status other than 5, 1 or 4, e.g. 3, falls to the last branch and shows a disabled
		// pending button; only 5 leaves the button clickable.
		String retailStatus = data.get(position).get("retailStatus").toString();
		  if (retailStatus.equals("5")) {   //申请分销
				vh.sup_item_but2.setBackgroundResource(R.drawable.blue_but1);
				vh.sup_item_but2.setText("申请分销");
				vh.sup_item_but2.setTextColor(0xffffffff);
				vh.sup_item_but2.setEnabled(true);
		  }else if (retailStatus.equals("1")) {   //1：通过    已分销
				vh.sup_item_but2.setBackgroundColor(0xffffffff);
				vh.sup_item_but2.setText("已分销");
				vh.sup_item_but2.setTextColor(0xffff0000);
				vh.sup_item_but2.setEnabled(false);	
		  }else if (retailStatus.equals("4")) {   //4：未通过     未审批通过
				vh.sup_item_but2.setBackgroundColor(0xffffffff);
				vh.sup_item_but2.setText("未审批通过");
				vh.sup_item_but2.setTextColor(0xffff0000);
				vh.sup_item_but2.setEnabled(false);			
		  }else {                                  //其他：申请中
				vh.sup_item_but2.setBackgroundColor(0xffffffff);
				vh.sup_item_but2.setText("申请中");
				vh.sup_item_but2.setTextColor(0xffff0000);
				vh.sup_item_but2.setEnabled(false);			
		  }
		   
	
		
		// The row index rides on the button's tag so the click reads it back from the clicked
		// view.
		vh.sup_item_but2.setTag(position);  //分销点击事件
		vh.sup_item_but2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString()); //点击事件的position
				setApplyPort(position);  //申请分销
				// Redraws at once; the row's status in data is unchanged until canDisPort brings
				// new rows.
				notifyDataSetChanged();
			}
		});
		
		vh.canDis_goods_item.setOnClickListener(new View.OnClickListener() {  //跳转商品详情

			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				String goods_url = data.get(position).get("itemUrl").toString();
			    if(goods_url==null || goods_url.equals("")){
			    	itemUrl="http://www.qq.com/";
			    	Toast.makeText(context, "获取不到链接", 0).show();
			    }else {
			    	//判断http是否存在
					if(goods_url.startsWith("http")){
					   itemUrl=goods_url;
					}else{
					   itemUrl="http://"+goods_url;
					}
				}
				Log.i("商品链接 itemUrl", itemUrl);
				Intent intent = new Intent(context,RuntBrowserActivity.class);
				intent.putExtra("url", itemUrl);
				intent.putExtra("title", "商品详情");
				context.startActivity(intent);
			}
		});
		// Set on every bind so a click reads the current row index even after the view is
		// recycled.
		vh.canDis_goods_item.setTag(position);
		
		return convertView;
	}
	
	public void setApplyPort(int position){   //申请分销
		String goods_id = data.get(position).get("goods_id").toString();
		//发起申请的时候做准备
		shopId = data.get(position).get("shopId").toString();
		Log.i("goods_id", goods_id.toString());
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		params.put("itemId", goods_id.toString());
		// The dialog is shown on the calling thread and dismissed from the worker once a reply
		// arrives.
		final RuntCustomProgressDialog loadingdialog=new RuntCustomProgressDialog(context);
		loadingdialog.setMessage("正在申请中···");
		loadingdialog.show();
		new Thread(){@Override
		public void run() {
			final String dis_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=retail&a=retailItem", params, "utf-8");
			// The worker needs a looper of its own so Toast.makeText can be called off the main
			// thread.
			Looper.prepare();
			// A reply not starting with '{' is treated as a network failure.
			if(dis_data.startsWith("{")){
				loadingdialog.dismiss();
				final List<Map<String, Object>> applyData = GzwParse.parse(dis_data);
		        // Only the first parsed map is read; result must be an Integer or the cast throws.
		        final int result = (Integer) applyData.get(0).get("result");
		        final String msg = (String) applyData.get(0).get("msg");
		        Log.i("result", String.valueOf(result));
				// On 1 the list is reloaded on the handler's thread; on -6 message 1 carries the
				// row index to the handler, which requests a contract with the shop in shopId; any
				// other code only shows the server's message.
				if(result==1){
					handler.post(new Runnable() {
						@Override
						public void run() {
							canDisPort();  //申请成功更新列表页面
							notifyDataSetChanged(); 
						}
					});
					Toast.makeText(context, msg, 0).show();
				}else if(result==(-6)){  //需要先向商户申请合作
					Message message = new Message();
					message.what = 1;    
			        message.arg1 = position;  
					handler.sendMessage(message);
				}else {
					Toast.makeText(context, msg, 0).show();
				}	
			}else{
				loadingdialog.dismiss();
				Toast.makeText(context, "请检查网络连接···", 0).show();
			}
			Looper.myLooper().quit();
			Looper.loop();
			
		}}.start();
		
	}

    /**
     * Created with the no-argument constructor, so messages and posted runnables run on the looper
     * of the thread that built the adapter.
     */
    private Handler handler=new Handler(){    //是否需要和商家确定
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int arg1 = msg.arg1;
				Log.i("返回值是-6", "访问到了supplyId" + shopId);
				// Sends the contract request with supplyId taken from the shopId field, then
				// toasts the server's message or a network notice from the worker thread.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("token", GzwUtils.getToken(context));
				params.put("supplyId", shopId);
				new Thread() {
					@Override
					public void run() {
						String dis_data = GzwHttpUtils
								.submitPostData(
										"https://www.shop-server.example/weshop/index.php?g=AppInterface&m=retail&a=applyContract",
										params, "utf-8");
						Log.i("申请合作返回的数据", dis_data);
						Looper.prepare();
						if (dis_data.startsWith("{")) {
							List<Map<String, Object>> applyData = GzwParse
									.parse(dis_data);
							int result = (Integer) applyData.get(0)
									.get("result");
							String msg = (String) applyData.get(0).get("msg");
							if (result == 1) {
								Toast.makeText(context, msg, 0).show();
							} else {
								Toast.makeText(context, msg, 0).show();
							}
						} else {
							Toast.makeText(context, "请检查网络连接···", 0)
									.show();
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
				break;

			default:
				break;
			}
		};
	};
    /**
     * Child views found once per inflated row and kept as that row's tag.
     */
    class ViewHodler {
    	LinearLayout canDis_goods_item;
    	ImageView sup_item_iv;
	    Button sup_item_but2;
	    Button sup_item_name;
				
		TextView sup_purchase;
		TextView sup_suggest;
		TextView sup_name;
		
	}

    /**
     * Fetches the supply list again with a null keyword, parses it with canDisParse, and on result
     * 1 installs a new adapter over the fresh rows in mydislv from the handler's thread; other
     * outcomes only toast.
     */
    public void canDisPort(){    //申请分销成功以后重新加载可分销商品
		final Map<String, String> params = new HashMap<String, String>();
		params.put("token", GzwUtils.getToken(context));
		params.put("keyword", null);
		new Thread(){@SuppressWarnings({ "unchecked" })
		@Override
		public void run() {
			final String sousuo_data = GzwHttpUtils.submitPostData("https://www.shop-server.example/weshop/index.php?g=AppInterface&m=retail&a=supplyItemList", params, "utf-8");
			Log.i("申请成功以后的数据", sousuo_data);
			Looper.prepare();
			if(sousuo_data.startsWith("{")){
				final List<Map<String, Object>> canDisdata = GzwParse.canDisParse(sousuo_data);
		        int result = (Integer) canDisdata.get(0).get("result");
		        String msg = (String) canDisdata.get(0).get("msg");
				if(result==1){
				    handler.post(new Runnable() {
						@Override
						public void run() {
							GzwSupAdapter sup_adapter = new GzwSupAdapter(context, canDisdata, mydislv);
							mydislv.setAdapter(sup_adapter);
							notifyDataSetChanged();
						}
					});
				}else {
					Toast.makeText(context, msg, 0).show();
				}	
			}else{
				Toast.makeText(context, "请检查网络连接···", 0).show();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}.start();
 }
}
