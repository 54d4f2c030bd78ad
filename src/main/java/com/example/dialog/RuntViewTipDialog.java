/*
 * A two-button tip dialog with a title and a message. The caller fills the text through setMessage
 * and gets button taps through one shared listener.
 */
package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.mystore.R;

public class RuntViewTipDialog extends Dialog{

	private Button btnCancel;
	private Button btnOk;
	
	private TextView txtTitle;
	private TextView txtCon;
	
	public RuntViewTipDialog(Context context, int theme){
		super(context,theme);
		setContentView(R.layout.runt_dialog_tip);
		
		btnCancel = (Button) findViewById(R.id.btn_dialog_cancel);
		btnOk = (Button) findViewById(R.id.btn_dialog_ok);
		
		txtTitle = (TextView) findViewById(R.id.txt_dialog_title);
		txtCon = (TextView)findViewById(R.id.txt_dialog_content);
		
		// This fixed default title stays unless setMessage is given a non-empty title.
		txtTitle.setText("呵呵");
	}
	
	public void setOnclickListener(View.OnClickListener click){

		// Both buttons get the same listener, so the caller has to tell them apart by view id:
		// btn_dialog_cancel or btn_dialog_ok.
		btnCancel.setOnClickListener(click);
		btnOk.setOnClickListener(click);
	}
	
	public void setMessage(String title, String content){
		// Null or empty arguments are skipped, so each part keeps its previous text. Passing ("",
		// "x") changes only the content.
		if(title != null && !title.equals("")){
			txtTitle.setText(title);
			
			Log.i("Method", String.format("%s %s %s", title, content, txtTitle));
		}
		
		if(content != null && !content.equals("")){
			txtCon.setText(content);
		}
	}
}
