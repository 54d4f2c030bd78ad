/*
 * Robolectric tests of the account screens, driven through AppRun as a user would tap. They cover
 * registration with an SMS code, password reset and change, the agreement page, feedback, logout
 * and the welcome pager. StandIn calls prepare and check state behind the screens. A move to
 * another screen is observed as the next activity started. After each test, theAppsThreadsEnd
 * waits for the app's looper threads, so late replies cannot reach the next test.
 */
package com.example.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppRunner.class)
public class AccountTest {
	@After
	public void theAppsThreadsEnd() throws InterruptedException {
		// The tear-down runs the main looper until no app thread is still looping, so a pending
		// reply cannot post into a later test.
		AppRun.threadsEnd();
	}

	private static String started(Intent intent) {
		// This assumes an explicit intent. Its component class name is compared with the expected
		// activity's name.
		return intent.getComponent().getClassName();
	}

	@Test
	public void registerWithTheSmsCodeThenLogInWithTheNewShop() throws Exception {
		GzwLoginActivity login = Robolectric.buildActivity(GzwLoginActivity.class).setup().get();
		AppRun.click(login, R.id.login_but2);
		GzwRegisterActivity register = AppRun.open(AppRun.nextStarted(login));
		String phone = StandIn.newPhone();
		AppRun.type(register, R.id.register_et1, phone);
		AppRun.click(register, R.id.register_but2);
		// Submitting with only the phone filled in must raise the missing-field toast.
		AppRun.waitForToast("您可能忘记输入某一项");

		AppRun.click(register, R.id.register_but1);
		// Idling the main looper runs the posted countdown update before the button text is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((Button) register.findViewById(R.id.register_but1)).getText().toString().contains("秒后可重新发送"));
		// The typed code is made to differ from StandIn.smsCode(phone): "111111" when that code is
		// "000000", otherwise "000000".
		AppRun.type(register, R.id.register_et2, "000000".equals(StandIn.smsCode(phone)) ? "111111" : "000000");
		AppRun.type(register, R.id.register_et3, "secret1");
		AppRun.type(register, R.id.register_et4, "secret1");
		AppRun.click(register, R.id.register_but2);
		AppRun.waitForToast("验证码错误");

		AppRun.type(register, R.id.register_et2, StandIn.smsCode(phone));
		AppRun.click(register, R.id.register_but2);
		// A successful registration goes back to the login screen.
		assertEquals(GzwLoginActivity.class.getName(), started(AppRun.nextStarted(register)));
		MainActivity main = AppRun.login(phone, "secret1");
		// The expected shop name is the prefix plus the phone from index 7 on, which is the last
		// four digits of an 11-digit number.
		assertEquals("店铺" + phone.substring(7), ((TextView) main.findViewById(R.id.txt_main_name)).getText().toString());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String phone = StandIn.newPhone();
		// The account exists before the UI opens, so only the reset flow is exercised.
		StandIn.register(phone, "secret1");
		GzwLoginActivity login = Robolectric.buildActivity(GzwLoginActivity.class).setup().get();
		AppRun.click(login, R.id.login_textView1);
		GzwForgetActivity forget = AppRun.open(AppRun.nextStarted(login));
		AppRun.type(forget, R.id.register_et1, phone);
		AppRun.click(forget, R.id.register_but1);
		AppRun.type(forget, R.id.register_et2, StandIn.smsCode(phone));
		AppRun.type(forget, R.id.register_et3, "newpass2");
		AppRun.type(forget, R.id.register_et4, "newpass2");
		AppRun.click(forget, R.id.register_but3);
		assertEquals(GzwLoginActivity.class.getName(), started(AppRun.nextStarted(forget)));
		// After the reset, logging in with the old password through StandIn must be refused.
		assertTrue(StandIn.post("m=Shop&a=login", "data[shop_phone]", phone, "data[shop_pass]", "secret1").contains("密码错误"));
		AppRun.login(phone, "newpass2");
	}

