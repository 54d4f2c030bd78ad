/*
 * Shows the seller's goods list and lets the seller search, filter, sort, edit, share, delete and
 * change each item's sale state. Server calls run on worker threads and post their results to
 * mHandler, or to mBaseHandler, so the list is only swapped on the main thread. A DATA_CHANGED
 * message rebuilds mData and backData through changeToList, and MyAdapter then redraws from mData.
 * Row and header buttons record an action id and a row index in temap before opening a confirm
 * dialog. dialogClick.okClick reads temap back, so temap must be filled before the dialog is
 * confirmed. A successful update posts GET_DATA_LIST, which reloads the whole list.
 */
package com.example.mystore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.dialog.RuntMMAlert;
import com.example.interfacese.RuntDialogTipOnclickListener;
import com.example.pulltorefreshtest.RuntRefreshableView;
import com.example.tool.RuntHTTPApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the goods list state; the adapter, the listeners and the dialog are inner
 * classes that read and replace its fields directly.
 */
public class RuntGoodsMangerActivity extends BaseActivity {

  /**
   * VIEW_ID and VIEW_TAG are keys into temap: VIEW_ID holds the clicked action's id and VIEW_TAG
   * holds the row index that okClick acts on.
   */
  private final int VIEW_ID = 303;
  private final int VIEW_TAG = 304;
  /**
   * VIEW_GOOD is an action id compared with temap's VIEW_ID value in okClick, next to the R.id
   * values used there.
   */
  private final int VIEW_GOOD = 338;
  /**
   * The GET_* and SORT_* constants share the values 0 to 2: GET_* are viewSale filter modes, and
   * SORT_* are sortList choices that match the sort menu positions in impOnAlert.
   */
  private final int GET_ALL = 0;
  private final int SORT_SOLD = 0;
  private final int GET_SELLING = 1;
  private final int SORT_STORE = 1;
  private final int GET_STORE = 2;
  private final int SORT_TIME = 2;
  /**
   * Message codes handled by mHandler: GET_DATA_LIST follows a successful update, and DATA_CHANGED
   * carries a newly loaded item map or a text to toast.
   */
  private final int DATA_CHANGED = 333;
  private final int GET_DATA_LIST = 310;
  /**
   * Filter mode read in getView. GET_SELLING hides rows whose isOnSale is "false", GET_STORE hides
   * on-sale rows, and GET_ALL shows every row. Hidden rows stay in mData; only their sonView is
   * set to GONE.
   */
  private int viewSale = GET_ALL;
  private EditText editName;
  private Button btnSearch;
  private Button btnSoling;
  private Button btnTime;
  private Button btnRepertory;
  private Button btnRelease;
  private RelativeLayout btnSort;
  private LinearLayout linTip;
  /**
   * Sort menu labels loaded in onCreate; the index chosen in the menu also indexes this array in
   * setTextAndColor.
   */
  private String[] itemStrs = null;
  /**
   * backData is the full last loaded list and mData is the list the adapter shows. After
   * changeToList both point to the same list object, so sorting an unfiltered view also reorders
   * backData.
   */
  private List<Map<String, Object>> backData = new ArrayList<Map<String, Object>>();
  private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
  private ListView listViewGoods;
  private LinearLayout linContent;
  private MyAdapter mAdapter;
  /**
   * Runs handleMessage on the main thread, so mData and the views are only changed here. Every
   * message first hides the progress dialog.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      hideProgressDialog();
      switch (msg.what) {
        // The payload is the map built in updateProduct holding the server msg. It is toasted and
        // then passed to responeServerList, which adds the token and reloads the list.
        case GET_DATA_LIST:
          Map<String, String> params = null;
          try {
            params = (Map<String, String>) msg.obj;
          } catch (Exception e) {
            Log.i("mHandler", e.getMessage());
          }
          if (params.get("msg") != null) {
            Toast.makeText(mContext, params.get("msg").toString(), Toast.LENGTH_SHORT).show();
          }
          responeServerList(params);
          break;
        // A Map payload replaces the list. Any other non-null payload is shown as text. mHandler
        // and this code are also passed to RuntRefreshableView in initComponent.
        case DATA_CHANGED:
          if (msg.obj instanceof Map) {
            changeToList((Map<String, Object>) msg.obj);
          } else {
            if(msg.obj!=null)
            Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
          }
          Log.i("mHandler", "DATA_CHANGED mData:" + mData.size());
          // Switches between the list and the empty tip. The adapter is only notified when there
          // is at least one item to draw.
          if (mData.size() > 0) {
            linContent.setVisibility(View.VISIBLE);
            linTip.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
          } else {
            linContent.setVisibility(View.GONE);
            linTip.setVisibility(View.VISIBLE);
          }
          break;
      }
    }
  };
  /**
   * beLayparams and linBeWidth hold the width computed for the first laid-out row's linBetween;
   * getView reuses the same params object for every later row.
   */
  private LinearLayout.LayoutParams beLayparams;

