/*
 * Shows the shop's profile and lets the owner edit and save it. On start, a worker thread fetches
 * the shop info and stores it in dataMap, then posts SET_INFO so mHandler can fill the views on
 * the UI thread and cache the image URLs in shared preferences. Tapping the avatar or background
 * runs a chain to pick or shoot a photo and crop it, and leaves a pending file path behind. Save
 * and the toggles check the input with getControlText, then updateInfo uploads the fields and any
 * pending files and posts SET_INFO again on success. The back key and back button ask for
 * confirmation when checkInfoChanged sees edits that have not been saved.
 */
package com.example.mystore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntMMAlert;
import com.example.dialog.RuntViewQRDialog;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.tool.RuntFeatureFunction;
import com.example.tool.RuntHTTPApi;
import com.example.tool.RuntToolBitmap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 店铺信息，状态和修改
 */
public class RuntStoreDetailActivity extends BaseActivity {
    /**
     * The three text fields start non-focusable in initComponent and become editable only after
     * they are tapped (see onClick).
     */
    private EditText nameEdit;
    private EditText noticeEdit;
    private EditText phoneEdit;
    /**
     * Avatar view; tapping it sets isHeadImg to true before the picker opens, so the crop and the
     * saved file target the head image.
     */
    private ImageView storeImg;

    /**
     * Share icons; each one builds a share from the loaded dataMap values and the current headImg.
     */
    private ImageView shareSina;
    private ImageView shareWeichat;
    private ImageView shareWeichatLoop;
    private ImageView shareQQ;

    /**
     * Background area: it shows the background image, its tap starts a background pick, and its
     * measured size sets the crop ratio in startPhotoZoom.
     */
    private RelativeLayout topBackRelative;
    private Button saveBtn;
    private Button viewBtn;
    private LinearLayout lineQr;
    private LinearLayout lineQrScan;
    /**
     * Toggle images whose look follows the "assure" and "pay_realmoney" values, where "2" means
     * switched on.
     */
    private ImageView imgSurety;
    private ImageView imgPay;
    private LinearLayout linSurety;
    private TextView txtSurety;

    /**
     * Preferences file "shared"; SET_INFO writes the image URLs through editor and commits them at
     * the end of that case.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Tells which image the current pick/crop flow is for; read in startPhotoZoom and in the crop
     * result to choose the aspect ratio, the preview and the temp file.
     */
    private boolean isHeadImg = false;

    /**
     * Latest cropped bitmap; it is replaced on each crop result and saved to a temp file for
     * upload.
     */
    private Bitmap mBitmap;

    /**
     * Temp file names under the external "/Research/" folder; header.jpg is also where the camera
     * writes its full photo.
     */
    private static final String TEMP_FILE_NAME = "header.jpg";
    private static final String TEMP_BACK_FILE_NAME = "back.jpg";
    /**
     * RESULT_ constants are keys read from server responses and KEY_ constants are form field
     * names sent on update; the background image uses the same text for both.
     */
    private static final String RESULT_SHOP_NAME = "shop_name";
    private static final String KEY_SHOP_NAME = "data[shop_nickname]";
    private static final String RESULT_SHOP_NOTICE = "inform";
    private static final String KEY_SHOP_NOTICE = "data[inform]";
    private static final String RESULT_SHOP_PHONE = "shop_service_phone";
    private static final String RESULT_QR = "qrcode_url";
    private static final String KEY_SHOP_PHONE = "data[shop_service_phone]";
    private static final String RESULT_ADDR = "shop_addr";
    private static final String KEY_SHOP_HEAD_IMG = "protrait";
    private static final String KEY_SHOP_BACK_IMG = "bg_img";
    private static final String RESULT_SHOP_HEAD_IMG = "portrait_img";
    private static final String RESULT_SHOP_BACK_IMG = "bg_img";
    private static final String RESULT_SHOP_ASSURE = "assure";
    private static final String RESULT_SHOP_URL = "shop_url";
    private static final String KEY_SHOP_ASSURE = "data[assure]";
    private static final String KEY_SHOP_PAY = "data[pay_realmoney]";
    private static final String RESULT_REALMONEY = "pay_realmoney";
    /**
     * Compared against both the assure value and the pay_realmoney value, so "2" marks either
     * switch as on.
     */
    private static final String ACCEPT_ASSURE = "2";

    /**
     * Keys of an image descriptor map; SET_INFO joins url + filename + ext after HOST, e.g. url
     * "img/", filename "a", ext ".png" gives HOST + "img/a.png".
     */
    private static final String RESULT_FILE_URL = "url";
    private static final String RESULT_FILE_NAME = "filename";
    private static final String RESULT_FILE_EXT = "ext";
    /**
     * Message codes for mHandler; SET_ASSURE is also the request code for the agreement screen.
     */
    private final int SETBTIMAP = 110;
    private final int SET_INFO = 111;
    private final int SAVED_INFO = 112;
    private final int SET_ASSURE = 113;
    private final int RESULT_TOP_BACK = 201;

    // 蒙版显示的文本
    private TextView mTvProgress;
    // 进度条控件
    private ProgressBar mPgBar;
    private MyTask mTask;

    /**
     * Paths of cropped images that have not been uploaded yet; a non-null value counts as a
     * pending change and is sent by updateInfo, and both are cleared after a successful save.
     */
    private String mImageFilePath;
    private String mImageBackFilePath;
    private String mImageHeadUrl;
    private String mImageBackUrl;

    /**
     * Stays null until the first load succeeds, then holds the server's shop data; updateInfo
     * replaces it with the saved data on success.
     */
    private Map<String, Object> dataMap = null;

