package com.example.mystore;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The README's start command: starts the app from its launcher screen under Robolectric, against the backend
 * stand-in, and prints where it lands. With -Dphone and -Dpassword it logs in there (registering that shop at the
 * stand-in first if it has none). Left out of the test run; run with -Dtest=StartApp.
 */
@RunWith(AppRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(GzwStartActivity.class).setup().get();
		screen = AppRun.open(AppRun.nextStarted(screen));
		String phone = System.getProperty("phone"), password = System.getProperty("password");
		if (screen instanceof GzwLoginActivity && phone != null && password != null) {
			try {
				StandIn.register(phone, password);
			} catch (IllegalStateException alreadyThere) {
				System.out.println("shop " + phone + " is registered at the stand-in already");
			}
			AppRun.type(screen, R.id.login_dilog_et1, phone);
			AppRun.type(screen, R.id.login_dilog_et2, password);
			AppRun.click(screen, R.id.login_dilog_but1);
			screen = AppRun.open(AppRun.nextStarted(screen));
		}
		TextView name = (TextView) screen.findViewById(R.id.txt_main_name);
		System.out.println("The app landed on " + screen.getClass().getSimpleName()
				+ (name == null ? "" : ", showing the shop " + name.getText()));
	}
}
