/*
 * Base activity that keeps every live instance in a static list and handles the back key. The
 * first press shows a toast and opens a two-second window. A second press within that window
 * finishes every tracked activity.
 */
package com.example.mystore;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动、登录和主页的基类：记录打开的界面，两秒内连按两次返回键退出程序
 */
public class ExitActivity extends Activity {
	/**
	 * This list is static, so every subclass shares it. Entries are added in onCreate and removed
	 * in onDestroy.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	private static long lastBackTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A zero repeat count ignores auto-repeat while the key is held. Presses at 0 ms and 1500
		// ms exit, but presses at 0 ms and 2500 ms only show the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (System.currentTimeMillis() - lastBackTime > 2000) {
				lastBackTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			} else {
				// The loop runs over a copy so that entries removed through onDestroy cannot
				// disturb it.
				for (Activity activity : new ArrayList<Activity>(activities)) {
					activity.finish();
				}
			}
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
