/*
 * Drives the practice tab of MainActivity under Robolectric and checks the paper list it shows:
 * each row's state, the screen and extras a tapped row starts, the type picker in the title bar,
 * and pull-down refresh with paging at the end. The @Before step seeds Daily_Exams/Question_Map
 * with paper 402 as true and 403 as false before the list is built, and the first test expects
 * those rows, 6 and 7, to read '已完成' and '未完成'. The static helpers openPracticeList, list, exams,
 * state and tap are shared with XingCeTest, which drives the same list.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.sydw.adapter.ExamAdapter;
import com.example.sydw.adapter.MyListView;
import com.example.sydw.model.File_Tool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;

/** The daily practice list: pages, types, states and the screen each paper opens in. */
public class PracticeListTest extends AppTest {
	ThirdTabActivity practice;

	@Before
	public void open() throws Exception {
		Backend.start();
		// Written before openPracticeList so the map already exists when the rows take their
		// states.
		File_Tool.writeFileSdcardFile("Daily_Exams/Question_Map", "{\"402\":true,\"403\":false}");
		practice = openPracticeList();
	}

	/**
	 * Builds MainActivity, switches its tab host to index 2 and takes that tab's activity from the
	 * LocalActivityManager. The wait for 10 rows means the first page has loaded before any caller
	 * looks at the adapter.
	 */
	static ThirdTabActivity openPracticeList() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
		ThirdTabActivity practice = (ThirdTabActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor("the first page", () -> exams(practice).getCount() == 10);
		return practice;
	}

	static MyListView list(ThirdTabActivity practice) {
		return practice.findViewById(R.id.lv_exam_list_content);
	}

	/**
	 * The list wraps the ExamAdapter in a HeaderViewListAdapter because it has a header and
	 * footer, so the cast unwraps it to reach the paper rows.
	 */
	static ExamAdapter exams(ThirdTabActivity practice) {
		return (ExamAdapter) ((HeaderViewListAdapter) list(practice).getAdapter()).getWrappedAdapter();
	}

	/**
	 * row counts from 1 as the list does, with position 0 taken by the header; row - 1 is the
	 * adapter position, so row 6 renders item 5.
	 */
	static String state(ThirdTabActivity practice, int row) {
		View view = exams(practice).getView(row - 1, null, list(practice));
		return ((TextView) view.findViewById(R.id.tv_state_exam_list_item)).getText().toString();
	}

	/** Taps the row and returns what it asked to open. */
	static Intent tap(ThirdTabActivity practice, int row) {
		// performItemClick takes the list position including the header, so row is passed
		// unchanged here while state subtracts one.
		list(practice).performItemClick(null, row, 0);
		return nextStarted();
	}

	private String title() {
		return ((TextView) practice.findViewById(R.id.tv_title_exam_list)).getText().toString();
	}

	/**
	 * Opens the type popup with a touch on the title bar, then looks in the second child of the
	 * popup's content view for the entry whose text equals name and clicks it; it fails if no
	 * entry matches.
	 */
	private void pickType(String name) {
		View bar = practice.findViewById(R.id.rl_title_exam_list);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		ViewGroup types = (ViewGroup) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
		for (int i = 0; i < types.getChildCount(); i++) {
			if (((TextView) types.getChildAt(i)).getText().toString().equals(name)) {
				click(types.getChildAt(i));
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	@Test
	public void eachRowShowsItsStateAndOpensTheScreenOfItsSubject() {
		assertEquals("行测", title());
		assertEquals("未做", state(practice, 1));
		assertEquals("已完成", state(practice, 6));
		assertEquals("未完成", state(practice, 7));
		// Expected screen class and testpaper_id for rows 1 to 7, in order. Row 6, paper 402, is
		// marked done in the seeded map and opens the report instead of a question screen.
		String[] screens = { "Daily_Question_XingCe_Activity", "Daily_Question_Objective_Activity",
				"Daily_Question_MianShi_Activity", "Daily_Question_XingCe_Activity", "Daily_Question_XingCe_Activity",
				"Answer_Report_ZhuanXiang_Activity", "Daily_Question_XingCe_Activity" };
		String[] ids = { "401", "421", "431", "441", "451", "402", "403" };
		for (int row = 1; row <= screens.length; row++) {
			Intent intent = tap(practice, row);
			assertEquals("com.example.sydw." + screens[row - 1], intent.getComponent().getClassName());
			assertEquals(ids[row - 1], intent.getStringExtra("testpaper_id"));
		}
		// Each state adds its own flag: row 1 carries isxingce, row 6 isFinished and row 7
		// isunfinished.
		assertTrue(tap(practice, 1).getBooleanExtra("isxingce", false));
		assertTrue(tap(practice, 6).getBooleanExtra("isFinished", false));
		assertTrue(tap(practice, 7).getBooleanExtra("isunfinished", false));
	}

	@Test
	public void aPickedTypeReloadsItsPapersAndShowsItsName() {
		pickType("申论");
		waitFor("the 申论 papers", () -> exams(practice).getCount() == 1);
		assertEquals("申论", title());
		assertEquals("421", exams(practice).getItem(0).getId());
		// Picking the type already shown must leave the list visible with its single paper.
		pickType("申论");
		assertEquals(View.VISIBLE, list(practice).getVisibility());
		assertEquals(1, exams(practice).getCount());
	}

	@Test
	public void pullDownRefreshesAndTheEndPagesOnUntilThereIsNoMore() {
		MyListView list = list(practice);
		// The refresh starts at once on pullDown; afterwards the count is back at 10, so a refresh
		// replaces the first page instead of appending to it.
		pullDown(list);
		assertTrue(list.getIsRefreshing());
		waitFor("the refresh", () -> !list.getIsRefreshing() && exams(practice).getCount() > 0);
		assertEquals(10, exams(practice).getCount());

		// The page is asked for while the finger drags and lets go and the list lays out, and
		// loads only after that, as a device's network keeps it for a frame or more.
		PausedExecutorService network = new PausedExecutorService();
		// Pausing the AsyncTask executor holds the page request, so the test can check that the
		// drag, the idle and the layout together queued it once before any of it runs.
		ShadowPausedAsyncTask.overrideExecutor(network);
		dragToEnd(list);
		idle();
		// runAll returns how many tasks ran; exactly 1 means one request for the second page, not
		// one per touch event.
		assertEquals(1, network.runAll());
		// The second page adds 4 papers, 10 + 4 = 14, the last with id 414.
		waitFor("the second page", () -> exams(practice).getCount() == 14);
		assertEquals("414", exams(practice).getItem(13).getId());
		// Dragging past the last page brings the '已无更多数据' toast, removes the footer and keeps the
		// 14 rows.
		dragToEnd(list);
		network.runAll();
		waitFor("the end", () -> "已无更多数据".equals(toast()));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(14, exams(practice).getCount());
	}
}