  private int linBeWidth;
  /**
   * firstTag is updated with the first visible position on every scroll.
   */
  private int firstTag;
  private int change;
  private int screenWidth;
  private int linHeight;
  /**
   * Position whose button bar is expanded, or -1 when none is expanded; it is toggled in
   * ItemClickListener and read in getView.
   */
  private int nowShowTag = -1;
  private int linLarHeight;
  /**
   * Records the pending confirm action between the click that opens a dialog and okClick.
   */
  private Map<Integer, Integer> temap = new HashMap<Integer, Integer>();
  /**
   * Request parameter keys. VALUE_ONSALE "1" asks the server to put an item on sale and
   * VALUE_OFFSALE "2" asks it to take the item off sale.
   */
  private final String KEY_STATUS = "status";
  private final String KEY_SORT = "sort";
  private final String KEY_MSG = "msg";
  private final String KEY_ITEM_ID = "itemId";

  private final String VALUE_ONSALE = "1";
  private final String VALUE_OFFSALE = "2";

  /**
   * Keys read from each item map in the server's itemList.
   */
  private final String RESULT_ITEM_ID = "id";
  private final String RESULT_ITEM_NAME = "itemName";
  private final String RESULT_ITEM_HEAD = "itemPortrait";
  private final String RESULT_ITEM_SOLD_COUNT = "itemSaleNum";
  private final String RESULT_ITEM_PRICE = "itemPrice";
  private final String RESULT_ITEM_ONSALE = "isOnSale";
  private final String RESULT_ITEM_TYPE = "itemType";
  private final String RESULT_ITEM_STORE_COUNT = "itemStore";
  private final String RESULT_ITEM_CREAT_TIME = "createTime";
  private final String RESULT_ITEM_LIST = "itemList";
  private final String RESULT_ITEM_URL = "itemUrl";

  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    // 设置windows的内容页面
    setContentView(R.layout.runt_goods_manager_layout);
    initComponent();
    setTitleBar(SHOW_UPDOWN_RIGHT);

