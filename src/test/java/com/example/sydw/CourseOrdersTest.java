/*
 * Logs in through the logon screen against the test backend, then builds the course shop, switches
 * it to its orders tab and waits for two orders. Each test opens an order's details by clicking
 * its row and launching the recorded intent. The unpaid order leads to the pay page, and closing
 * that page sets Consts.invalidate_myorder; pausing and resuming the shop then clears the flag,
 * and the orders are fetched again. The paid order lists its classes and has no pay button, and a
 * non-JSON reply handed to the details task leaves the scroll view with one child.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sydw.utils.Consts;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The course orders of the logged-in user, their details, and the pay page. */
public class CourseOrdersTest extends AppTest {
	/**
	 * Kept as a controller rather than only the activity, so the test can pause and resume the
	 * shop later.
	 */
	private ActivityController<Coursea_Classes_Main_Activity> shop;
	private MyOrders_Activity orders;

	@Before
	public void loggedInOnTheOrdersTab() throws Exception {
		Backend.start();
		Setting_User_logon_Activity logon = Robolectric.buildActivity(Setting_User_logon_Activity.class).setup().get();
		((EditText) logon.findViewById(R.id.setting_user_logon_user_text)).setText("user@example.com");
		((EditText) logon.findViewById(R.id.setting_user_logon_pwd_text)).setText("secret1");
		click(logon.findViewById(R.id.setting_user_logon_login));
		// The logon screen finishes itself after a successful login, so waiting on isFinishing
		// lets the login request end before the shop is built.
		waitFor("the login", logon::isFinishing);
		shop = Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup();
		TabHost host = shop.get().findViewById(R.id.tabhost);
		// Tab 3 is the orders tab; making it current starts its activity in the group's
		// LocalActivityManager, where it is read on the next line.
		host.setCurrentTab(3);
		orders = (MyOrders_Activity) shop.get().getLocalActivityManager().getCurrentActivity();
		waitFor("the orders", () -> list().getCount() == 2);
	}

	private ListView list() {
		return orders.findViewById(R.id.myorders_list);
	}

	/**
	 * Reads each child of the group as a TextView, in order; a child of any other type fails with
	 * a ClassCastException.
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private MyOrders_Info_Activity openOrder(int row) {
		list().performItemClick(null, row, 0);
		MyOrders_Info_Activity info = launch(nextStarted());
		// The wait ends once the user info block can be found in the details screen.
		waitFor("the details", () -> info.findViewById(R.id.myorders_info_userinfo_info) != null);
		return info;
	}

	@Test
	public void anUnpaidOrderOpensItsPayPageAndClosingItReloadsTheOrders() {
		// Logged in, the prompt to log on is GONE.
		assertEquals(View.GONE, orders.findViewById(R.id.myorders_to_logon).getVisibility());
		MyOrders_Info_Activity info = openOrder(0);
		assertEquals("订单号 : 5001", ((TextView) info.findViewById(R.id.myorders_yi_text)).getText().toString());
		assertEquals(List.of("学员姓名 : 张三", "身份证号 : 370102199001011234", "手  机  号 : 13800000001",
				"下单时间 : 2026-11-02 10:00", "金        额 : 980.00"),
				texts(info.findViewById(R.id.myorders_info_userinfo_info)));
		assertEquals(List.of("班级名称 : 2027事业单位笔试精讲班", "开课时间 : 2027-01-05", "上课地点 : 济南市历下区"),
				texts(info.findViewById(R.id.myorders_info_bbxkinfo)));
		assertEquals("未支付", ((TextView) info.findViewById(R.id.myorders_infos_zhifutype_text)).getText().toString());

		// The pay image of an unpaid order records the start of the pay activity, which is
		// launched on the next line.
		click(info.findViewById(R.id.myorders_infos_zhifutype_img));
		Coursea_Classes_Check_Activity pay = launch(nextStarted());
		WebView page = pay.findViewById(R.id.wv_cc_check_webview);
		// The pay WebView's last loaded address carries order_id=5001, the same order number shown
		// on the details screen.
		assertEquals("http://m.courses.example/checkout/paying/getPaying?order_id=5001&t=1", shadowOf(page).getLastLoadedUrl());
		click(pay.findViewById(R.id.tv_cc_check_close));
		assertTrue(pay.isFinishing());
		// Closing the pay page finishes it and sets the static flag that the orders tab reads.
		assertTrue(Consts.invalidate_myorder);

		// Clicking the header menu of the details screen and then pausing and resuming the shop is
		// the path back to the orders tab.
		click(info.findViewById(R.id.setting_user_head).findViewById(R.id.head_menu));
		shop.pause().resume();
		TabHost host = shop.get().findViewById(R.id.tabhost);
		// After the resume the orders tab is still current and the flag is cleared; the orders are
		// then fetched again and come back as the same two.
		assertEquals(3, host.getCurrentTab());
		assertFalse(Consts.invalidate_myorder);
		waitFor("the reloaded orders", () -> list().getCount() == 2);
	}

	@Test
	public void aPaidOrderShowsItsClassesAndNoPayButton() {
		MyOrders_Info_Activity info = openOrder(1);
		assertEquals("已支付", ((TextView) info.findViewById(R.id.myorders_infos_zhifutype_text)).getText().toString());
		assertEquals("(共 2个班)", ((TextView) info.findViewById(R.id.myorders_info_bbxktext_sum)).getText().toString());
		assertEquals(List.of("班级名称 : 笔试精讲班", "班级名称 : 面试冲刺班"), texts(info.findViewById(R.id.myorders_info_bbxkinfo)));
		// A paid order's pay image is GONE.
		assertEquals(View.GONE, info.findViewById(R.id.myorders_infos_zhifutype_img).getVisibility());
		// onPostExecute of the details activity's inner task is called directly, with an HTML
		// error page in place of the JSON reply; the scroll view still has one child afterwards.
		info.new GetDATA_MyOrders_Infos_Task().onPostExecute("<html><body>502 Bad Gateway</body></html>");
		assertEquals(1, ((ViewGroup) info.findViewById(R.id.myorders_ScrollView)).getChildCount());
	}
}
