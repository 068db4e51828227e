/*
 * Launches the splash with a launcher intent while the test backend runs, checks the folder and
 * classification it sets up, lets the main looper run the 5 s hand-over, then draws each of
 * MainActivity's three tabs to a PNG. findList walks a tab's view tree for the first shown
 * ListView so the test can wait until that tab's list has content before drawing it.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.example.sydw.model.File_Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/**
 * The start: the launcher opens the splash, which makes the app's folders, fetches the
 * classification and after 5 s hands over to the main screen; a picture of each of its three tabs
 * goes to target/screens/.
 */
public class StartApp extends AppTest {
	/**
	 * Name parts for the pictures in tab order; with i + 1 in front they give names such as
	 * 1-zhaokao.png.
	 */
	private static final String[] TABS = { "zhaokao", "shangcheng", "kaolian" };

	@Test
	public void startsAsTheLauncherDoes() throws Exception {
		Backend.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.example.sydw", Index_Activity.class.getName());
		Index_Activity splash = Robolectric.buildActivity(Index_Activity.class, launcher).setup().get();
		// The folder exists right after setup, before any waiting.
		assertTrue(new File(File_Tool.getRootPath(), "Daily_Exams").isDirectory());
		waitFor("the classification", () -> MyOffcn_Date_Application.getInstance().getZone_ExamType() != null);
		// Index 1 of the fetched zones is expected to be '山东'.
		assertEquals("山东", MyOffcn_Date_Application.getInstance().getZone_ExamType().getZones().get(1).getName());

		// Idling the main looper for 5 s runs the delayed hand-over, which finishes the splash and
		// starts MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		MainActivity main = launch(nextStarted());
		TabHost host = main.findViewById(R.id.tabhost);
		assertEquals(3, host.getTabWidget().getTabCount());

		File screens = new File("target/screens");
		screens.mkdirs();
		for (int i = 0; i < TABS.length; i++) {
			host.setCurrentTab(i);
			idle();
			// Tab 1 is drawn without waiting for a list; the other two are drawn only once a shown
			// ListView holds more than 2 items.
			if (i != 1) {
				waitFor("the tab's list", () -> {
					ListView list = findList(main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
					return list != null && list.getAdapter().getCount() > 2;
				});
			}
			View root = main.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; a width or height of zero would
			// make createBitmap throw.
			Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(picture));
			try (OutputStream out = new FileOutputStream(new File(screens, (i + 1) + "-" + TABS[i] + ".png"))) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// After all three tabs were shown, the manager still holds the third tab's activity under
		// 'kaolian'.
		assertNotNull(main.getLocalActivityManager().getActivity("kaolian"));
	}

	/**
	 * Depth-first search that returns the first ListView that is shown, or null; isShown skips
	 * lists in tabs that are not on screen.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
