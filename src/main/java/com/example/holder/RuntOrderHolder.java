/*
 * Caches the views of one order row so an adapter looks them up once per inflated row, then sets
 * text, images and click handlers through the public fields. The constructor needs a view inflated
 * from the order item layout; any id missing from that view leaves its field null, since
 * findViewById returns null.
 */
package com.example.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mystore.R;

public class RuntOrderHolder {

	public ImageView imgHead;
	public TextView btnCallSeller;
	public TextView btnCancelOrder;
	public TextView btnDeleteOrder;
	public TextView btnCheckExp;
	public TextView btnInputExpre;
	public TextView btnOkOrder;
	public TextView btnEval;
	public TextView btnPay;
	public TextView btnWakeSeller;
	public TextView btnReturn;
	public TextView btnHandleAfter;
	public TextView btnApplyAfterSale;
	public TextView txtStoreName;
	public TextView txtName;
	public TextView txtState;
	public TextView txtColor;
	public TextView txtSize;
	public TextView txtCount;
	public TextView txtAllCount;
	public TextView txtExpress;
	public TextView txtPay;

	/**
	 * Every action button is cast to TextView, so each of those ids must resolve to a TextView or
	 * a subclass, otherwise the cast throws ClassCastException.
	 */
	public RuntOrderHolder(View v) {

		imgHead = (ImageView) v.findViewById(R.id.order_img);
		btnCallSeller = (TextView) v.findViewById(R.id.order_txt_call_seller);
		btnCancelOrder = (TextView) v.findViewById(R.id.order_txt_cancel_order);
		btnDeleteOrder = (TextView) v.findViewById(R.id.order_txt_delete_order);
		btnCheckExp = (TextView) v.findViewById(R.id.order_txt_check_exp);
		btnInputExpre = (TextView) v.findViewById(R.id.order_txt_input_exp);
		btnOkOrder = (TextView) v.findViewById(R.id.order_txt_ok_order);
		btnEval = (TextView) v.findViewById(R.id.order_txt_evaluate);
		btnPay = (TextView) v.findViewById(R.id.order_txt_pay);
		btnWakeSeller = (TextView) v.findViewById(R.id.order_txt_wake_seller);
		btnReturn = (TextView) v.findViewById(R.id.order_txt_return_product);
		btnHandleAfter = (TextView) v
				.findViewById(R.id.order_txt_handle_after_sale);
		btnApplyAfterSale = (TextView) v.findViewById(R.id.order_txt_apply_after_sale);
		txtStoreName = (TextView) v.findViewById(R.id.txt_store_name);
		txtName = (TextView) v.findViewById(R.id.order_txt_name);
		txtState = (TextView) v.findViewById(R.id.order_txt_state);
		txtColor = (TextView) v.findViewById(R.id.order_txt_color);
		txtSize = (TextView) v.findViewById(R.id.order_txt_size);
		txtCount = (TextView) v.findViewById(R.id.order_txt_count);
		txtAllCount = (TextView) v.findViewById(R.id.order_txt_all_count);
		txtExpress = (TextView) v.findViewById(R.id.order_txt_express);
		// txtPay is bound to the all-money id, so it holds the order total.
		txtPay = (TextView) v.findViewById(R.id.order_txt_all_money);

	}

}
