/*
 * Puts a pull-to-refresh header above a ListView inside a vertical layout. The header is added at
 * index 0 in the constructor and hidden by a negative top margin on the first layout, when the
 * second child is taken as the list and this view starts receiving its touches. Pulling down while
 * the list is at its top moves the header in by half the drag distance. Releasing once the header
 * is fully shown runs refreshTask on a new thread and then, on the main thread, hides the header
 * again and records the update time. bindRefreshableView supplies a task that calls the API and
 * passes the outcome to the caller's Handler.
 */
package com.example.pulltorefreshtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mystore.R;
import com.example.tool.RuntHTTPApi;

import java.util.Map;

/**
 * 下拉刷新：包住列表，列表在顶部时下拉出现头部，松开后在子线程重新请求接口
 */
public class RuntRefreshableView extends LinearLayout implements View.OnTouchListener {
	/**
	 * REFRESH_FINISHED doubles as the idle state; only REFRESHING blocks new pulls.
	 */
	private static final int STATUS_PULL_TO_REFRESH = 0, STATUS_RELEASE_TO_REFRESH = 1, STATUS_REFRESHING = 2,
			STATUS_REFRESH_FINISHED = 3;
	private final View header;
	private final TextView description, updateAt;
	/**
	 * Used to post the end-of-refresh step back to the UI thread, since the header may only be
	 * changed there.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ListView listView;
	private Runnable refreshTask;
	private int hideHeaderHeight;
	private int status = STATUS_REFRESH_FINISHED;
	/**
	 * -1 means no drag start has been recorded; it is reset whenever a gesture ends.
	 */
	private float yDown = -1;
	/**
	 * -1 means the list has never been refreshed, which the header shows with the not-updated
	 * text.
	 */
	private long lastUpdateTime = -1;

	public RuntRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, null, true);
		description = (TextView) header.findViewById(R.id.description);
		updateAt = (TextView) header.findViewById(R.id.updated_at);
		addView(header, 0);
	}

	/** 为root中的refreshable_view设置刷新：接口结果中data[dataKey]以what发给handler，失败时发送提示文字 */
	public static void bindRefreshableView(View root, final Map<String, String> params, final String query,
			final Handler handler, final String dataKey, final int what) {
		// The task is stored on the view and runs only when a pull is released, on a background
		// thread. It sends one message with code what in every case: obj holds either the data
		// value or an error text.
		final RuntRefreshableView view = (RuntRefreshableView) root.findViewById(R.id.refreshable_view);
		view.refreshTask = new Runnable() {
			public void run() {
				// Runs on the refresh thread; toReApi returns null when the reply is not JSON.
				Map<String, Object> result = RuntHTTPApi.toReApi(query, params);
				Message message = handler.obtainMessage(what);
				if (result == null) {
					message.obj = view.getResources().getString(R.string.network_error);
				} else if ("1".equals(String.valueOf(result.get("result")))) {
					// data must be a JSON object here; a dataKey that is absent gives a null obj.
					message.obj = ((Map<String, Object>) result.get("data")).get(dataKey);
				} else {
					message.obj = String.valueOf(result.get("msg"));
				}
				handler.sendMessage(message);
			}
		};
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once: the header's height is known only after layout. For example, a 120 px header
		// gives hideHeaderHeight -120, which puts it entirely above the view. Child 1 must be the
		// ListView.
		if (listView == null) {
			hideHeaderHeight = -header.getHeight();
			setHeaderTop(hideHeaderHeight);
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
		}
	}

	private void setHeaderTop(int top) {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		params.topMargin = top;
		header.setLayoutParams(params);
	}

	private boolean atTop() {
		View first = listView.getChildAt(0);
		// An empty list counts as being at the top, so it can still be pulled.
		return first == null || (listView.getFirstVisiblePosition() == 0 && first.getTop() == 0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the list, so it scrolls normally when not at the top
		// or while a refresh runs.
		if (!atTop() || status == STATUS_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			yDown = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the DOWN was missed, for example because the list was not yet at the top, the
			// first MOVE becomes the drag start.
			if (yDown < 0) {
				yDown = event.getRawY();
			}
			int distance = (int) (event.getRawY() - yDown);
			if (distance <= 0) {
				return false;
			}
			// The header moves half the finger distance. With a 120 px header, a 300 px drag gives
			// top 150-120 = 30 > 0, so release-to-refresh; a 200 px drag gives -20, so still
			// pull-to-refresh.
			int top = distance / 2 + hideHeaderHeight;
			status = top > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
			setHeaderTop(top);
			updateHeader();
			// Consumes the move so the list does not scroll while the header is being pulled.
			return true;
		case MotionEvent.ACTION_UP:
		// CANCEL and any other action end the gesture just like UP.
		default:
			yDown = -1;
			if (status == STATUS_RELEASE_TO_REFRESH) {
				status = STATUS_REFRESHING;
				// The header stays fully shown for the whole refresh.
				setHeaderTop(0);
				updateHeader();
				new Thread() {
					public void run() {
						// When bindRefreshableView was never called the task is null, and the
						// refresh finishes at once.
						if (refreshTask != null) {
							refreshTask.run();
						}
						mainHandler.post(new Runnable() {
							public void run() {
								lastUpdateTime = System.currentTimeMillis();
								status = STATUS_REFRESH_FINISHED;
								setHeaderTop(hideHeaderHeight);
								updateHeader();
							}
						});
					}
				}.start();
			} else if (status == STATUS_PULL_TO_REFRESH) {
				status = STATUS_REFRESH_FINISHED;
				setHeaderTop(hideHeaderHeight);
			}
			// Returns true after a release that starts a refresh, so the list does not also treat
			// it as a click; a short pull or an idle view returns false.
			return status != STATUS_REFRESH_FINISHED;
		}
		return false;
	}

	private void updateHeader() {
		header.findViewById(R.id.progress_bar).setVisibility(status == STATUS_REFRESHING ? View.VISIBLE : View.GONE);
		header.findViewById(R.id.arrow).setVisibility(status == STATUS_REFRESHING ? View.GONE : View.VISIBLE);
		description.setText(status == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh
				: status == STATUS_REFRESHING ? R.string.refreshing : R.string.pull_to_refresh);
		if (lastUpdateTime < 0) {
			updateAt.setText(R.string.not_updated_yet);
		} else {
			// Whole minutes, rounded down: 150000 ms gives 2, and that count plus a suffix is put
			// into the updated_at text; anything under 60 s shows the just-now text.
			long minutes = (System.currentTimeMillis() - lastUpdateTime) / 60000;
			updateAt.setText(minutes < 1 ? getResources().getString(R.string.updated_just_now)
					: String.format(getResources().getString(R.string.updated_at), minutes + "分钟前"));
		}
	}
}
