/*
 * Opens each simple screen from the view or tab that opens it in the app, then checks the header
 * title and that a click on the header menu finishes the screen. tabs switches a tab host to each
 * tag in turn and collects the activity that tag started.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens that only open, each from where the app opens it: title, and back closes it. */
public class NavigationTest extends AppTest {

	private static void opensWithTitleAndBack(Activity screen, String title) {
		assertEquals(title, ((TextView) screen.findViewById(R.id.head_title)).getText().toString());
		click(screen.findViewById(R.id.head_menu));
		assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
	}

	/**
	 * Each tag is made current before its activity is read, so the activity exists by the time it
	 * is read.
	 */
	private static List<Activity> tabs(ActivityGroup host, String... tags) {
		List<Activity> screens = new ArrayList<Activity>();
		android.widget.TabHost tabHost = host.findViewById(R.id.tabhost);
		for (String tag : tags) {
			tabHost.setCurrentTabByTag(tag);
			screens.add(host.getLocalActivityManager().getActivity(tag));
		}
		return screens;
	}

	@Test
	public void eachScreenOpensFromItsCaller() {
		SecondTabActivity shops = Robolectric.buildActivity(SecondTabActivity.class).setup().get();
		click(shops.findViewById(R.id.xqcxx));
		opensWithTitleAndBack(launch(nextStarted()), "选择学校");
		click(shops.findViewById(R.id.kcscc));
		List<Activity> course = tabs(launch(nextStarted()), "a1", "a2", "a3");
		click(shops.findViewById(R.id.tsscc));
		BookStore_Main_Activity bookShop = launch(nextStarted());
		// The book shop's tags are visited in the order a1, a3, a4, a2, so index 3 of books is tab
		// a2, whose head_right opens the book search.
		List<Activity> books = tabs(bookShop, "a1", "a3", "a4", "a2");
		click(books.get(3).findViewById(R.id.head_right));
		opensWithTitleAndBack(launch(nextStarted()), "图书搜索");

		// For i below 3 the titles pair with course tabs 0 to 2, and from i = 3 on with books tabs
		// 0 to 2 through i % 3; tab a2, at index 3, is not among them.
		String[] titles = { "精品课程", "课程分类", "购物车", "精品图书", "购物车", "我的订单" };
		for (int i = 0; i < titles.length; i++) {
			opensWithTitleAndBack((i < 3 ? course : books).get(i % 3), titles[i]);
		}

		// The user screen is built after an email has been set on the application instance.
		MyOffcn_Date_Application.getInstance().setUser_email("user@example.com");
		Setting_User_Activity user = Robolectric.buildActivity(Setting_User_Activity.class).setup().get();
		click(user.findViewById(R.id.setting_user_zhanghuguanli_updateuserpwd));
		opensWithTitleAndBack(launch(nextStarted()), "修改密码");
		// The pay screen is built directly, without an intent, and still shows its title and
		// closes.
		opensWithTitleAndBack(Robolectric.buildActivity(BookStore_Begin_Pay_Activity.class).setup().get(), "支付");
	}
}
