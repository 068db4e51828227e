/*
 * Checks the course shop and the book shop, two ActivityGroup screens with the same behaviour: a
 * cart badge fed from a saved count file and from broadcasts, and a tab chosen through a Consts
 * field when the screen resumes. checkBadgeAndTabs runs the same steps against either screen,
 * given its count file, its broadcast action and a way to set its Consts field.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;
import com.example.sydw.utils.Consts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The two shop tab hosts: the cart badge and the tab that Consts asks for. */
public class ShopTabsTest extends AppTest {

	/**
	 * Sends the action with count as the extra_cart_new_num string extra, or with no extra when
	 * count is null, then idles so the receiver has run before the caller reads the badge.
	 */
	private static void broadcast(String action, String count) {
		Intent intent = new Intent(action);
		if (count != null) {
			intent.putExtra("extra_cart_new_num", count);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/**
	 * Expects the file to hold 3 at start. ' 5 ' sets 5, so spaces around the count are ignored;
	 * the '_add' action adds one, 5 + 1 = 6, and writes 6 to the file; the set action with no
	 * extra leaves 6; '0' hides the badge.
	 */
	private static void checkBadgeAndTabs(ActivityController<? extends ActivityGroup> shop, String file,
			String setAction, Runnable askForTab3) {
		TextView badge = shop.get().findViewById(R.id.c_c_cart_count);
		assertEquals("3", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());
		broadcast(setAction, " 5 ");
		assertEquals("5", badge.getText().toString());
		broadcast(setAction + "_add", null);
		assertEquals("6", badge.getText().toString());
		assertEquals("6", File_Tool.readFileSdcardFile(file));
		broadcast(setAction, null);
		assertEquals("6", badge.getText().toString());
		broadcast(setAction, "0");
		assertEquals(View.INVISIBLE, badge.getVisibility());

		TabHost host = shop.get().findViewById(R.id.tabhost);
		assertEquals(0, host.getCurrentTab());
		// The requested tab takes effect on the next resume, and a second pause and resume returns
		// to tab 0, so a request is used only once.
		askForTab3.run();
		shop.pause().resume();
		assertEquals(3, host.getCurrentTab());
		shop.pause().resume();
		assertEquals(0, host.getCurrentTab());
	}

	@Test
	public void courseShop() {
		File_Tool.writeFileSdcardFile("classCartNum.off", "3");
		checkBadgeAndTabs(Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup(),
				"classCartNum.off", "action_change_cart_num", () -> Consts.to_which_activity = 3);
	}

	@Test
	public void bookShop() {
		File_Tool.writeFileSdcardFile("bookcount", "3");
		checkBadgeAndTabs(Robolectric.buildActivity(BookStore_Main_Activity.class).setup(),
				"bookcount", "action_bookstore_change_cart_num", () -> Consts.to_which_activity_bookstore = 3);
	}

	@Test
	public void aSavedCountThatIsNoNumberCountsAsNone() {
		// A count file holding 'x' shows no badge and is rewritten as '0' when each shop starts.
		File_Tool.writeFileSdcardFile("bookcount", "x");
		BookStore_Main_Activity books = Robolectric.buildActivity(BookStore_Main_Activity.class).setup().get();
		assertEquals(View.INVISIBLE, books.findViewById(R.id.c_c_cart_count).getVisibility());
		assertEquals("0", File_Tool.readFileSdcardFile("bookcount"));
		File_Tool.writeFileSdcardFile("classCartNum.off", "x");
		Robolectric.buildActivity(Coursea_Classes_Main_Activity.class).setup();
		assertEquals("0", File_Tool.readFileSdcardFile("classCartNum.off"));
	}
}
