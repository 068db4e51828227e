/*
 * Opens the subscription editor from the news tab inside MainActivity and checks that picks move
 * between the offered list and the chosen row, are saved to the application and to
 * Infos/MY_SUBSCRIPTION when the editor pauses, and become news tags and pager pages once
 * MainActivity restarts. It also checks the upper limit and that a fresh application object reads
 * the saved list in onCreate.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Editing the subscriptions from the news tab, and the news tabs that follow them. */
public class SubscriptionTest extends AppTest {

	/**
	 * Each tag is a group whose first child is the label TextView.
	 */
	private static String label(ViewGroup tags, int i) {
		return ((TextView) ((ViewGroup) tags.getChildAt(i)).getChildAt(0)).getText().toString();
	}

	@Test
	public void addedAndRemovedSubscriptionsAreSavedAndBecomeNewsTabs() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		FirstTabActivity news = (FirstTabActivity) main.get().getLocalActivityManager().getCurrentActivity();
		LinearLayout tags = news.findViewById(R.id.info_tag_hs_linearlayout);
		// One tag at start, matching the default subscription list [1] checked in the last test.
		assertEquals(1, tags.getChildCount());

		click(news.findViewById(R.id.info_tag_dy));
		ActivityController<Setting_Subscription_Activity> edit =
				Robolectric.buildActivity(Setting_Subscription_Activity.class, nextStarted()).setup();
		ListView offered = (ListView) ((ViewGroup) edit.get().findViewById(R.id.setting_subscription_no)).getChildAt(0);
		ViewGroup chosen = edit.get().findViewById(R.id.fg_setting_subscription);
		// 30 regions are offered at start; each pick removes one, so 2 picks leave 28 and sending
		// one back gives 29.
		assertEquals(30, offered.getCount());
		offered.performItemClick(null, 0, 0); // 山东, id 2
		offered.performItemClick(null, 1, 0); // 浙江, id 4 (江苏 moved up)
		assertEquals(2, chosen.getChildCount());
		assertEquals(28, offered.getCount());
		chosen.getChildAt(1).performClick(); // 浙江 goes back to the list
		assertEquals(1, chosen.getChildCount());
		assertEquals(29, offered.getCount());

		// MainActivity is stopped first so that its later restart rebuilds the tags; the editor's
		// pause is what saves, so the list and file are checked right after it.
		main.pause().stop();
		edit.pause();
		// The default 1 plus 山东's id 2; 浙江 was sent back before the save.
		assertEquals(Arrays.asList(1, 2), MyOffcn_Date_Application.getInstance().getMy_dingyue_list());
		assertEquals("[1,2]", File_Tool.readFileSdcardFile("Infos/MY_SUBSCRIPTION"));
		edit.stop().destroy();
		main.restart().start().resume();
		// Two subscriptions give two tags and two pager pages, and the label carries a space on
		// each side.
		assertEquals(2, tags.getChildCount());
		assertEquals(" 山东 ", label(tags, 1));
		assertEquals(2, ((android.support.v4.view.ViewPager) news.findViewById(R.id.viewpager)).getAdapter().getCount());

		main.pause().stop();
		// A fresh editor shows the saved picks: chosen child 0 is 山东, and position 0 of the
		// offered list is now 江苏.
		edit = Robolectric.buildActivity(Setting_Subscription_Activity.class).setup();
		((ViewGroup) edit.get().findViewById(R.id.fg_setting_subscription)).getChildAt(0).performClick(); // 山东 goes
		((ListView) ((ViewGroup) edit.get().findViewById(R.id.setting_subscription_no)).getChildAt(0))
				.performItemClick(null, 0, 0); // 江苏, id 3, comes
		edit.pause().stop().destroy();
		main.restart().start().resume();
		assertEquals(2, tags.getChildCount());
		assertEquals(" 江苏 ", label(tags, 1));
	}

	@Test
	public void atSixteenSubscriptionsTheListRefusesMore() {
		ActivityController<Setting_Subscription_Activity> edit =
				Robolectric.buildActivity(Setting_Subscription_Activity.class).setup();
		ListView offered = (ListView) ((ViewGroup) edit.get().findViewById(R.id.setting_subscription_no)).getChildAt(0);
		// Starting from the default one, 15 picks of position 0 reach 16 in the list; the next
		// pick is refused with the toast and the offered list stays at 30 - 15 = 15.
		for (int i = 0; i < 15; i++) {
			offered.performItemClick(null, 0, 0);
		}
		assertEquals(16, MyOffcn_Date_Application.getInstance().getMy_dingyue_list().size());
		offered.performItemClick(null, 0, 0);
		assertEquals(16, MyOffcn_Date_Application.getInstance().getMy_dingyue_list().size());
		assertEquals("您的订阅数量已经达到上限15个!", toast());
		assertEquals(15, offered.getCount());
	}

	@Test
	public void subscriptionsSavedEarlierAreReadAtStart() {
		// With nothing saved the shared application holds the default [1].
		assertTrue(MyOffcn_Date_Application.getInstance().getMy_dingyue_list().equals(Arrays.asList(1)));
		File_Tool.writeFileSdcardFile("Infos/MY_SUBSCRIPTION", "[1,3,9]");
		MyOffcn_Date_Application app = new MyOffcn_Date_Application();
		app.onCreate();
		assertEquals(Arrays.asList(1, 3, 9), app.getMy_dingyue_list());
		// Text that is not JSON falls back to the default [1] instead of failing onCreate.
		File_Tool.writeFileSdcardFile("Infos/MY_SUBSCRIPTION", "not json");
		app = new MyOffcn_Date_Application();
		app.onCreate();
		assertEquals(Arrays.asList(1), app.getMy_dingyue_list());
	}
}
