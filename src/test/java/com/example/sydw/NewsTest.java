/*
 * Tests the news tab against the test backend, where each subscription gets a page in a ViewPager.
 * A page is found by the tag of its more view, "tvMore" plus its position. Row counts come from
 * the adapter inside the header wrapper, while titles are read from the wrapper with one added to
 * skip the header row. Some tests move the default time zone so that the device's date differs
 * from Backend.today(), and others hold AsyncTasks on a paused executor; @After puts back both the
 * zone and the executor. The cache is the file /Infos/Exam_Info_1, read and written through
 * File_Tool.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sydw.adapter.MyListView;
import com.example.sydw.entity.Info_Item_List;
import com.example.sydw.model.File_Tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

/** The exam news tab: a page per subscription, refresh, more, the cache and the articles. */
public class NewsTest extends AppTest {
	/**
	 * Read when the test instance is created, before any test changes the default, so restore can
	 * put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void backend() throws Exception {
		Backend.start();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		// Drops the executor a test installed with overrideExecutor.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	private static MyListView page(FirstTabActivity news, int position) {
		ViewPager pager = news.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pager children are searched, not indexed by position: the page is the child that
			// holds the more view tagged with the wanted position.
			if (pager.getChildAt(i).findViewWithTag("tvMore" + position) != null) {
				return (MyListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	private static int rows(MyListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static String title(MyListView list, int row) {
		// Position row + 1 on the header wrapper skips the single header view, so row 0 is the
		// first news item.
		return ((Info_Item_List) list.getAdapter().getItem(row + 1)).getTitle();
	}

	private static FirstTabActivity openWithRows(int count) {
		FirstTabActivity news = Robolectric.buildActivity(FirstTabActivity.class).setup().get();
		waitFor("the news", () -> rows(page(news, 0)) == count);
		return news;
	}


	@Test
	public void eachSubscriptionHasAPageOfItsNewestNewsAndRefreshAddsNoRepeats() {
		// Adding subscription 2 to the application's list before the tab is built gives two tag
		// views and two pages.
		MyOffcn_Date_Application.getInstance().getMy_dingyue_list().add(2);
		FirstTabActivity news = openWithRows(10);
		LinearLayout tags = news.findViewById(R.id.info_tag_hs_linearlayout);
		assertEquals(2, tags.getChildCount());
		MyListView first = page(news, 0);
		assertEquals("2026年事业单位招聘公告（第15期）", title(first, 0));
		// Rows 0 to 9 run newest first, from issue 15 down to issue 6.
		assertEquals("2026年事业单位招聘公告（第6期）", title(first, 9));
		waitFor("the second page", () -> rows(page(news, 1)) == 3);
		assertEquals("山东省事业单位考试动态 3", title(page(news, 1), 0));

		pullDown(first);
		assertTrue(first.getIsRefreshing());
		// After the pull-down the page still holds the same ten rows, newest first, with nothing
		// repeated.
		waitFor("the refresh", () -> !first.getIsRefreshing());
		assertEquals(10, rows(first));
		assertEquals("2026年事业单位招聘公告（第15期）", title(first, 0));
	}

	@Test
	public void moreAppendsOlderNewsUntilThereIsNoMore() {
		FirstTabActivity news = openWithRows(10);
		MyListView first = page(news, 0);
		View more = first.findViewWithTag("tvMore0");
		click(more);
		// One click on more appends five older items, so rows 10 to 14 end with issue 1.
		waitFor("older news", () -> rows(first) == 15);
		assertEquals("2026年事业单位招聘公告（第1期）", title(first, 14));
		click(more);
		waitFor("the end", () -> "已经没有更多了".equals(toast()));
		// With nothing older left, the more view becomes INVISIBLE and the count stays at 15.
		assertEquals(View.INVISIBLE, more.getVisibility());
		assertEquals(15, rows(first));
		// Position 16 comes after the header and the 15 items, so it is the footer; clicking it
		// starts no article.
		first.performItemClick(more, 16, 0);
		assertNull(nextStarted());
	}

	/** The device's clock shows another day than the server's, whose sign it then refuses. */
	private static void anotherDayThanTheServers() {
		// The two zones are 26 hours apart, so at any moment their dates differ, and at least one
		// differs from the server's day; that zone becomes the default, and if both differ the
		// second one is set last.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		for (String id : new String[] { "Etc/GMT+12", "Pacific/Kiritimati" }) {
			format.setTimeZone(TimeZone.getTimeZone(id));
			if (!format.format(new Date()).equals(Backend.today())) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
			}
		}
		// The format here uses the new default zone, so this confirms that the device's day really
		// changed.
		assertNotEquals(Backend.today(), new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	@Test
	public void aSignOfAnotherDayIsRefusedWithTheNetworkToast() {
		anotherDayThanTheServers();
		FirstTabActivity news = Robolectric.buildActivity(FirstTabActivity.class).setup().get();
		// A refused sign yields the network-failure toast and leaves the first page empty.
		waitFor("the refusal", () -> "网络连接失败，请检查一下网络设置！".equals(toast()));
		assertEquals(0, rows(page(news, 0)));
	}

	@Test
	public void aRefusedMoreCanBeAskedAgain() {
		MyListView first = page(openWithRows(10), 0);
		anotherDayThanTheServers();
		click(first.findViewWithTag("tvMore0"));
		waitFor("the refusal", () -> "网络连接失败，请检查一下网络设置！".equals(toast()));
		// After a refused more, the more view is VISIBLE again and the loading row INVISIBLE, so
		// more can be asked again; the rows stay at 10.
		assertEquals(View.VISIBLE, first.findViewWithTag("tvMore0").getVisibility());
		assertEquals(View.INVISIBLE, first.findViewWithTag("llOnload0").getVisibility());
		assertEquals(10, rows(first));
	}

	@Test
	public void newsNewerThanTheCachedGoesAboveItNewestFirst() {
		// The cache holds only issue 6; the fetch places issues 15 to 7 above it, newest first, so
		// the cached item ends up as row 9.
		File_Tool.writeFileSdcardFile("/Infos/Exam_Info_1", "[{\"id\":\"106\",\"title\":\"2026年事业单位招聘公告（第6期）\"}]");
		MyListView first = page(openWithRows(10), 0);
		assertEquals("2026年事业单位招聘公告（第15期）", title(first, 0));
		assertEquals("2026年事业单位招聘公告（第14期）", title(first, 1));
		assertEquals("2026年事业单位招聘公告（第6期）", title(first, 9));
	}

	@Test
	public void fetchedNewsIsCachedAndShownOnReopenBeforeAnyFetch() {
		openWithRows(10);
		// After the first open, the cache file holds the fetched news, down to issue 6.
		assertTrue(File_Tool.readFileSdcardFile("/Infos/Exam_Info_1").contains("第6期"));
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		FirstTabActivity again = Robolectric.buildActivity(FirstTabActivity.class).setup().get();
		// The reopened tab's fetch is queued but has not run, yet the page already shows ten rows
		// read from the cache.
		assertTrue(held.hasQueuedTasks());
		assertEquals(10, rows(page(again, 0)));
		assertEquals("2026年事业单位招聘公告（第15期）", title(page(again, 0), 0));
		// The held fetch is run so that no task is left queued when the test ends.
		held.runAll();
	}

	@Test
	public void aRowOpensItsArticle() {
		FirstTabActivity news = openWithRows(10);
		MyListView first = page(news, 0);
		// Position 2 is the second news item, issue 14, because position 0 is the header.
		first.performItemClick(null, 2, 0);
		Infos_Info_Activity article = launch(nextStarted());
		assertEquals("2026年事业单位招聘公告（第14期）", ((TextView) article.findViewById(R.id.infos_title)).getText().toString());
		assertEquals("2026-12-14", ((TextView) article.findViewById(R.id.infos_time)).getText().toString());
		// The body is compared after trim, so whitespace around the rendered HTML text does not
		// count.
		assertEquals("第14期招聘公告：报名时间、岗位与考试安排见正文。",
				((TextView) article.findViewById(R.id.infos_info_text_htmlinfo)).getText().toString().trim());
		click(article.findViewById(R.id.infos_return_img));
		assertTrue(article.isFinishing());
	}
}
