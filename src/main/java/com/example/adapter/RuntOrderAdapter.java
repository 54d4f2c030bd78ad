/*
 * Fills the order rows of one order tab from the shared RuntMyOrdersActivity.mData, with the tab
 * index orderState picking the list. Count and items are read from mData on each call, so the
 * ListView shows whatever list the activity holds at that index. getView binds text and the
 * thumbnail through a recycled RuntOrderHolder and shows merchant-only buttons when the order's
 * shopId equals BaseActivity.uid. It gives every button the same click listener plus a tag map
 * that identifies the row and tab.
 */
package com.example.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.base.BaseActivity;
import com.example.holder.RuntOrderHolder;
import com.example.mystore.R;
import com.example.mystore.RuntMyOrdersActivity;
import com.example.tool.RuntImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表的适配器，根据订单状态显示对应的订单内容
 * 
 */
public class RuntOrderAdapter extends BaseAdapter {
	/**
	 * Keys into each order map; some names share one key: ORDER_COLOR and ORDER_TYPE_NAME both
	 * read itemCatalog, ORDER_COUNT and ORDER_ALLCOUNT read item_num, ORDER_EXPRE_PATH and
	 * ORDER_DETAIL read orderDetailUrl.
	 */
	private final String ORDER_ID = "id",
			ORDER_IMG = "item_thumb",
			ORDER_SHOP_IMG = "shopPortrait",
			ORDER_GOOD_NAME = "itemName",
			ORDER_COLOR = "itemCatalog",
			ORDER_SIZE = "orderSold",
			ORDER_COUNT = "item_num",
			ORDER_TYPE_NAME = "itemCatalog",
			ORDER_ALLCOUNT = "item_num",
			ORDER_PAY = "realPrice",
			ORDER_EXPRE_PRICE = "carriage",
			ORDER_EXPRE_PATH = "orderDetailUrl",
			ORDER_DETAIL = "orderDetailUrl",
			ORDER_STATE = "status",
			ORDER_TIME = "time",
			ORDER_STORE_NAME = "shopName";

	private final LayoutInflater mInflater;
	private RuntImageLoader imageLoader;
	/**
	 * One listener shared by every button of every row; it tells them apart by the clicked view
	 * and its tag map.
	 */
	private View.OnClickListener itemclick;
	private Context mContext;
	/**
	 * Tab titles from R.array.array_order, indexed by orderState; getView reads them only for its
	 * closing log line.
	 */
	private String[] titles = null;//用于展示内容
	//用来标示当前的状态eg：全部，等待卖家发货等
	private int orderState = 0;

	/**
	 * orderState must be a valid index into both mData and the title array.
	 */
	public RuntOrderAdapter(Context context,int orderState,View.OnClickListener click) {
		super();
		Log.i("Runt", "new RuntOrderAdapter" +context);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		imageLoader = new RuntImageLoader();
		itemclick = click;
		this.orderState = orderState;
		titles = context.getResources().getStringArray(R.array.array_order);
	}

