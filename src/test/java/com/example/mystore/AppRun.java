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

	/** Runs the main looper until a toast with this text shows. */
	public static void waitForToast(String text) throws InterruptedException {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowToast.showedToast(text)) {
				return;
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

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}
}
