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
import android.widget.ListView;

import com.example.sydw.utils.Consts;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test shares: external storage mounted (the host's part), real image decoding and
 * drawing, the app's own static flags as a fresh start leaves them, and waiting for the app's
 * background work.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	/** Runs the app's AsyncTasks one after another on a real thread, as AsyncTask does. */
	private static ExecutorService background;
	/** The AsyncTasks started and not yet done. */
	private static AtomicInteger unfinished;

	@Before
	public void freshStart() {
		ExecutorService thread = Executors.newSingleThreadExecutor();
		AtomicInteger count = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			count.incrementAndGet();
			thread.execute(() -> {
				try {
					task.run();
				} finally {
					count.decrementAndGet();
				}
			});
		});
		background = thread;
		unfinished = count;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyOffcn_Date_Application.setProgramExit(false);
		Consts.to_which_activity = 0;
		Consts.to_which_activity_bookstore = 0;
		Consts.invalidate_myorder = false;
		Consts.invalidate_myorder_bookstore = false;
	}

	@After
	public void stopBackground() {
		background.shutdownNow();
	}

	/**
	 * Runs the main looper until the condition holds, while background work goes on: a frame at a
	 * time, the looper's clock and the wall clock moving together as on a device.
	 */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			frame();
		}
	}

	/**
	 * One frame passes: the AsyncTasks started so far end, the other threads get the frame's time,
	 * then the looper runs what fell due.
	 */
	static void frame() {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (unfinished.get() > 0) {
				if (System.currentTimeMillis() > end) {
					fail("the background work does not end");
				}
				Thread.sleep(1);
			}
			Thread.sleep(16);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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
			touch(list, t, e[0], e[1]);
		}
	}

	/**
	 * A finger drags the list up, a move each frame, until its last row shows, then holds still
	 * long enough that the list does not fling, and lets go.
	 */
	static void dragToEnd(ListView list) {
		long down = SystemClock.uptimeMillis();
		int y = list.getHeight() - 10;
		touch(list, down, MotionEvent.ACTION_DOWN, y);
		for (int moves = 0; list.getLastVisiblePosition() < list.getCount() - 1; moves++) {
			if (moves == 100) {
				fail("the last row does not show");
			}
			frame();
			touch(list, down, MotionEvent.ACTION_MOVE, y -= 20);
		}
		for (int i = 0; i < 15; i++) {
			frame();
			touch(list, down, MotionEvent.ACTION_MOVE, y);
		}
		touch(list, down, MotionEvent.ACTION_UP, y);
	}

	private static void touch(View view, long down, int action, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	static void click(View view) {
		view.performClick();
		idle();
	}
}