	@Override
	public int getCount() {
		Log.i("Runt", "getCount RuntOrderAdapter" +RuntMyOrdersActivity.mData.get(orderState).size());
		// mData must already hold a list at index orderState when the ListView asks for the count.
		return RuntMyOrdersActivity.mData.get(orderState).size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		Log.i("Runt", "getItem RuntOrderAdapter" +position);
		return RuntMyOrdersActivity.mData.get(orderState).get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.i("Runt", "getItemId RuntOrderAdapter" +position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("Runt",
				String.format(
						"RuntOrderAdapter getView (position%s, convertView%s, parent%s)",
						position, convertView, parent));
		RuntOrderHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.runt_adapter_order, null);
			viewHolder = new RuntOrderHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RuntOrderHolder) convertView.getTag();
		}

		// Any exception while binding, such as a missing userId, shopId, status, id or
		// orderDetailUrl key, is logged, and the partly bound row is still returned.
		try {
			// 获得当前的bean
			final Map<String, Object> map = RuntMyOrdersActivity.mData.get(
					orderState).get(position);

			Log.i("RuntOrderAdapter",
					String.format("(id:%s) id:", BaseActivity.uid, map.get("userId").toString() ) );
			// 显示具体的东西
			Object str = map.get(ORDER_GOOD_NAME);
			if (str != null)
				viewHolder.txtName.setText(str.toString());
			str = map.get(ORDER_IMG);
			// Loads only when a dot comes after the last occurrence of the server host name, e.g.
			// a path ending in /a.jpg after the host passes, while a URL ending at the host itself
			// fails because its last dot lies inside the host. If the host is absent, lastIndexOf
			// gives -1, so the last dot must sit beyond the host name's length minus one.
			if (str != null && !str.toString().equals("")&&(str.toString().lastIndexOf("www.shop-server.example")+"www.shop-server.example".length()<str.toString().lastIndexOf("."))  ) {
				// 设置头像
				Log.w("RuntOrderAdapter",
						String.format("imgUrl:(%s) view:%s", str.toString(),viewHolder.imgHead));
				imageLoader.getBitmap(mContext,
						viewHolder.imgHead, null, str.toString(),0,
						true, false);
			} else {
				viewHolder.imgHead.setImageDrawable(mContext.getResources()
						.getDrawable(R.drawable.order_img));
			}

			str = map.get(ORDER_STATE);
			if (str != null)
				viewHolder.txtState.setText(str.toString());
			str = map.get(ORDER_ALLCOUNT);
			if (str != null)
				viewHolder.txtAllCount.setText("共计"+str.toString() + "件商品");
			str = map.get(ORDER_COLOR);
			if (str != null)
				viewHolder.txtColor.setText("颜色分类：" + str.toString());
			str = map.get(ORDER_COUNT);
			if (str != null)
				viewHolder.txtCount.setText("数量：" + str.toString());
			str = map.get(ORDER_EXPRE_PRICE);
			if (str != null)
				viewHolder.txtExpress.setText("(运费：" + str.toString() + "元)");
			str = map.get(ORDER_PAY);
			if (str != null)
				viewHolder.txtPay.setText("实付款：￥" + str.toString());
			str = map.get(ORDER_SIZE);
			if (str != null)
				viewHolder.txtSize.setText("规格：" + str.toString());
			str = map.get(ORDER_STORE_NAME);
			if (str != null)
				viewHolder.txtStoreName.setText(str.toString());

			// Unlike the null check above, status is required here; a missing one throws and is
			// caught below.
			String state = map.get(ORDER_STATE).toString();
			Log.i("RuntOrderAdapter",
					String.format("(state:%s) id:", state ,map.get("userId").toString()) );
			
			// 商家自己的订单才显示可以操作的按钮
			boolean isMine =BaseActivity.uid.equals(map.get("shopId").toString());
			// For the merchant, state 退货 shows the handle-after and check-express buttons and
			// hides input-express and delete; 已完成 shows check-express and delete.
			if (isMine) {
				// 显示待发货的提示
				if (state.equals("待发货")) {
					viewHolder.btnInputExpre.setVisibility(View.VISIBLE);
				} else {
					viewHolder.btnInputExpre.setVisibility(View.GONE);
				}

				// 显示等待退货
				if (state.equals("退货")) {
					viewHolder.btnHandleAfter.setVisibility(View.VISIBLE);
				} else {
					viewHolder.btnHandleAfter.setVisibility(View.GONE);
				}

				// 显示或隐藏物流信息
				if (state.equals("待收货") || state.equals("退货")
						|| state.equals("待评价") || state.equals("已完成")) {
					viewHolder.btnCheckExp.setVisibility(View.VISIBLE);
				} else {
					viewHolder.btnCheckExp.setVisibility(View.GONE);
				}

				// 隐藏删除订单
				if (!state.equals("已完成") && !state.equals("已关闭")) {
					viewHolder.btnDeleteOrder.setVisibility(View.GONE);

				} else {
					viewHolder.btnDeleteOrder.setVisibility(View.VISIBLE);
				}

			} else {// 复用的行不留商家的按钮
				viewHolder.btnInputExpre.setVisibility(View.GONE);
				viewHolder.btnHandleAfter.setVisibility(View.GONE);
				viewHolder.btnCheckExp.setVisibility(View.GONE);
				viewHolder.btnDeleteOrder.setVisibility(View.GONE);
			}

			// 设置listener具体的实现
			viewHolder.btnDeleteOrder.setOnClickListener(itemclick);
			viewHolder.btnCallSeller.setOnClickListener(itemclick);
			viewHolder.btnCancelOrder.setOnClickListener(itemclick);
			viewHolder.btnCheckExp.setOnClickListener(itemclick);
			viewHolder.btnEval.setOnClickListener(itemclick);
			viewHolder.btnOkOrder.setOnClickListener(itemclick);
			viewHolder.btnPay.setOnClickListener(itemclick);
			viewHolder.btnWakeSeller.setOnClickListener(itemclick);
			viewHolder.btnApplyAfterSale.setOnClickListener(itemclick);
			// 商家使用的功能
			viewHolder.btnHandleAfter.setOnClickListener(itemclick);
			viewHolder.btnInputExpre.setOnClickListener(itemclick);

			viewHolder.btnReturn.setOnClickListener(itemclick);

			// 布置标签的完成功能的标识
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("position", position + "");
			maps.put("state", orderState + "");
			maps.put("orderId", map.get(ORDER_ID).toString());
			maps.put("orderExpre", map.get(ORDER_DETAIL).toString());
			maps.put("orderDetail", map.get(ORDER_DETAIL).toString());
			Log.i("RuntOrderAdapter", String.format("position%s , state[%s] orderId:%s , orderPath:%s",
					position,orderState,map.get(ORDER_ID).toString(), map.toString()));
			
			viewHolder.btnDeleteOrder.setTag(maps);
			viewHolder.btnCallSeller.setTag(maps);
			viewHolder.btnCancelOrder.setTag(maps);
			viewHolder.btnCheckExp.setTag(maps);
			viewHolder.btnEval.setTag(maps);
			viewHolder.btnOkOrder.setTag(maps);
			viewHolder.btnPay.setTag(maps);
			viewHolder.btnWakeSeller.setTag(maps);
			viewHolder.btnApplyAfterSale.setTag(maps);
			// 商家使用
			viewHolder.btnHandleAfter.setTag(maps);
			viewHolder.btnInputExpre.setTag(maps);

			viewHolder.btnReturn.setTag(maps);

			Log.i("RuntOrderAdapter",
					String.format("(ORDER_STATE%s , itemclick[%s]:%s)", state,
							itemclick, titles[orderState]));

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RuntError", "getView" + e.getMessage());
		}
		return convertView;
	}

	/**
	 * 隐藏全部操作按钮
	 * 
	 * @param viewHolder
	 *            需要操作的对象
	 */
	private void hideBtns(RuntOrderHolder viewHolder) {
		// Covers the buttons getView never toggles as well as the four merchant ones.
		viewHolder.btnDeleteOrder.setVisibility(View.GONE);
		viewHolder.btnCallSeller.setVisibility(View.GONE);
		viewHolder.btnCancelOrder.setVisibility(View.GONE);
		viewHolder.btnCheckExp.setVisibility(View.GONE);
		viewHolder.btnEval.setVisibility(View.GONE);
		viewHolder.btnOkOrder.setVisibility(View.GONE);
		viewHolder.btnPay.setVisibility(View.GONE);
		viewHolder.btnWakeSeller.setVisibility(View.GONE);
		viewHolder.btnApplyAfterSale.setVisibility(View.GONE);

		viewHolder.btnHandleAfter.setVisibility(View.GONE);
		viewHolder.btnInputExpre.setVisibility(View.GONE);

		viewHolder.btnReturn.setVisibility(View.GONE);
	}
}