    itemStrs = mContext.getResources().getStringArray(R.array.array_sort);
  }

  @Override
  protected void initComponent() {

    Log.i("Runt", "GoodsMangerActivity初始化控件");
    // 初始化 头部选择按钮
    btnSoling = (Button) findViewById(R.id.btn_soling);
    btnRepertory = (Button) findViewById(R.id.btn_repertory);
    btnTime = (Button) findViewById(R.id.btn_release_time);
    btnRelease = (Button) findViewById(R.id.btn_release);
    btnSearch = (Button) findViewById(R.id.btn_search);
    btnSort = (RelativeLayout) findViewById(R.id.btn_sort);

    editName = (EditText) findViewById(R.id.edit_name);
    listViewGoods = (ListView) findViewById(R.id.list_goods);
    linContent = (LinearLayout) findViewById(R.id.lin_content);
    linTip = (LinearLayout) findViewById(R.id.lin_null_tip);

    // 初始化ListView
    listViewGoods.setOnItemClickListener(new ListItemCLickListener());
    btnSearch.setOnClickListener(this);
    btnRepertory.setOnClickListener(this);
    btnSoling.setOnClickListener(this);
    btnRelease.setOnClickListener(this);
    btnSort.setOnClickListener(this);
    btnTime.setOnClickListener(this);
    // The adapter reads the activity's mData on each call, so later reassignments of mData are
    // seen after notifyDataSetChanged.
    mAdapter = new MyAdapter(mContext);
    listViewGoods.setAdapter(mAdapter);

    // The same token map is given to the refresh view and to the first responeServerList call.
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", RuntGoodsMangerActivity.token);
    RuntRefreshableView.bindRefreshableView(this.getWindow().getDecorView(), params,
        "g=AppInterface&m=item&a=itemList", mHandler, RESULT_ITEM_LIST, DATA_CHANGED);

    WindowManager wm = this.getWindowManager();
    // Screen width in pixels, used by getView to size each row's linBetween.
    screenWidth = wm.getDefaultDisplay().getWidth();

    listViewGoods.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstTag = firstVisibleItem;

      }
    });
    // First list load. onResume, which follows onCreate, requests the list again.
    responeServerList(params);
  }

  @Override
  protected void onResume() {
    super.onResume();
    responeServerList( new HashMap<String, String>());
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.up_down_all_btn:
        // The bulk action always stores row 0, and okClick sends that row's item id. If every item
        // is on sale, the dialog offers to take all items off sale; otherwise it offers to put
        // them on sale.
        temap.put(VIEW_ID, R.id.up_down_all_btn);
        temap.put(VIEW_TAG, 0);
        if (checkOnsale()) {
          showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.offsale_all_product),
              new dialogClick(reNameDialog));
        } else {
          showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.onsale_all_product),
              new dialogClick(reNameDialog));
        }

        break;
      case R.id.btn_release:
        Intent intent = new Intent(mContext, RuntAddGoodActivity.class);
        intent.putExtra("title", getResources().getString(R.string.release_good));
        startActivity(intent);
        break;
      case R.id.btn_search:
        // Filters backData into mData by name; the list redraws through the notify call at the end
        // of this method.
        searchValue(editName.getText().toString());
        break;
      // The filter buttons only recolor themselves and set viewSale; getView applies the filter
      // when the list is redrawn.
      case R.id.btn_soling:
        btnSoling.setTextColor(mContext.getResources().getColor(R.color.red));
        btnRepertory.setTextColor(mContext.getResources().getColor(R.color.black));

        viewSale = GET_SELLING;
        break;
      case R.id.btn_repertory:
        btnSoling.setTextColor(mContext.getResources().getColor(R.color.black));
        btnRepertory.setTextColor(mContext.getResources().getColor(R.color.red));

        viewSale = GET_STORE;
        break;
      // The sort button and the time button open the same sort menu, handled by impOnAlert.
      case R.id.btn_sort:
        RuntMMAlert.showAlert(RuntGoodsMangerActivity.this,"",itemStrs, null, new impOnAlert());
        break;
      case R.id.btn_release_time:
        RuntMMAlert.showAlert(RuntGoodsMangerActivity.this,"" ,itemStrs, null, new impOnAlert());
        break;
    }

    mAdapter.notifyDataSetChanged();

  }

  /**
   * Shows the chosen sort label on btnTime in red; position must be a valid index into itemStrs (0
   * to 2 from impOnAlert).
   */
  public void setTextAndColor(int position) {
    btnTime.setTextColor(mContext.getResources().getColor(R.color.red));
    btnTime.setText(itemStrs[position]);
  }

  /**
   * The request runs on a worker thread. The result reaches the UI only through messages. Result
   * "1" posts GET_DATA_LIST with the server msg, which reloads the list. Any other result posts
   * code BASE_HIDE_PROGRESS_DIALOG with the server msg to mBaseHandler. A null map or missing result posts
   * network_error instead.
   */
  private void updateProduct(final String url, Map<String, String> params) {
    // updateProduct adds the token before the request and again inside the worker thread, next to
    // the action's own keys.
    params.put("token", RuntGoodsMangerActivity.token);
    Log.i("responeServerList", params.keySet().toString());
    if (params != null) {
      showProgressDialog(getResources().getString(R.string.loading_data));
      new Thread() {
        public void run() {
          params.put("token", RuntGoodsMangerActivity.token);
          Map<String, Object> reMap = RuntHTTPApi.toReApi(url, params);
          RuntHTTPApi.printMap(reMap, "");
          System.out.println(String.valueOf(reMap));
          if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
            Message mes = new Message();
            mes.what = GET_DATA_LIST;
            Map<String, String> temp = new HashMap<String, String>();
            // The server msg is copied into a new map so that the GET_DATA_LIST handler can toast
            // it and reuse the same map for the reload.
            temp.put("msg", reMap.get("msg").toString());
            mes.obj = temp;
            mHandler.sendMessage(mes);
          } else if (reMap != null && reMap.get("result") != null) {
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
      }.start();
    } else {
      Message mes = new Message();
      mes.what = BASE_HIDE_PROGRESS_DIALOG;
      mes.obj = " 空数据  ";
      mBaseHandler.sendMessage(mes);
    }
  }

  /**
   * 服务器返回商品列表
   */
  private void responeServerList(Map<String, String> params) {
    // Shows the progress dialog, then calls the itemList endpoint on a worker thread. Result "1"
    // posts the data.itemList map as DATA_CHANGED. Any other result posts the server msg to
    // mBaseHandler. A null map or a missing result posts network_error.
    params.put("token", RuntGoodsMangerActivity.token);
    Log.i("responeServerList", params.keySet().toString());
    if (params != null) {
      showProgressDialog(getResources().getString(R.string.loading_data));
      new Thread() {
        public void run() {
          params.put("token", RuntGoodsMangerActivity.token);
          Map<String, Object> reMap = RuntHTTPApi.toReApi("g=AppInterface&m=item&a=itemList", params);
          RuntHTTPApi.printMap(reMap, "");
          System.out.println(String.valueOf(reMap));
          if (reMap != null && reMap.get("result") != null && reMap.get("result").toString().equals("1")) {
            // A result of "1" must come with a "data" map, because it is cast before itemList is
            // read from it.
            Object itemList = ((Map<String, Object>) reMap.get("data")).get("itemList");
            Message mes = new Message();
            mes.what = DATA_CHANGED;
            // 列表在主线程由mHandler换上（changeToList），没有商品时换上空列表
            mes.obj = itemList instanceof Map ? itemList : new HashMap<String, Object>();
            mHandler.sendMessage(mes);
            Log.i("responeServerList", reMap.keySet().toString());
          } else if (reMap != null && reMap.get("result") != null) {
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
      }.start();
    } else {
      Message mes = new Message();
      mes.what = BASE_HIDE_PROGRESS_DIALOG;
      mes.obj = " 空数据  ";
      mBaseHandler.sendMessage(mes);
    }
  }

  class ItemClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      int tag = (Integer) v.getTag();
      if (nowShowTag == (Integer) v.getTag())
        nowShowTag = -1;
      else
        nowShowTag = (Integer) v.getTag();
      Log.i("Runt", "当前点击的position" + v.getTag());
      switch (v.getId()) {
        case R.id.line_show_btns:
        case R.id.btn_show_btns:
          // Only the show-buttons controls redraw at once, so the expanded bar follows nowShowTag.
          change = 1;
          mAdapter.notifyDataSetChanged();
          Log.i("Runt", "btn_show_btns click " + "linHeight:" + linHeight + " " + "linLarHeight" + linLarHeight + "");
          break;

        case R.id.btn_edit:
          // The edit, on/off sale and delete buttons only store the action and row here; the
          // request or screen change happens in dialogClick.okClick after the user confirms.
          temap.put(VIEW_ID, R.id.btn_edit);
          temap.put(VIEW_TAG, tag);
          showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.edit_product),
              new dialogClick(reNameDialog));
          break;
        case R.id.btn_up_or_down_goods:
          temap.put(VIEW_ID, R.id.btn_up_or_down_goods);
          temap.put(VIEW_TAG, tag);
          // The dialog text depends on the row's current state: an item whose isOnSale is "false"
          // is offered to go on sale, and any other item is offered to go off sale.
          if (mData.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("false")) {
            showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.onsale_product),
                new dialogClick(reNameDialog));

          } else {
            showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.offsale_product),
                new dialogClick(reNameDialog));
          }
          break;
        case R.id.btn_delete:
          temap.put(VIEW_ID, R.id.btn_delete);
          temap.put(VIEW_TAG, tag);
          showTipDialog(getResources().getString(R.string.dialog_text1), getResources().getString(R.string.delete_product),
              new dialogClick(reNameDialog));
          break;
        // Sharing needs no confirm dialog. It uses the shop name as the title and the item's name
        // and image, and adds url only when the item has one.
        case R.id.btn_share:
          Map<String, String> param = new HashMap<String, String>();
          param.put("title", BaseActivity.shopName);
          param.put("content", mData.get(tag).get("itemName").toString());
          param.put("img", mData.get(tag).get(RESULT_ITEM_HEAD).toString());
          param.put("imgs", mData.get(tag).get(RESULT_ITEM_HEAD).toString());
          if (mData.get(tag).get(RESULT_ITEM_URL) != null)
            param.put("url", mData.get(tag).get(RESULT_ITEM_URL).toString());
          showShareDialog(param);
          break;

      }
    }
  }

  class ListItemCLickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Log.i("onItemClick", String.format("parent:%s view:%s position:%s id:%s", parent, view, position, id));
      Object url = mData.get(position).get(RESULT_ITEM_URL);
      Intent browserIntent = new Intent();
      if (url != null && !url.equals("")) {
        // 进入预览界面
        if (url.toString().indexOf("http://") == -1 && url.toString().indexOf("https://") == -1) {
          url = "http://" + url.toString();
        }
        browserIntent.setClass(mContext, RuntBrowserActivity.class);
      } else {
        // 进入既将使用的界面
        browserIntent.setClass(mContext, RuntBuildingActivity.class);
      }
      browserIntent.putExtra("url", url != null ? url.toString() : "");
      browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
      startActivity(browserIntent);
    }

  }

  class MyAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    public MyAdapter(Context context) {
      Log.i("Runt", "GoodsMangerActivity new myadapter" + context);
      mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      Log.i("Runt", "getCount myadapter" + mData.size());
      return mData.size();
    }

    @Override
    public Object getItem(int position) {
      Log.i("Runt", "getItem myadapter" + position);
      return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
      Log.i("Runt", "getItemId myadapter" + position);
      // The row id is just the position.
      return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder = null;

      // A new row view is inflated only when there is none to recycle; its ViewHolder is kept in
      // the view's tag so recycled rows skip the lookups.
      if (convertView == null) {

        convertView = mInflater.inflate(R.layout.runt_goods_view_layout, null);
        viewHolder = new ViewHolder(convertView);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }

      viewHolder.txtTitle.setText(mData.get(position).get(RESULT_ITEM_NAME).toString());

      viewHolder.txtPrice.setText("价格：￥" + mData.get(position).get(RESULT_ITEM_PRICE).toString() + "元");

      viewHolder.txtRepertory.setText("库存：" + mData.get(position).get(RESULT_ITEM_STORE_COUNT).toString());

      viewHolder.txtSoldCount.setText("销售：" + mData.get(position).get(RESULT_ITEM_SOLD_COUNT).toString());
      // New listeners are attached on every bind; they find their row through the position tags
      // set at the end of this method.
      viewHolder.btnShowLinear.setOnClickListener(new ItemClickListener());
      viewHolder.btnShowline.setOnClickListener(new ItemClickListener());
      viewHolder.btnShare.setOnClickListener(new ItemClickListener());
      viewHolder.btnEdit.setOnClickListener(new ItemClickListener());
      viewHolder.btnUpDown.setOnClickListener(new ItemClickListener());
      viewHolder.btnDelete.setOnClickListener(new ItemClickListener());
      viewHolder.imgGoods.setOnClickListener(new ItemClickListener());
      int[] location = new int[2];
      viewHolder.linBetween.getLocationOnScreen(location);
      System.out.println(location[0] + " " + location[1]);

      // The width is computed once, from the first row whose linBetween already has a non-zero
      // screen x: screen width minus that x minus two show-button widths. For example, 1080 - 300
      // - 2*120 = 540. Until then, rows keep their layout width; after that, they all get the same
      // params.
      if (linBeWidth == 0 && location[0] != 0) {
        beLayparams = (LinearLayout.LayoutParams) viewHolder.linBetween.getLayoutParams();
        linBeWidth = (screenWidth - location[0] - viewHolder.btnShowline.getWidth() * 2);
        Log.e("MyAdapter", String.format("screenWidth:%s,location:%s,width:%s", screenWidth, location[0],
            viewHolder.btnShowLinear.getWidth()));
        beLayparams.width = linBeWidth;
        System.out.println("linBeWidth" + linBeWidth);
        viewHolder.linBetween.setLayoutParams(beLayparams);
      } else {
        if (beLayparams != null) {
          viewHolder.linBetween.setLayoutParams(beLayparams);
        }
      }

      // Only the row at nowShowTag shows its bottom button bar, and its toggle button reads "up"
      // instead of "down".
      if (nowShowTag == position) {
        viewHolder.linBottom.setVisibility(View.VISIBLE);

        viewHolder.btnShowline.setText(mContext.getResources().getString(R.string.up));

      } else {
        viewHolder.linBottom.setVisibility(View.GONE);
        viewHolder.btnShowline.setText(mContext.getResources().getString(R.string.down));
      }

      // itemType "2" shows the imgDis marker.
      if (mData.get(position).get(RESULT_ITEM_TYPE).toString().equals("2")) {
        viewHolder.imgDis.setVisibility(View.VISIBLE);
      } else {
        viewHolder.imgDis.setVisibility(View.GONE);
      }
      // An item whose isOnSale is "false" shows the not-on-sale text and the put-on-sale icon, and
      // is hidden under GET_SELLING. Any other item is hidden under GET_STORE. Under GET_ALL, both
      // kinds show.
      if (mData.get(position).get(RESULT_ITEM_ONSALE).toString().equals("false")) {

        viewHolder.txtState.setText(getResources().getString(R.string.un_onsale));
        viewHolder.btnUpDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.runt_btn_up_good));
        if (viewSale == GET_SELLING) {
          viewHolder.sonView.setVisibility(View.GONE);
        } else {
          viewHolder.sonView.setVisibility(View.VISIBLE);
        }

      } else {
        if (viewSale == GET_STORE) {
          viewHolder.sonView.setVisibility(View.GONE);
        } else {
          viewHolder.sonView.setVisibility(View.VISIBLE);
        }
        viewHolder.txtState.setText(getResources().getString(R.string.onsale));
        viewHolder.btnUpDown.setImageDrawable(mContext.getResources().getDrawable(R.drawable.runt_btn_down_good));
      }

      String imgurl = mData.get(position).get(RESULT_ITEM_HEAD).toString();
      // An empty image url clears the image so a recycled row does not keep the previous item's
      // picture.
      if (imgurl != null && !imgurl.equals("")) {
        mImageLoader.getBitmap(mContext, viewHolder.imgGoods, null,
            mData.get(position).get(RESULT_ITEM_HEAD).toString(), 0, false, false);

      } else {
        viewHolder.imgGoods.setImageDrawable(null);
      }

      Map<String, Object> param = new HashMap<String, Object>();
      param.put("tag", position);
      param.put("img", imgurl);
      // Position tags are what ItemClickListener reads back; they are reset on every bind because
      // row views are recycled.
      viewHolder.imgGoods.setTag(position);
      viewHolder.btnEdit.setTag(position);
      viewHolder.btnShowLinear.setTag(position);
      viewHolder.btnShowline.setTag(position);
      viewHolder.btnShare.setTag(position);
      viewHolder.btnUpDown.setTag(position);
      viewHolder.btnDelete.setTag(position);
      return convertView;
    }

  }

  class ViewHolder {
    /**
     * Caches one row's child views so getView does not search the layout again on reuse.
     */
    TextView txtTitle;
    TextView txtPrice;
    TextView txtSoldCount;
    TextView txtRepertory;
    TextView txtState;
    ImageView imgGoods;
    ImageView imgDis;
    LinearLayout linBottom;
    LinearLayout linTop;
    LinearLayout linBetween;
    LinearLayout btnShowLinear;
    Button btnShowline;
    ImageView btnEdit;
    ImageView btnUpDown;
    ImageView btnDelete;
    ImageView btnShare;
    View sonView;

    public ViewHolder(View view) {
      Log.i("Runt", "GoodsMangerActivity new  viewholder");
      sonView = view.findViewById(R.id.son);
      txtTitle = (TextView) view.findViewById(R.id.txt_goods_title);
      txtPrice = (TextView) view.findViewById(R.id.txt_goods_price);
      txtSoldCount = (TextView) view.findViewById(R.id.txt_sold);
      txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
      txtRepertory = (TextView) view.findViewById(R.id.txt_repertory);
      txtState = (TextView) view.findViewById(R.id.txt_state);
      imgGoods = (ImageView) view.findViewById(R.id.img_goods);
      imgDis = (ImageView) view.findViewById(R.id.img_dis);
      btnShowline = (Button) view.findViewById(R.id.btn_show_btns);
      btnShowLinear = (LinearLayout) view.findViewById(R.id.line_show_btns);
      btnEdit = (ImageView) view.findViewById(R.id.btn_edit);
      btnUpDown = (ImageView) view.findViewById(R.id.btn_up_or_down_goods);
      btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
      btnShare = (ImageView) view.findViewById(R.id.btn_share);
      linBottom = (LinearLayout) view.findViewById(R.id.linear_btns);
      linTop = (LinearLayout) view.findViewById(R.id.line_top);
      linBetween = (LinearLayout) view.findViewById(R.id.lin_between);

    }
  }

  /**
   * 提示对话框确认按钮点击接口
   * 
   */
  class dialogClick extends RuntDialogTipOnclickListener {
    /**
     * Each dialogClick is built with reNameDialog, which okClick dismisses.
     */
    public dialogClick(Dialog dialog) {
      super(dialog);
    }

    @Override
    public void okClick() {
      dialog.dismiss();
      int tag = temap.get(VIEW_TAG);
      Map<String, String> params = new HashMap<String, String>();
      switch (temap.get(VIEW_ID)) {
        case VIEW_GOOD:
          Object url = mData.get(tag).get(RESULT_ITEM_URL);
          Intent browserIntent = new Intent();
          if (url != null && !url.equals("")) {
            // 进入预览界面
            if (url.toString().indexOf("http://") == -1 && url.toString().indexOf("https://") == -1) {
              url = "http://" + url.toString();
            }
            browserIntent.setClass(mContext, RuntBrowserActivity.class);
          } else {
            // 进入既将使用的界面
            browserIntent.setClass(mContext, RuntBuildingActivity.class);
          }
          browserIntent.putExtra("url", url.toString());
          browserIntent.putExtra("title", getResources().getString(R.string.title_product_detail));
          startActivity(browserIntent);
          break;
        case R.id.btn_edit:
          // Opens the add screen in edit mode with the item id as "product"; onResume reloads the
          // list when the user comes back.
          Intent intent = new Intent();
          intent.setClass(mContext, RuntAddGoodActivity.class);
          intent.putExtra("title", getResources().getString(R.string.title_edit_product));
          intent.putExtra("isedit", true);
          intent.putExtra("product", mData.get(tag).get(RESULT_ITEM_ID).toString());
          startActivity(intent);
          break;
        case R.id.btn_up_or_down_goods:
          // Inverts the row's state: an item whose isOnSale is "true" is sent status "2" (off
          // sale), and any other item is sent "1" (on sale).
          if (mData.get(tag).get(RESULT_ITEM_ONSALE).toString().equals("true")) {
            params.put(KEY_STATUS, VALUE_OFFSALE);
          } else {
            params.put(KEY_STATUS, VALUE_ONSALE);
          }
          params.put(KEY_ITEM_ID, mData.get(tag).get(RESULT_ITEM_ID).toString());
          updateProduct("g=AppInterface&m=item&a=setOnSale", params);
          break;
        case R.id.btn_delete:
          params.put(KEY_ITEM_ID, mData.get(tag).get(RESULT_ITEM_ID).toString());
          updateProduct("g=AppInterface&m=item&a=deleteItem", params);
          break;
        case R.id.up_down_all_btn:
          // Uses the same rule as the header click: all on sale sends "2", otherwise "1". The item
          // id comes from row 0, as stored in VIEW_TAG.
          if (checkOnsale()) {
            params.put(KEY_STATUS, VALUE_OFFSALE);
          } else {
            params.put(KEY_STATUS, VALUE_ONSALE);
          }
          params.put(KEY_ITEM_ID, mData.get(tag).get(RESULT_ITEM_ID).toString());
          updateProduct("g=AppInterface&m=item&a=AllSetOnSale", params);
          break;
      }
    }

  }

  /**
   * Returns true unless some item's isOnSale is "false". An empty list gives true, and on/off/on
   * gives false.
   */
  private boolean checkOnsale() {
    boolean result = true;
    for (Map<String, Object> map : mData) {
      if (map.get(RESULT_ITEM_ONSALE).toString().equals("false")) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Builds a new list from the values of the server's itemList map, in the order the map returns
   * its keys. A value that is not a Map fails the cast and is skipped. backData then points to the
   * same list.
   */
  private void changeToList(Map<String, Object> datas) {
    mData = null;
    mData = new ArrayList<Map<String, Object>>();
    for (String key : datas.keySet()) {
      try {
        mData.add((Map<String, Object>) datas.get(key));
      } catch (Exception e) {

      }

    }
    backData = mData;
  }

  private void sortList(int sort) {
    // Sorts mData in place, largest first, by the integer value of the chosen key; every value
    // must parse as an int. For example, sold counts [2,5,3]: i=0 swaps with 5 to give [5,2,3];
    // i=1 swaps 2 and 3 to give [5,3,2].
    String key = "";
    switch (sort) {
      case SORT_SOLD:
        key = this.RESULT_ITEM_SOLD_COUNT;
        break;
      case SORT_STORE:
        key = this.RESULT_ITEM_STORE_COUNT;
        break;
      case SORT_TIME:
        key = this.RESULT_ITEM_CREAT_TIME;
        break;
    }
    for (int i = 0; i < mData.size(); i++) {
      for (int p = i + 1; p < mData.size(); p++) {
        int valueP = Integer.parseInt(mData.get(p).get(key).toString());
        int valueI = Integer.parseInt(mData.get(i).get(key).toString());
        if (valueP > valueI) {
          Map<String, Object> temp = mData.get(i);
          mData.set(i, mData.get(p));
          mData.set(p, temp);
        }
      }
    }

  }

  private void searchValue(String str) {
    // Matches the query as a case-sensitive substring of itemName, keeping backData's order. For
    // example, "tea" keeps "green tea". An empty query points mData back at backData itself.
    mData = null;
    mData = new ArrayList<Map<String, Object>>();

    if(str!=null&&!str.equals("")){
      Log.d("searchValue", "start mData:" + mData.size());
      for (int i = 0; i < backData.size(); i++) {
          String name = backData.get(i).get(RESULT_ITEM_NAME).toString();
          Log.d("MyAdapter", "i:" + i + " str:" + str + " name:" + name + " =" + name.indexOf(str));
          if (name.indexOf(str) > -1)
            mData.add(backData.get(i));
      }
    }else {
			mData = backData;
		}
    Log.d("searchValue", "mData:" + mData.size());
  }

  /*
   * 菜单选择接口
   */
  class impOnAlert implements RuntMMAlert.OnAlertSelectId {

    @Override
    public void onClick(int whichButton) {
      Log.i("Runt", "选择0");
      switch (whichButton) {
        case 0:
          Log.i("Runt", "选择0");
          sortList(SORT_SOLD);
          setTextAndColor(0);
          break;

        case 1:
          Log.i("Runt", "选择01");
          setTextAndColor(1);
          sortList(SORT_STORE);
          break;

        case 2:
          Log.i("Runt", "选择02");
          setTextAndColor(2);
          sortList(SORT_TIME);
          break;
      }
      mAdapter.notifyDataSetChanged();
    }
  }
}
