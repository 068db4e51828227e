package com.example.sydw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.sydw.utils.Consts;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test shares: external storage mounted (the host's part), real image decoding and
 * drawing, the app's own static flags as a fresh start leaves them, and waiting for the app's
 * background work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

	@Before
	public void freshStart() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyOffcn_Date_Application.setProgramExit(false);
		Consts.to_which_activity = 0;
		Consts.to_which_activity_bookstore = 0;
		Consts.invalidate_myorder = false;
		Consts.invalidate_myorder_bookstore = false;
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the app asked to start last, taken off the record. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen of the intent as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T launch(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	static void click(View view) {
		view.performClick();
		idle();
	}
}
