package com.example.mystore;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helper: runs the app's screens under Robolectric as a user would and waits for the app's own threads. */
public class AppRun {
	/** Runs the main looper until the activity starts another one (its worker threads answer in their own time). */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(100);
		}
		fail("no activity started by " + activity);
		return null;
	}

	/** Runs the main looper until the condition holds (the app's worker threads answer in their own time). */
	public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("the screen did not get there");
	}

	/** Runs the main looper until no thread that the app started stays in its Looper's loop: each ends once its reply is handled. */
	public static void threadsEnd() throws InterruptedException {
		waitUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> inLoop(stack)));
	}

	private static boolean inLoop(StackTraceElement[] stack) {
		boolean loop = false;
		for (StackTraceElement frame : stack) {
			loop |= frame.getClassName().equals("android.os.Looper") && frame.getMethodName().equals("loop");
			if (loop && frame.getClassName().startsWith("com.example.")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until a toast with this text shows (the app's worker threads add toasts while it reads). */
	public static void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (ShadowToast.showedToast(text)) {
					return;
				}
			} catch (java.util.ConcurrentModificationException added) {
				continue;
			}
			Thread.sleep(100);
		}
		fail("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast());
	}

	/** Starts the activity that the intent names, as Android would. */
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Logs in with this shop on the login screen, as a user does, and answers the home screen it opens. */
	public static MainActivity login(String phone, String password) throws Exception {
		GzwLoginActivity login = Robolectric.buildActivity(GzwLoginActivity.class).setup().get();
		type(login, R.id.login_dilog_et1, phone);
		type(login, R.id.login_dilog_et2, password);
		click(login, R.id.login_dilog_but1);
		return open(nextStarted(login));
	}

	/** Registers a new shop at the stand-in and logs in with it. */
	public static MainActivity newShop() throws Exception {
		String phone = StandIn.newPhone();
		StandIn.register(phone, "secret1");
		return login(phone, "secret1");
	}

	/** Whether a visible text on the screen contains this text. */
	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The picked pictures are process-wide, as in a new start of the app. */
	public static void freshPictures() {
		for (java.util.List<?> list : java.util.List.of(com.example.testpic.RuntBimp.drr, com.example.testpic.RuntBimp.drrCover,
				com.example.testpic.RuntBimp.bmp, com.example.testpic.RuntBimp.bmpCover, com.example.testpic.RuntBimp.filsImgs,
				com.example.testpic.RuntBimp.filsCover)) {
			list.clear();
		}
		com.example.testpic.RuntBimp.max = 0;
		com.example.testpic.RuntBimp.maxCover = 0;
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