	@Test
	public void theAgreementShowsItsText() throws Exception {
		GzwLoginActivity login = Robolectric.buildActivity(GzwLoginActivity.class).setup().get();
		AppRun.click(login, R.id.login_textView2);
		GzwAgreementActivity agreement = AppRun.open(AppRun.nextStarted(login));
		assertEquals("用户注册协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
		assertTrue(AppRun.shows(agreement, "店主以手机号注册账号"));
	}

	/**
	 * Creates a new logged-in shop and opens its settings screen from the home screen.
	 */
	private GzwHomeSetActivity settings() throws Exception {
		MainActivity main = AppRun.newShop();
		AppRun.click(main, R.id.btn_setting);
		return AppRun.open(AppRun.nextStarted(main));
	}

	@Test
	public void changingTheLoginPasswordLeadsToLoginWithTheNewOne() throws Exception {
		GzwHomeSetActivity settings = settings();
		// The phone is read from the "username" preference, so the later login uses whatever the
		// app stored there.
		String phone = settingsPhone();
		AppRun.click(settings, R.id.home_set_layout2);
		GzwXiugaiPasswordActivity change = AppRun.open(AppRun.nextStarted(settings));
		// The old password is "secret1", the one newShop registers with. The new one is typed
		// twice.
		AppRun.type(change, R.id.xg_password_et5, "secret1");
		AppRun.type(change, R.id.xg_password_et3, "better22");
		AppRun.type(change, R.id.xg_password_et4, "better22");
		AppRun.click(change, R.id.xg_password_but);
		assertEquals(GzwLoginActivity.class.getName(), started(AppRun.nextStarted(change)));
		AppRun.login(phone, "better22");
	}

	@Test
	public void feedbackIsKeptByTheServer() throws Exception {
		GzwHomeSetActivity settings = settings();
		AppRun.click(settings, R.id.home_set_layout1);
		GzwFeedbackActivity feedback = AppRun.open(AppRun.nextStarted(settings));
		// nanoTime makes the text unique, so the contains check cannot match feedback left by
		// another test.
		String text = "请增加夜间模式 " + System.nanoTime();
		AppRun.type(feedback, R.id.feedback_text, text);
		AppRun.click(feedback, R.id.feedback_but);
		AppRun.waitForToast("感谢您的反馈");
		assertTrue(StandIn.local("/feedback").contains(text));
	}

	@Test
	public void logoutLeadsToLoginAndEndsTheToken() throws Exception {
		GzwHomeSetActivity settings = settings();
		// The token is read before logout so it can be posted afterwards.
		String token = prefs().getString("token", "");
		AppRun.click(settings, R.id.home_set_layout3);
		// Logout asks for confirmation; dialog_qd confirms it.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_qd).performClick();
		assertEquals(GzwLoginActivity.class.getName(), started(AppRun.nextStarted(settings)));
		assertFalse(prefs().getBoolean("isLogin", true));
		// Posting the old token after logout must answer with result -1.
		assertTrue(StandIn.post("m=Shop&a=logout", "token", token).contains("\"result\":-1"));
	}

	@Test
	public void welcomePagesSwipeWithTheirDotsAndJumpToTheShop() throws Exception {
		GzwWelcomeActivity welcome = Robolectric.buildActivity(GzwWelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_vp);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.welcome_linear);
		assertEquals(3, pager.getAdapter().getCount());
		// Moves the pager to its third and last page.
		pager.setCurrentItem(2);
		// Idling lets the page-change handling update the dots before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The assertions expect dot 2 to show page and dot 0 to show page_now at this point.
		assertEquals(R.drawable.page, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.page_now, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		welcome.findViewById(R.id.welcome_imageView4).performClick();
		// getNextStartedActivity is read without waiting, so the click must start MainActivity on
		// the spot.
		assertEquals(MainActivity.class.getName(), started(shadowOf(welcome).getNextStartedActivity()));
	}

	private static android.content.SharedPreferences prefs() {
		// All of the app's preferences read by these tests live in the private "shared" file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("shared", Context.MODE_PRIVATE);
	}

	private static String settingsPhone() {
		return prefs().getString("username", "");
	}
}
