/*
 * Builds several screens, clicks the settings menu item on one of them, and checks that
 * MyOffcn_Date_Application's exit flag is set and that every screen built before the click is
 * finishing. AppTest clears the flag before each test. The second test also builds a screen after
 * the exit and expects it to be finishing as soon as it is set up.
 */
package com.example.sydw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Exit from the menu closes every screen that registered itself. */
public class ExitTest extends AppTest {

	@Test
	public void exitFromTheNewsMenuFinishesEveryRegisteredScreen() {
		Index_Activity splash = Robolectric.buildActivity(Index_Activity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.findViewById(R.id.tabhost);
		// The news screen is the tab group's first activity, and switching to tab 1 brings up the
		// shops screen, so both run inside the main activity's group.
		Activity news = main.getLocalActivityManager().getCurrentActivity();
		host.setCurrentTab(1);
		Activity shops = main.getLocalActivityManager().getCurrentActivity();
		Coursea_Classes_Main_Activity courses = Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup().get();

		// action_settings is the menu item that sets the exit flag in both tests.
		shadowOf(news).clickMenuItem(R.id.action_settings);
		assertTrue(MyOffcn_Date_Application.isProgramExit());
		for (Activity a : new Activity[] { splash, news, shops, main, courses }) {
			assertTrue(a.getClass().getSimpleName(), a.isFinishing());
		}
	}

	@Test
	public void exitFromTheCourseShopMenuFinishesItsScreensToo() {
		Coursea_Classes_Main_Activity courses = Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup().get();
		Coursea_Classes_Main_Activity other = Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup().get();
		shadowOf((Activity) courses).clickMenuItem(R.id.action_settings);
		assertTrue(other.isFinishing());
		assertTrue(courses.isFinishing());
		// Built after the exit while the flag is still set from the click; it is already finishing
		// once its setup returns.
		Setting_Proposal_Activity later = Robolectric.buildActivity(Setting_Proposal_Activity.class).setup().get();
		assertTrue(later.isFinishing());
	}
}
