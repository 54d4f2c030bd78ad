/*
 * Checks the start and login path against StandIn: a first start opens login, logging in opens the
 * shop's home screen, a later start skips login using the saved phone, and a wrong password shows
 * the server's message.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppRunner.class)
public class StartTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		AppRun.threadsEnd();
	}

	@Test
	public void startOpensLoginAndLoggingInOpensTheShopThenTheNextStartLogsInByItself() throws Exception {
		String phone = StandIn.newPhone();
		StandIn.register(phone, "secret1");

		GzwStartActivity start = Robolectric.buildActivity(GzwStartActivity.class).setup().get();
		assertEquals(GzwLoginActivity.class.getName(), AppRun.nextStarted(start).getComponent().getClassName());
		MainActivity main = AppRun.login(phone, "secret1");
		// A new shop is named from the last four digits of its 11-digit phone: 13812345678 gives
		// "店铺5678".
		assertEquals("店铺" + phone.substring(7), ((TextView) main.findViewById(R.id.txt_main_name)).getText().toString());

		// The earlier login saved the phone under "username" in the "shared" preferences, so this
		// start goes straight to MainActivity.
		GzwStartActivity again = Robolectric.buildActivity(GzwStartActivity.class).setup().get();
		Intent next = AppRun.nextStarted(again);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE)
				.getString("username", ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		String phone = StandIn.newPhone();
		StandIn.register(phone, "secret1");
		GzwLoginActivity login = Robolectric.buildActivity(GzwLoginActivity.class).setup().get();
		AppRun.type(login, R.id.login_dilog_et1, phone);
		AppRun.type(login, R.id.login_dilog_et2, "wrong-one");
		AppRun.click(login, R.id.login_dilog_but1);
		AppRun.waitForToast("密码错误");
	}
}
