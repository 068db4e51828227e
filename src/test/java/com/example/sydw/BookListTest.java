/*
 * Drives the book shop's list tab against the test backend: the shop activity is built, its second
 * tab is clicked, and the test waits for a first page of ten books. The helpers unwrap the list's
 * header adapter to reach the books, pick a value from the AlertDialog each picker opens, and
 * press the confirm view. One test filters by province and stage and then opens a book. The other
 * holds AsyncTasks on a paused executor, so it can count how many requests the end of the list and
 * a pull-down start.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sydw.adapter.BookAdapter;
import com.example.sydw.adapter.MyListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

/** The book list of the book shop: pickers, filters, refresh, more, and a book's details. */
public class BookListTest extends AppTest {
	/**
	 * The tab's activity, read from the shop's LocalActivityManager once tab 1 is current; every
	 * helper looks its views up here.
	 */
	private BookStore_FenLei_Activity list;

	@Before
	public void openTheBookList() throws Exception {
		// The backend runs before the shop is built, because the list tab starts its first request
		// while it is being set up.
		Backend.start();
		BookStore_Main_Activity shop = Robolectric.buildActivity(BookStore_Main_Activity.class).setup().get();
		TabHost host = shop.findViewById(R.id.tabhost);
		// click performs the tab view's click and then idles the main looper, so the tab's
		// activity is current when it is read on the next line.
		click(host.getTabWidget().getChildTabViewAt(1));
		list = (BookStore_FenLei_Activity) shop.getLocalActivityManager().getCurrentActivity();
		// The count is taken on the adapter inside the header wrapper, so header and footer rows
		// are not counted among the ten.
		waitFor("the first page", () -> books().getCount() == 10);
	}

	private MyListView listView() {
		return list.findViewById(R.id.lv_show_list_coursea_search);
	}

	private BookAdapter books() {
		// The ListView wraps its adapter in a HeaderViewListAdapter because it has header or
		// footer views; unwrapping it gives the BookAdapter, whose count and items are the books
		// alone.
		return (BookAdapter) ((HeaderViewListAdapter) listView().getAdapter()).getWrappedAdapter();
	}

	private void pick(int picker, String name) {
		click(list.findViewById(picker));
		// The picker's click opens an AlertDialog, and the latest dialog Robolectric recorded is
		// the one just shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items are compared by equals, so the name must match the offered entry exactly; the
			// row is passed as both position and id, and idle then lets the dialog's listener run.
			if (name.equals(items.getItemAtPosition(i))) {
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		// A name the dialog does not offer fails here, so the test never goes on with the earlier
		// value still selected.
		throw new AssertionError(name + " is not offered");
	}

	private void confirm() {
		click(list.findViewById(R.id.et_newAddress_confirm));
	}

	@Test
	public void filtersFromTheServersPickersAndABookOpensItsDetails() {
		// The third child row's cover must be a BitmapDrawable 60 pixels wide, which means a
		// decoded picture of the expected width has replaced whatever was shown first.
		waitFor("the covers", () -> {
			ImageView cover = listView().getChildAt(2).findViewById(R.id.iv_corebook_item_pic);
			return cover.getDrawable() instanceof BitmapDrawable && cover.getDrawable().getIntrinsicWidth() == 60;
		});
		pick(R.id.tv_newAddress_province, "江苏");
		pick(R.id.tv_kaoshijiduan, "面试");
		assertEquals("江苏", ((TextView) list.findViewById(R.id.tv_newAddress_province)).getText().toString());
		confirm();
		// For this province and the interview stage the backend returns no books, so the app shows
		// its no-result toast; the trailing spaces are part of the expected text.
		waitFor("no result", () -> "抱歉，未查找到该类图书   ".equals(toast()));
		// On no result the loading image stays VISIBLE and the list is INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_loading).getVisibility());
		assertEquals(View.INVISIBLE, listView().getVisibility());

		// Only the province changes; the interview stage picked earlier still holds, so this asks
		// for the interview books of the second province.
		pick(R.id.tv_newAddress_province, "山东");
		confirm();
		waitFor("the interview books", () -> books().getCount() == 2);
		assertEquals("山东事业单位面试指导", books().getItem(0).getName());
		assertEquals(View.VISIBLE, listView().getVisibility());

		// Position 1 opens the book whose name is checked as item 0 below, because position 0 of
		// the ListView is its header row.
		listView().performItemClick(null, 1, 0);
		// The item click only records an intent to start; launch builds that activity as the
		// system would.
		BookStore_Information_Activity book = launch(nextStarted());
		waitFor("the book", () -> ((TextView) book.findViewById(R.id.tv_bs_info_name)).length() > 0);
		assertEquals("山东事业单位面试指导", ((TextView) book.findViewById(R.id.tv_bs_info_name)).getText().toString());
		assertEquals("￥45.00", ((TextView) book.findViewById(R.id.tv_bs_info_shangchengjia_price)).getText().toString());
		assertEquals("山东事业单位面试指导，考前必备。", ((TextView) book.findViewById(R.id.tv_bs_info_detail_content)).getText().toString());
	}

	@Test
	public void theEndOfTheListLoadsTheNextPageOnceAndRefreshStartsOver() {
		// The end shows again while the next page is on its way.
		PausedExecutorService network = new PausedExecutorService();
		// From here on each AsyncTask waits on the paused executor until runAll, so the second
		// drag to the end happens while the first next-page request has not run yet.
		ShadowPausedAsyncTask.overrideExecutor(network);
		dragToEnd(listView());
		listView().setSelection(0);
		idle();
		// The list is scrolled back to the top and dragged to the end again, so its last row shows
		// a second time while the request is still queued.
		dragToEnd(listView());
		// runAll returns how many tasks it ran; exactly 1 proves that the second time the end
		// showed, no second request was started.
		assertEquals(1, network.runAll());
		waitFor("the second page", () -> books().getCount() == 13);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < books().getCount(); i++) {
			ids.add(books().getItem(i).getProduct_id());
		}
		// Thirteen distinct product ids over thirteen rows: the next page added three books and
		// repeated none from the first page.
		assertEquals(13, ids.size());
		dragToEnd(listView());
		network.runAll();
		// A third drag finds nothing more, so the app shows the end toast and the count stays at
		// 13.
		waitFor("the end", () -> "已经没有该类图书   ".equals(toast()));
		assertEquals(13, books().getCount());

		listView().setSelection(0);
		idle();
		// A pull-down needs the list at its top, which is why setSelection(0) and idle come first.
		pullDown(listView());
		// The list reports that it is refreshing as soon as the finger lets go, while the refresh
		// request still waits on the paused executor.
		assertTrue(listView().getIsRefreshing());
		network.runAll();
		waitFor("the refresh", () -> !listView().getIsRefreshing());
		// The refresh starts over: the list goes back to the first ten books, led by product 301,
		// instead of keeping 13.
		assertEquals(10, books().getCount());
		assertEquals("301", books().getItem(0).getProduct_id());
	}
}