    /**
     * Created in a field initializer while the activity is built on the main thread, so it handles
     * messages on the UI thread where views may be touched.
     */
    Handler mHandler = new Handler() {
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    switch (msg.what) {
	    // Puts a bitmap carried in msg.obj into the avatar view.
	    case SETBTIMAP:
		Bitmap bitmap = (Bitmap) msg.obj;
		storeImg.setImageBitmap(bitmap);
		break;
	    // 获取到返回值后
	    case SET_INFO:
		// Pending paths are cleared because the views are about to show the server state.
		hideProgressDialog();
		mImageBackFilePath = null;
		mImageFilePath = null;
		// Each text field is overwritten only when the value is present, non-empty and not the
		// literal string "null"; otherwise the current text stays.
		if (dataMap.get(RESULT_SHOP_NAME) != null && !dataMap.get(RESULT_SHOP_NAME).toString().equals("")
			&& !dataMap.get(RESULT_SHOP_NAME).toString().equals("null")) {
		    shopName = dataMap.get(RESULT_SHOP_NAME).toString();
		    nameEdit.setText(shopName);
		}
		if (dataMap.get(RESULT_SHOP_PHONE) != null && !dataMap.get(RESULT_SHOP_PHONE).toString().equals("")
			&& !dataMap.get(RESULT_SHOP_PHONE).toString().equals("null")) {
		    phoneEdit.setText(dataMap.get(RESULT_SHOP_PHONE).toString());
		}
		if (dataMap.get(RESULT_SHOP_NOTICE) != null
			&& !dataMap.get(RESULT_SHOP_NOTICE).toString().equals("")
			&& !dataMap.get(RESULT_SHOP_NOTICE).toString().equals("null")) {
		    noticeEdit.setText(dataMap.get(RESULT_SHOP_NOTICE).toString());
		}
		// The avatar is loaded only when the server returns a descriptor map whose filename does
		// not contain "default_portrait"; otherwise headImg and the view stay as they were.
		if (dataMap.get(RESULT_SHOP_HEAD_IMG) instanceof Map) {
		    Map<String, Object> temp = (Map<String, Object>) dataMap.get(RESULT_SHOP_HEAD_IMG);
		    if (temp.get(RESULT_FILE_NAME).toString().indexOf("default_portrait") == -1) {
			String imgUrl = HOST + temp.get(RESULT_FILE_URL).toString()
				+ temp.get(RESULT_FILE_NAME).toString() + temp.get(RESULT_FILE_EXT).toString();
			// Clears the placeholder background before the loader fills the view from the URL.
			storeImg.setBackgroundDrawable(null);
			mImageLoader.getBitmap(mContext, storeImg, null, imgUrl, 0, false, true);
			headImg = imgUrl;
			// Staged only; nothing reaches storage until editor.commit() later in this case.
			editor.putString("portrait_img", imgUrl);
		    }

		}
		// Same rule for the background, skipping filenames that contain "default_bg".
		if (dataMap.get(RESULT_SHOP_BACK_IMG) instanceof Map) {
		    Map<String, Object> temp = (Map<String, Object>) dataMap.get(RESULT_SHOP_BACK_IMG);
		    if (temp.get(RESULT_FILE_NAME).toString().indexOf("default_bg") == -1) {
			topBackRelative.setBackgroundDrawable(null);
			String imgUrl = HOST + temp.get(RESULT_FILE_URL).toString() + temp.get(RESULT_FILE_NAME).toString()
				+ temp.get(RESULT_FILE_EXT).toString();
			mImageLoader.getBitmap(mContext, topBackRelative, null, imgUrl, 0, false, true);
			Log.i("mHandler", "imgUrl:" + imgUrl);
			backImg = imgUrl;
			editor.putString("bg_img", imgUrl);
		    }

		}
		// Once assure is "2" the switch is shown on and disabled so it cannot be tapped again; no
		// branch here switches it back off.
		if (dataMap.get(RESULT_SHOP_ASSURE).toString().equals(ACCEPT_ASSURE)) {
		    txtSurety.setText(getResources().getString(R.string.danbao_stred));
		    imgSurety.setBackground(getResources().getDrawable(R.drawable.turn_on));
		    imgSurety.clearFocus();
		    imgSurety.setFocusable(false);
		    imgSurety.setEnabled(false);
		}
		System.out.println(dataMap.get(RESULT_REALMONEY).toString());
		// Unlike assure, the pay switch is redrawn for both states, so a save that flips it
		// updates the icon.
		if (dataMap.get(RESULT_REALMONEY).toString().equals(ACCEPT_ASSURE)) {
		    imgPay.setBackground(getResources().getDrawable(R.drawable.turn_on));
		} else {
		    imgPay.setBackground(getResources().getDrawable(R.drawable.turn_off));
		}
		// Commits both staged URLs together; the case then falls into SAVED_INFO, which only
		// breaks.
		editor.commit();
	    case SAVED_INFO:
		break;
	    }
	}
    };

    /**
     * Routes the picker choice: index 0 opens the gallery and index 1 the camera, so the order
     * must match the camer_item array.
     */
    class impOnAlert implements RuntMMAlert.OnAlertSelectId {
	@Override
	public void onClick(int whichButton) {
	    Log.i("Runt", "选择0");
	    switch (whichButton) {
	    case 0:
		Log.i("Runt", "选择0");
		getImageFromGallery();
		break;
	    case 1:
		Log.i("Runt", "选择01");
		getImageFromCamera();
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Output URI for a background crop; the crop result reads the bitmap from it when no inline
     * "data" extra comes back.
     */
    Uri uritempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// The layout must be set before initComponent looks up views with findViewById.
	super.onCreate(savedInstanceState);
	setContentView(R.layout.runt_store_detail_layout);
	initComponent();
    }

    @Override
    protected void initComponent() {
	// Private preferences and one editor shared by every SET_INFO pass.
	preferences = getSharedPreferences("shared", MODE_PRIVATE);
	editor = preferences.edit();
	nameEdit = (EditText) findViewById(R.id.store_name_edit);
	// Non-focusable until tapped, so the keyboard does not open as soon as the screen appears.
	nameEdit.setFocusable(false);
	noticeEdit = (EditText) findViewById(R.id.store_notice_edit);
	noticeEdit.setFocusable(false);
	phoneEdit = (EditText) findViewById(R.id.store_phone_edit);
	phoneEdit.setFocusable(false);
	storeImg = (ImageView) findViewById(R.id.top_image);

	shareSina = (ImageView) findViewById(R.id.share_sina_image);
	shareWeichat = (ImageView) findViewById(R.id.share_weichat_image);
	shareWeichatLoop = (ImageView) findViewById(R.id.share_weichatloop_image);
	shareQQ = (ImageView) findViewById(R.id.share_qq_image);

	topBackRelative = (RelativeLayout) findViewById(R.id.top_back_linear);
	saveBtn = (Button) findViewById(R.id.btn_save);
	viewBtn = (Button) findViewById(R.id.view_store_btn);
	lineQr = (LinearLayout) findViewById(R.id.line_store_qr_code);
	lineQrScan = (LinearLayout) findViewById(R.id.line_store_qr_scan);

	imgSurety = (ImageView) findViewById(R.id.img_surety);
	imgPay = (ImageView) findViewById(R.id.img_pay_type);
	linSurety = (LinearLayout) findViewById(R.id.lin_surety);
	txtSurety = (TextView) findViewById(R.id.txt_surety);
	// Every clickable view sends its clicks to this activity's onClick, which branches on the view
	// id.
	linSurety.setOnClickListener(this);
	imgSurety.setOnClickListener(this);

	nameEdit.setOnClickListener(this);
	noticeEdit.setOnClickListener(this);
	phoneEdit.setOnClickListener(this);

	lineQrScan.setOnClickListener(this);
	topBackRelative.setOnClickListener(this);
	storeImg.setOnClickListener(this);
	shareSina.setOnClickListener(this);
	shareQQ.setOnClickListener(this);
	shareWeichat.setOnClickListener(this);
	shareWeichatLoop.setOnClickListener(this);
	saveBtn.setOnClickListener(this);
	viewBtn.setOnClickListener(this);
	lineQr.setOnClickListener(this);
	imgPay.setOnClickListener(this);
	setTitleBar(HIDE_RIGHT);
	// Shown before loading; it is hidden by SET_INFO on success or by BASE_HIDE_PROGRESS_DIALOG on
	// failure.
	showProgressDialog(getResources().getString(R.string.loading_data));
	// The network call runs off the UI thread, and results come back through handlers because
	// views can only be changed on the UI thread.
	new Thread() {
	    public void run() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", uid);
		Map<String, Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=Shop&a=getShopInfo", params);
		System.out.println(reMap);
		// Success only when result is the string "1"; a non-null result with another value shows
		// the server msg, and a null map or result shows the network error text.
		if (reMap != null && reMap.get("result") != null
			&& reMap.get("result").toString().equals("1")) {
		    // dataMap is set on this worker thread before the message is posted, so the handler
		    // sees the new data.
		    dataMap = (Map<String, Object>) reMap.get("data");
		    Message mes = new Message();
		    mes.what = SET_INFO;
		    mHandler.sendMessage(mes);
		} else {
		    if (reMap != null && reMap.get("result") != null) {
			Message mes = new Message();
			mes.what = BASE_HIDE_PROGRESS_DIALOG;
			mes.obj = reMap.get("msg").toString();
			mBaseHandler.sendMessage(mes);
		    } else {
			Message mes = new Message();
			mes.what = BASE_HIDE_PROGRESS_DIALOG;
			mes.obj = getResources().getString(R.string.network_error);
			mBaseHandler.sendMessage(mes);
			Log.i("handleResult", "mBaseHandler msg sended");
		    }
		}
	    }
	}.start();

    }

    @Override
    public void onClick(View v) {
	// Any tapped EditText becomes focusable and takes focus, which allows editing.
	if (v instanceof EditText) {
	    v.setFocusable(true);
	    v.setFocusableInTouchMode(true);
	    v.requestFocus();
	    v.requestFocusFromTouch();
	} else {
	    Intent intent;
	    switch (v.getId()) {
	    // Background tap and avatar tap share one picker; only the isHeadImg flag tells them
	    // apart.
	    case R.id.top_back_linear:
		isHeadImg = false;
		chooseCamera();
		break;
	    case R.id.top_image:
		isHeadImg = true;
		chooseCamera();
		break;
	    // Opens the shop page in the in-app browser; needs dataMap to be loaded.
	    case R.id.view_store_btn:
		intent = new Intent();
		intent.setClass(mContext, RuntBrowserActivity.class);
		intent.putExtra("url", dataMap.get(RESULT_SHOP_URL).toString());
		intent.putExtra("title", dataMap.get(RESULT_SHOP_NAME).toString());
		startActivity(intent);
		break;
	    // getControlText serves as the gate, so sharing needs valid fields. With no avatar URL the
	    // bundled logo is used right away; otherwise the avatar is downloaded on a worker thread
	    // before sharing.
	    case R.id.share_weichat_image:
		Map<String, String> temp = getControlText();
		if (temp != null) {
		    showProgressDialog(getResources().getString(R.string.invoking_data));
		    if (headImg.equals("") || headImg == null) {
			putParamsToshareWeichat(0, dataMap.get(RESULT_SHOP_NAME).toString(), dataMap.get(RESULT_SHOP_URL)
				.toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
				((BitmapDrawable) getResources().getDrawable(R.drawable.main_logo)).getBitmap());
		    } else {
			new Thread() {
			    public void run() {
				putParamsToshareWeichat(0, dataMap.get(RESULT_SHOP_NAME).toString(), dataMap
					.get(RESULT_SHOP_URL).toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
					RuntToolBitmap.getBitmapFromUrl(headImg));
			    }
			}.start();
		    }
		}
		break;
	    // Same flow as above, but the first argument is 1 on the logo branch and 2 on the
	    // downloaded-avatar branch.
	    case R.id.share_weichatloop_image:
		Map<String, String> temp1 = getControlText();
		if (temp1 != null) {
		    showProgressDialog(getResources().getString(R.string.invoking_data));
		    if(headImg.equals("") || headImg == null){
			putParamsToshareWeichat(1, dataMap.get(RESULT_SHOP_NAME).toString(), dataMap.get(RESULT_SHOP_URL)
				.toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
				((BitmapDrawable) getResources().getDrawable(R.drawable.main_logo)).getBitmap());
		
		    }else{
		    	new Thread() {
		    	    public void run() {
		    		putParamsToshareWeichat(2, dataMap.get(RESULT_SHOP_NAME).toString(), dataMap
		    			.get(RESULT_SHOP_URL).toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
		    			RuntToolBitmap.getBitmapFromUrl(headImg));
		    	    }
		    	}.start();
		    }
		}
		break;
	    // Builds the share directly in this handler with no progress dialog; the image is the logo
	    // when headImg is empty, otherwise a bitmap fetched from headImg.
	    case R.id.share_sina_image:
		if (getControlText() != null) {
		    putParamsToshareSina(dataMap.get(RESULT_SHOP_NAME).toString(), headImg.equals("")
			    ? ((BitmapDrawable) getResources().getDrawable(R.drawable.main_logo)).getBitmap()
			    : RuntToolBitmap.getBitmapFromUrl(headImg), dataMap.get(RESULT_SHOP_NOTICE).toString());
		}
		break;
	    // Passes an image URL string instead of a bitmap, with a fixed default portrait URL when
	    // there is no avatar.
	    case R.id.share_qq_image:
		Map<String, String> temp2 = getControlText();
		if (temp2 != null) {
		    showProgressDialog(getResources().getString(R.string.invoking_data));
		    new Thread() {
			public void run() {
			    
			    if(headImg.equals("") || headImg == null){
			    	putParamsToShareQQ(dataMap.get(RESULT_SHOP_NAME).toString(), 
		    			dataMap.get(RESULT_SHOP_URL).toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
		    			"http://203.0.113.47/weshop/statics/images/shopDecorate/default_portrait.png");
			    }else{
			    	putParamsToShareQQ(dataMap.get(RESULT_SHOP_NAME).toString(), dataMap
		    			.get(RESULT_SHOP_URL).toString(), dataMap.get(RESULT_SHOP_NOTICE).toString(),
		    			headImg);			    
			    }
			}
		    }.start();
		}
		break;
	    // The QR dialog gets the QR image URL and the shop URL and can only be closed from inside.
	    case R.id.line_store_qr_code:
		RuntViewQRDialog vq = new RuntViewQRDialog(mContext, R.style.DialogTheme, mImageLoader, dataMap.get(
			RESULT_QR).toString(), dataMap.get(RESULT_SHOP_URL).toString());
		vq.setCancelable(false);
		vq.show();
		break;
	    case R.id.line_store_qr_scan:
		Intent intent1 = new Intent();
		intent1.setClass(mContext, RuntScanQRcodeActivity.class);
		intent1.putExtra("title", "扫一扫");
		startActivity(intent1);
		break;
	    // Sends only token, id and the opposite pay value: "1" when it is now "2", otherwise "2".
	    // The text fields are not checked, and the icon updates through SET_INFO after the save.
	    case R.id.img_pay_type:
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("id", uid);
		if (dataMap == null) {
		    Toast.makeText(mContext, getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT)
			    .show();
		} else {
		    if (dataMap.get(RESULT_REALMONEY).toString().equals(ACCEPT_ASSURE)) {
			params.put(KEY_SHOP_PAY, "1");
			showProgressDialog(getResources().getString(R.string.saving_info));
			updateInfo(params);
		    } else {
			params.put(KEY_SHOP_PAY, "2");
			showProgressDialog(getResources().getString(R.string.saving_info));
			updateInfo(params);
		    }
		}
		break;
	    // The agreement screen gets flag true when assure is already accepted; its answer comes
	    // back in onActivityResult under SET_ASSURE.
	    case R.id.lin_surety:
		Intent intentAgree = new Intent(mContext, RuntAgreementAcitivity.class);
		intentAgree.putExtra("title", "担保交易协议");
		if (dataMap != null && dataMap.get(RESULT_SHOP_ASSURE).toString().equals(ACCEPT_ASSURE)) {
		    intentAgree.putExtra("flag", true);
		} else {
		    intentAgree.putExtra("flag", false);
		}
		startActivityForResult(intentAgree, SET_ASSURE);
		break;
	    // Turning the switch on needs valid text fields; it sends them with assure "2", and
	    // SET_INFO then disables the switch.
	    case R.id.img_surety:
		if (dataMap == null) {
		    Toast.makeText(mContext, getResources().getString(R.string.network_dosnt_on), Toast.LENGTH_SHORT)
			    .show();
		} else {
		    Map<String, String> params1 = getControlText();
		    if (params1 != null) {
			params1.put(KEY_SHOP_ASSURE, "2");
			showProgressDialog(getResources().getString(R.string.saving_info));
			updateInfo(params1);
		    }
		}
		break;
	    // Asks for confirmation first; DialogClick.okClick does the check and the save.
	    case R.id.btn_save:
		showTipDialog("提示", "确定保存店铺信息", new DialogClick(reNameDialog));
		break;
	    // Takes the same path as the hardware back key: confirm if there are changes, otherwise
	    // finish.
	    case R.id.left_btn:
		excuedSaveChangeInfo();
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * 判断是否能保存信息
     */
    private Map<String, String> getControlText() {
	// Checks in order and stops at the first failure with a toast and a null result. The checks
	// are: no pending avatar and no loaded data, empty name, empty notice, empty phone. If all
	// pass, it returns the three fields plus token and id. Example: name "A", notice "", phone "1"
	// shows the notice toast and returns null.
	Map<String, String> params = new HashMap<String, String>();
	String name = nameEdit.getText().toString();
	String notice = noticeEdit.getText().toString();
	String phone = phoneEdit.getText().toString();
	// Passes when an avatar is pending, even if the shop data never loaded.
	if (mImageFilePath == null && (dataMap == null || dataMap.size() == 0)) {
	    Toast.makeText(mContext, getResources().getString(R.string.select_head_img_str), Toast.LENGTH_SHORT).show();
	    params = null;
	} else {
	    if (name == null || name.equals("")) {
		Toast.makeText(mContext, getResources().getString(R.string.input_store_name_str), Toast.LENGTH_SHORT)
			.show();
		params = null;
	    } else {
		params.put(KEY_SHOP_NAME, name);
		if (notice == null || notice.equals("")) {
		    Toast.makeText(mContext, getResources().getString(R.string.input_store_notice_str), Toast.LENGTH_SHORT)
			    .show();
		    params = null;
		} else {
		    params.put(KEY_SHOP_NOTICE, notice);
		    if (phone == null || phone.equals("")) {
			Toast.makeText(mContext, getResources().getString(R.string.input_store_phone_str),
				Toast.LENGTH_SHORT).show();
			params = null;
		    } else {
			params.put(KEY_SHOP_PHONE, phone);
			params.put("token", token);
			params.put("id", uid);
		    }
		}
	    }
	}
	return params;
    }

    /**
     * @param params
     *            直接更新店铺信息
     */
    private void updateInfo(final Map<String, String> params) {
	// A null map does nothing, so callers only show progress after checking the map is non-null.
	if (params != null) {
	    new Thread() {
		public void run() {
		    // Copies into an Object map so that File values can sit beside the string fields in
		    // the multipart upload.
		    Map<String, Object> mapParams = new HashMap<String, Object>();
		    for (String key : params.keySet()) {
			mapParams.put(key, params.get(key));
		    }
		    // Pending crops are attached as files under the bg_img and protrait field names.
		    if (mImageBackFilePath != null && (!mImageBackFilePath.equals(""))) {
			Log.i("doInBackground", "mImageBackFilePath:" + mImageBackFilePath);
			File file = new File(mImageBackFilePath);
			mapParams.put(KEY_SHOP_BACK_IMG, file);
		    }
		    if (mImageFilePath != null && (!mImageFilePath.equals(""))) {
			Log.i("doInBackground", "mImageFilePath:" + mImageFilePath);
			File file = new File(mImageFilePath);
			mapParams.put(KEY_SHOP_HEAD_IMG, file);
		    }
		    Map<String, Object> reMap = RuntHTTPApi.toReApiMultiUpload("g=AppInterface&m=Shop&a=updateShopInfo",
			    mapParams);
		    Message mes = new Message();
		    mes.what = BASE_HIDE_PROGRESS_DIALOG;
		    try {
			// On result "1" it replaces dataMap, clears the pending paths and posts SET_INFO. Any
			// other result shows msg. A null map or any exception (for example a missing "result"
			// key) falls back to the network error text, and the progress message is always sent
			// last.
			if (reMap != null) {
			    if (reMap.get("result").toString().equals("1")) {
				dataMap = (Map<String, Object>) reMap.get("data");
				mes.obj = getResources().getString(R.string.success_info);
				mImageBackFilePath = null;
				mImageFilePath = null;
				mHandler.sendEmptyMessage(SET_INFO);
			    } else {
				mes.obj = reMap.get("msg").toString();
			    }
			} else {
			    mes.obj = getResources().getString(R.string.network_error);
			}
		    } catch (Exception e) {
			e.printStackTrace();
			mes.obj = getResources().getString(R.string.network_error);
		    }
		    mBaseHandler.sendMessage(mes);
		}
	    }.start();
	}
    }

    @SuppressWarnings("deprecation")
    private void saveInfo(final Map<String, String> params) {
	if (params != null) {
	    new AsyncTask<Void, Void, HttpResponse>() {
		@Override
		protected HttpResponse doInBackground(Void... paramss) {
		    Log.i("saveInfo", "doInBackground:1");
		    try {
			// Adds submit=1 to the caller's map itself, not to a copy.
			params.put("submit", "1");
			String url = "https://www.shop-host.example/weshop/index.php?g=AppInterface&m=Shop&a=updateShopInfo";
			HttpPost post = new HttpPost(url);
			Log.i("saveInfo", "doInBackground  url:" + url);
			// Text parts are encoded as UTF-8 so non-ASCII shop text keeps its characters.
			MultipartEntity multipart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("UTF-8"));
			Log.i("saveInfo", "doInBackground:3");
			for (String key : params.keySet()) {
			    multipart.addPart(key, new StringBody(params.get(key), Charset.forName("UTF-8")));
			    Log.i("saveInfo", "doInBackground params key:" + key);
			}
			Log.i("saveInfo", "doInBackground params:" + params.keySet());

			Log.i("doInBackground", ":" + mImageFilePath + ":" + mImageBackFilePath);
			// Pending crop files become FileBody parts under the same field names that updateInfo
			// uses.
			if (mImageBackFilePath != null && (!mImageBackFilePath.equals(""))) {
			    Log.i("doInBackground", "mImageBackFilePath:" + mImageBackFilePath);
			    File file = new File(mImageBackFilePath);
			    multipart.addPart(KEY_SHOP_BACK_IMG, new FileBody(file));
			}
			if (mImageFilePath != null && (!mImageFilePath.equals(""))) {
			    Log.i("doInBackground", "mImageFilePath:" + mImageFilePath);
			    File file = new File(mImageFilePath);
			    multipart.addPart(KEY_SHOP_HEAD_IMG, new FileBody(file));
			}
			// A new client is created for each call.
			HttpClient client = new DefaultHttpClient();

			Log.i("doInBackground", "client:" + client);
			post.setEntity(multipart);

			HttpResponse response = client.execute(post);

			Log.i("doInBackground", "response:" + response);
			return response;
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    return null;
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
		    if (result != null) {
			try {
			    // Reads the whole response body as a string, then parses it as JSON for the
			    // result/data/msg handling below.
			    String resultStr = EntityUtils.toString(result.getEntity()).toString();
			    Log.i("Runt", "resultStr " + RuntHTTPApi.parseJson(resultStr).toString());
			    Message mes = new Message();
			    mes.what = BASE_HIDE_PROGRESS_DIALOG;
			    if (result != null) {
				try {
				    Map<String, Object> temp = RuntHTTPApi.parseJson(resultStr);
				    if (temp.get("result").toString().equals("1")) {
					dataMap = (Map<String, Object>) temp.get("data");
					mes.obj = getResources().getString(R.string.success_info);
					mImageBackFilePath = null;
					mImageFilePath = null;
					mHandler.sendEmptyMessage(SET_INFO);
				    } else {
					mes.obj = temp.get("msg").toString();
				    }
				} catch (Exception e) {
				    e.printStackTrace();
				    mes.obj = getResources().getString(R.string.network_error);
				}
			    } else {
				mes.obj = getResources().getString(R.string.network_error);
			    }
			    mBaseHandler.sendMessage(mes);
			} catch (ParseException e) {
			    e.printStackTrace();
			} catch (IOException e) {
			    e.printStackTrace();
			}
		    } else {
			Toast.makeText(mContext, "异常啊异常。。。", Toast.LENGTH_SHORT).show();
		    }
		}
	    }.execute();
	}
    }

    /**
     * Shows the two-option list from camer_item; the choice reaches impOnAlert.onClick.
     */
    private void chooseCamera() {
	RuntMMAlert
		.showAlert(this, "", mContext.getResources().getStringArray(R.array.camer_item), null, new impOnAlert());
    }

    /**
     * 起始页onKeyDown() 监听用户返回按键 ，数据发生变化弹出提示对话框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Key code 4 is the Android back key. The method returns false for every key and never calls
	// super.
	if (keyCode == 4) {
	    excuedSaveChangeInfo();
	}
	return false;
    }

    public void excuedSaveChangeInfo() {
	// Finishes at once when nothing changed; otherwise FinishClick finishes only after the user
	// agrees to discard.
	if (checkInfoChanged()) {
	    showTipDialog("部分信息已经更改", "是否放弃保存更改的信息？", new FinishClick(reNameDialog));
	} else {
	    finish();
	}
    }

    /**
     * @return 检查信息是否更改
     */
    private boolean checkInfoChanged() {
	// Reports false when no data was loaded. Otherwise it reports true if any crop is pending or
	// if the name, notice or phone text differs from the string in dataMap. Example: stored notice
	// "Hello" against field text "Hi" gives true.
	boolean flag = false;
	if (dataMap == null || dataMap.size() == 0) {
	    Log.i("Runt", "dataMap:" + dataMap);

	} else {
	    if (mImageBackFilePath != null && (!mImageBackFilePath.equals(""))) {
		Log.i("Runt", "mImageBackFilePath:" + mImageBackFilePath);
		flag = true;
	    }
	    if (mImageFilePath != null && (!mImageFilePath.equals(""))) {
		Log.i("Runt", "mImageFilePath:" + mImageFilePath);
		flag = true;
	    }
	    String name = nameEdit.getText().toString();
	    String notice = noticeEdit.getText().toString();
	    String phone = phoneEdit.getText().toString();
	    if (!name.equals(dataMap.get(RESULT_SHOP_NAME).toString())) {
		Log.i("Runt", "name:" + name + " " + dataMap.get(RESULT_SHOP_NAME).toString());
		flag = true;
	    }
	    if (!notice.equals(dataMap.get(RESULT_SHOP_NOTICE).toString())) {
		Log.i("Runt", "notice:" + notice + " " + dataMap.get(RESULT_SHOP_NOTICE).toString());
		flag = true;
	    }
	    if (!phone.equals(dataMap.get(RESULT_SHOP_PHONE).toString())) {
		Log.i("Runt", "phone:" + phone + " " + dataMap.get(RESULT_SHOP_PHONE).toString());
		flag = true;
	    }
	}
	return flag;
    }

    /**
     * Save confirmation: OK checks the fields and uploads them, and nothing is sent if the check
     * fails.
     */
    class DialogClick extends RuntDialogTipOnclickListener {
	public DialogClick(Dialog dialog) {
	    super(dialog);
	}

	@Override
	public void okClick() {
	    Log.i("DialogTipOnclick", "DialogClick ok  click");
	    Map<String, String> params = getControlText();
	    if (params != null) {
		showProgressDialog(getResources().getString(R.string.saving_info));
		updateInfo(params);
	    }
	}
    }

    /**
     * Discard confirmation: OK closes the screen without saving; other clicks go to the base
     * listener.
     */
    class FinishClick extends RuntDialogTipOnclickListener {
	public FinishClick(Dialog dialog) {
	    super(dialog);
	}

	@Override
	public void onClick(View v) {
	    super.onClick(v);
	}

	@Override
	public void okClick() {
	    Log.i("DialogTipOnclick", "FinishClick ok  click");
	    finish();
	}
    }

    /**
     * 各请求返回结果的回调（选图、拍照、裁剪、担保协议）
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Request codes: 101 gallery pick, 1002 camera shot, SET_ASSURE agreement answer, 124 crop
	// result. Results other than RESULT_OK are ignored.
	Log.i("METHOD", String.format("requestCode%s resultCode%s data%s ", requestCode, resultCode, data));
	switch (requestCode) {
	case 101:
	    if (resultCode == RESULT_OK) {
		doChoose(true, data);
	    }
	    break;
	case SET_ASSURE:
	    if (resultCode == RESULT_OK) {
		// Acceptance is only written into dataMap here; the switch view is not redrawn in this
		// case.
		if (data.getBooleanExtra("result", false)) {
		    dataMap.put(RESULT_SHOP_ASSURE, "2");
		    Log.i("Runt", "KEY_RESULT:true");
		} else {
		    Log.i("Runt", "KEY_RESULT:false");
		}
	    }
	    break;
	case 1002:
	    if (resultCode == RESULT_OK) {
		doChoose(false, data);
	    }
	    break;
	case 124:
	    if (resultCode == RESULT_OK) {
		// A head crop returns its bitmap in the "data" extra (return-data true). A background crop
		// writes to uritempFile instead, so the bitmap is decoded from there when the extra is
		// missing.
		Bundle extras = data.getExtras();
		if (extras != null) {
		    // Drops the old reference before taking the new bitmap; the old one is not recycled.
		    if (mBitmap != null && (!mBitmap.isRecycled())) {
			mBitmap = null;
		    }
		    mBitmap = extras.getParcelable("data");
		    if (mBitmap == null) {
			try {
			    mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
			} catch (FileNotFoundException e) {
			    e.printStackTrace();
			}
		    }
		    // The avatar preview is rounded; the background is drawn as the layout's background.
		    if (isHeadImg) {
			storeImg.setImageBitmap(RuntToolBitmap.toRoundBitmap(mBitmap));
		    } else {
			topBackRelative.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		    }
		    // Deletes any earlier temp file first. saveTempBitmap then writes the new bitmap and
		    // returns its path, which becomes the pending upload.
		    File file;
		    if (isHeadImg) {
			file = new File(Environment.getExternalStorageDirectory() + "/Research/"
				+ TEMP_FILE_NAME);
		    } else {
			file = new File(Environment.getExternalStorageDirectory() + "/Research/"
				+ TEMP_BACK_FILE_NAME);
		    }
		    if (file != null && file.exists()) {
			file.delete(); // 不管目录下面的文件，如果存在就先删除掉
		    }
		    if (isHeadImg) {
			mImageFilePath = RuntFeatureFunction.saveTempBitmap(mBitmap, TEMP_FILE_NAME);
		    } else {
			mImageBackFilePath = RuntFeatureFunction.saveTempBitmap(mBitmap, TEMP_BACK_FILE_NAME);
		    }
		    Log.i("Runt", "mImageFilePath:" + mImageFilePath);
		    Log.i("Runt", "mImageBackFilePath:" + mImageBackFilePath);
		}
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * 打开相机获取pic
     */
    private void getImageFromCamera() {
	// The camera writes the full photo to /Research/header.jpg through EXTRA_OUTPUT. The intent is
	// only started when newFolder reports the folder ready, and the result comes back as 1002.
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	if (RuntFeatureFunction.newFolder(Environment.getExternalStorageDirectory()
		+ "/Research/")) {
	    File out = new File(Environment.getExternalStorageDirectory() + "/Research/",
		    TEMP_FILE_NAME);
	    Uri uri = Uri.fromFile(out); // 获取uri
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 添加拓展
	    startActivityForResult(intent, 1002);
	}
    }

    private void getImageFromGallery() {
	// Lets any app that returns image content answer; the result comes back as 101.
	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	intent.setType("image/*");
	startActivityForResult(intent, 101);
    }

    /**
     * @param isGallery
     * @param data
     *            获取获得到的照片地址
     */
    private void doChoose(boolean isGallery, Intent data) {
	// Gallery results always go through originalImage. A camera result uses the returned URI if
	// there is one, otherwise the file the camera wrote to EXTRA_OUTPUT.
	if (isGallery) {
	    // 从相册获得
	    originalImage(data);
	} else {
	    // 从拍照获得
	    String extension = null;
	    if (data != null && data.getData() != null) {
		originalImage(data);
	    } else {
		String path = Environment.getExternalStorageDirectory() + "/Research/"
			+ TEMP_FILE_NAME;
		// Takes the text from the first "." to the end, e.g. a path ending in
		// "Research/header.jpg" with no other dot gives ".jpg".
		extension = path.substring(path.indexOf("."), path.length());
		if (RuntFeatureFunction.isPic(extension)) {
		    // 调用裁剪方法
		    startPhotoZoom(Uri.fromFile(new File(path)));
		}
	    }
	}
    }

    @SuppressWarnings("deprecation")
    private void originalImage(Intent data) {
	String extension;
	Uri uri = data.getData();
	// A URI with an authority is looked up in MediaStore for its DATA path; one without an
	// authority uses its own path.
	if (!TextUtils.isEmpty(uri.getAuthority())) {
	    // 查询选择图片
	    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
		    null, null);
	    // 返回 没找到选择图片
	    if (null != cursor) {
		cursor.moveToFirst();
		// 获取图片路径
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		Log.d("may", "path=" + path);
		// A null path gives an empty extension. Otherwise the extension starts at the last dot,
		// e.g. "/sdcard/a.b.png" gives ".png".
		extension = path == null ? "" : path.substring(path.lastIndexOf("."), path.length());
		if (RuntFeatureFunction.isPic(extension)) {
		    startPhotoZoom(data.getData());
		}

	    }
	} else {
	    Log.d("may", "path=" + uri.getPath());
	    String path = uri.getPath();
	    extension = path.substring(path.lastIndexOf("."), path.length());
	    if (RuntFeatureFunction.isPic(extension)) {
		startPhotoZoom(uri);
	    }
	}
    }

    public void startPhotoZoom(Uri uri) {
	// Starts the system crop activity and waits for its result under request code 124.
	Intent intent = new Intent("com.android.camera.action.CROP");
	intent.setDataAndType(uri, "image/*");
	// 设置裁剪
	intent.putExtra("crop", "true");
	// aspectX aspectY 是宽高的比例
	if (isHeadImg) {
	    // The avatar is cropped square to 180 by 180 and returned inline.
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    // outputX outputY 是裁剪图片宽高
	    intent.putExtra("outputX", 180);
	    intent.putExtra("outputY", 180);
	    intent.putExtra("return-data", true);
	} else {
	    // Integer division of the layout size, e.g. 1080 by 400 gives 2, so the aspect is 2:1 with
	    // output 540 by 200.
	    int xWdith = topBackRelative.getWidth() / topBackRelative.getHeight();
	    int xHeight = 1;
	    // A layout taller than wide gives 0 above, so the ratio flips to 1 : height/width, e.g.
	    // 400 by 1080 gives 1:2.
	    if (xWdith == 0) {
		xWdith = 1;
		xHeight = topBackRelative.getHeight() / topBackRelative.getWidth();
	    }
	    intent.putExtra("aspectX", xWdith);
	    intent.putExtra("aspectY", xHeight);
	    intent.putExtra("outputX", topBackRelative.getWidth() / 2);
	    intent.putExtra("outputY", topBackRelative.getHeight() / 2);
	    Log.i("Runt", "width:" + topBackRelative.getWidth() + " height:" + topBackRelative.getHeight()
		    + " xWidth:" + xWdith + " xHeight::" + xHeight);
	    // The background crop is written to small.jpg at the root of external storage and read
	    // back from this URI.
	    uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

	}
	startActivityForResult(intent, 124);
    }

    /**
     * Prefix joined in SET_INFO to the url, filename and ext from the server to form image URLs.
     */
    private static final String HOST = "http://www.shop-host.example/";

    /**
     * Uploads one file with a hand-written multipart POST through HttpURLConnection. It shows
     * progress in mPgBar and mTvProgress and puts the final status text into mTvProgress.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {

	@Override
	protected void onPostExecute(String result) {
	    mTvProgress.setText(result);
	}

	@Override
	protected void onPreExecute() {
	    mTvProgress.setText("loading...");
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	    mPgBar.setProgress(values[0]);// 设置进度
	    mTvProgress.setText("loading..." + values[0] + "%");
	}

	@Override
	protected String doInBackground(String... params) {
	    // params[0] is the local file path and params[1] is the upload URL.
	    String filePath = params[0];
	    String uploadUrl = params[1];
	    String end = "\r\n";
	    String twoHyphens = "--";
	    String boundary = "******";
	    try {
		URL url = new URL(uploadUrl);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setDoInput(true);
		httpURLConnection.setDoOutput(true);
		httpURLConnection.setUseCaches(false);
		httpURLConnection.setRequestMethod("POST");
		httpURLConnection.setConnectTimeout(6 * 1000);
		httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
		httpURLConnection.setRequestProperty("Charset", "UTF-8");
		// The boundary here must match the delimiter lines written below; the closing one is "--"
		// + boundary + "--".
		httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
		DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
		dos.writeBytes(twoHyphens + boundary + end);
		// The filename sent is the part of the path after the last "/".
		dos.writeBytes("Content-Disposition: form-data; name=\"file\"; " + "filename=\""
			+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end);
		dos.writeBytes(end);
		FileInputStream fis = new FileInputStream(filePath);
		// available() is taken as the file size and serves as the total for the percentages.
		long total = fis.available();
		String totalstr = String.valueOf(total);
		Log.i("文件大小", totalstr);
		byte[] buffer = new byte[8192]; // 8k
		int count = 0;
		int length = 0;
		// 上传进度
		while ((count = fis.read(buffer)) != -1) {
		    dos.write(buffer, 0, count);
		    length += count;
		    // Example with a total of 20000 bytes: after 8192 bytes it reports 40, after 16384 it
		    // reports 81, and at 20000 it reports 100.
		    publishProgress((int) ((length / (float) total) * 100));
		    // Pauses 50 ms after each chunk of up to 8 KB, so a file of n chunks takes at least n
		    // × 50 ms.
		    Thread.sleep(50);
		}
		fis.close();
		dos.writeBytes(end);
		dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
		dos.flush();
		// Reading the response finishes the request; only the first line is read and logged.
		InputStream is = httpURLConnection.getInputStream();
		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		BufferedReader br = new BufferedReader(isr);
		String result = br.readLine();
		dos.close();
		is.close();
		Log.i("result", result);
		return "上传成功";
	    } catch (Exception e) {
		e.printStackTrace();
		return "上传失败";
	    }
	}
    }

}
