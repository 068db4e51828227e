/*
 * Works through a 行测 paper opened from the practice list: answers single, multiple and material
 * questions, moves with the footer buttons and the answer card, submits, reads the report,
 * reviews, and saves an unfinished attempt. Screens are built with launch from the intents the app
 * starts, and returnResult hands each finished screen's result to its opener by hand. Saved
 * progress is checked in Daily_Exams/Question_Map, and the stored paper in the testpaper table
 * that DBManager opens.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.sydw.model.DBManager;
import com.example.sydw.model.File_Tool;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Answering a 行测 paper: the three question kinds, card, submit, report, review, save. */
public class XingCeTest extends AppTest {
	private ThirdTabActivity practice;

	/**
	 * Backend.start() comes before openPracticeList, whose wait for ten rows needs the first page.
	 */
	@Before
	public void open() throws Exception {
		Backend.start();
		practice = PracticeListTest.openPracticeList();
	}

	/**
	 * The footer counter is filled only once the paper has loaded, so a non-empty q_footer_num
	 * marks the paper as ready.
	 */
	private static Daily_Question_XingCe_Activity openPaper(Intent intent) {
		Daily_Question_XingCe_Activity paper = launch(intent);
		waitFor("the paper", () -> paper.findViewById(R.id.q_footer_num) != null
				&& ((TextView) paper.findViewById(R.id.q_footer_num)).length() > 0);
		return paper;
	}

	private static String footer(Activity paper) {
		return ((TextView) paper.findViewById(R.id.q_footer_num)).getText().toString();
	}

	/** The page whose question text holds the words. */
	private static View page(Activity paper, String words) {
		ViewPager pager = paper.findViewById(R.id.q_body);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = pager.getChildAt(i).findViewById(R.id.q_j_text);
			if (text != null && text.getText().toString().contains(words)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page with " + words);
	}

	/**
	 * Clicks the option tagged with each letter, then runs 100 ms of main-looper time so work
	 * posted by the click, such as moving to the next page, has happened.
	 */
	private static void choose(Activity paper, String words, String... letters) {
		for (String letter : letters) {
			click(page(paper, words).findViewById(R.id.q_j_radiogroup).findViewWithTag(letter));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void answerDialog(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		click(dialog.findViewById(button));
	}

	/** Hands the result of the screen to the one that started it. */
	private static void returnResult(Activity from, Activity to, Intent request) {
		ShadowActivity shadow = shadowOf(from);
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		idle();
	}

	@Test
	public void answeringSubmittingAndReviewingAPaperFromTheList() {
		Intent request = PracticeListTest.tap(practice, 1);
		Daily_Question_XingCe_Activity paper = openPaper(request);
		// Starts at 1/5; 'up' on the first question only shows a toast, and submitting with
		// nothing answered shows a dialog, answered with its yes button.
		assertEquals("1/5", footer(paper));
		click(paper.findViewById(R.id.q_footer_up));
		assertEquals("这是第一题.", toast());
		click(paper.findViewById(R.id.head_submit));
		assertEquals("您还没有作答任何题目", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appupdate_ok_text)).getText().toString());
		answerDialog(R.id.s_appupdate_ok_yes);

		choose(paper, "最高权力机关", "B");
		// Answering the first question moves the pager on, 1/5 to 2/5; answering the second does
		// not, so the next button is used.
		assertEquals("2/5", footer(paper));
		choose(paper, "光在真空中", "A");
		assertEquals("2/5", footer(paper));
		click(paper.findViewById(R.id.q_footer_next));
		// Three letters on one page; the answer card's extra shows them joined as 'A,B,D'.
		choose(paper, "可再生能源", "A", "B", "D");

		click(paper.findViewById(R.id.head_answercard));
		Intent cardRequest = nextStarted();
		assertTrue(cardRequest.getStringExtra("my_question_list").contains("\"user_answer\":\"A,B,D\""));
		Answer_Card_Activity card = launch(cardRequest);
		GridView cells = card.findViewById(R.id.gv_body_answer_gridview);
		// One cell per question: cell 2, the answered third question, has 0xff3e87c5 and cell 3,
		// unanswered, 0xffe8e8e8.
		assertEquals(5, cells.getChildCount());
		assertEquals(0xff3e87c5, ((ColorDrawable) cells.getChildAt(2).getBackground()).getColor());
		assertEquals(0xffe8e8e8, ((ColorDrawable) cells.getChildAt(3).getBackground()).getColor());
		// Tapping cell 3 finishes the card, and its result moves the paper to the fourth question,
		// 4/5.
		cells.performItemClick(cells.getChildAt(3), 3, 3);
		returnResult(card, paper, cardRequest);
		assertEquals("4/5", footer(paper));

		// The fourth question has material: its info block is visible, and the question picture,
		// the material picture and one picture inside the material text each load as a
		// BitmapDrawable.
		View withMaterial = page(paper, "增长最快的季度");
		assertEquals(View.VISIBLE, withMaterial.findViewById(R.id.q_j_info).getVisibility());
		assertTrue(((TextView) withMaterial.findViewById(R.id.q_j_info_text)).getText().toString().contains("各季度生产总值"));
		waitFor("the question's picture", () -> ((ImageView) withMaterial.findViewById(R.id.q_j_text_img)).getDrawable() instanceof BitmapDrawable);
		waitFor("the material's picture", () -> ((ImageView) withMaterial.findViewById(R.id.q_j_info_img)).getDrawable() instanceof BitmapDrawable);
		waitFor("the picture in the material's text", () -> {
			CharSequence text = ((TextView) withMaterial.findViewById(R.id.q_j_info_text)).getText();
			ImageSpan[] images = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
			return images.length == 1 && images[0].getDrawable() instanceof BitmapDrawable;
		});
		choose(paper, "增长最快的季度", "A");
		assertEquals("5/5", footer(paper));

		click(paper.findViewById(R.id.head_submit));
		// Answering no to the submit dialog keeps the paper open; 'next' on the last question only
		// shows a toast.
		answerDialog(R.id.s_appupdate_ok_no);
		click(paper.findViewById(R.id.q_footer_next));
		assertEquals("已经是最后一题了.", toast());
		choose(paper, "全年生产总值", "B");
		// With all five answered, submit starts the report.
		click(paper.findViewById(R.id.head_submit));

		Intent reportRequest = nextStarted();
		Answer_Report_ZhuanXiang_Activity report = launch(reportRequest);
		// 3 of 5 are right with these picks, and afterwards the map holds only 401 as true.
		assertEquals("答对 3 题，共 5 题", ((TextView) report.findViewById(R.id.tv_show_rightanswer_answer_report)).getText().toString());
		waitFor("the saved answers", () -> File_Tool.readFileSdcardFile("Daily_Exams/Question_Map").equals("{\"401\":true}"));
		((GridView) report.findViewById(R.id.gv_body_answer_gridview)).performItemClick(null, 4, 4);
		returnResult(report, paper, reportRequest);
		assertEquals(View.GONE, paper.findViewById(R.id.head_submit).getVisibility());
		assertEquals("5/5", footer(paper));
		assertEquals("A", ((TextView) page(paper, "全年生产总值").findViewById(R.id.q_a_da)).getText().toString());

		// Back from the review returns to the list, whose row 1 then reads '已完成'; tapping it now
		// opens the report instead of the paper.
		click(paper.findViewById(R.id.head_back));
		returnResult(paper, practice, request);
		assertEquals("已完成", PracticeListTest.state(practice, 1));

		Intent reportFromList = PracticeListTest.tap(practice, 1);
		Answer_Report_ZhuanXiang_Activity again = launch(reportFromList);
		assertEquals("答对 3 题，共 5 题", ((TextView) again.findViewById(R.id.tv_show_rightanswer_answer_report)).getText().toString());
		((GridView) again.findViewById(R.id.gv_body_answer_gridview)).performItemClick(null, 3, 3);
		Daily_Question_XingCe_Activity review = openPaper(nextStarted());
		assertEquals("4/5", footer(review));
		assertEquals(View.GONE, review.findViewById(R.id.head_submit).getVisibility());
		View fourth = page(review, "增长最快的季度");
		assertEquals("A", ((TextView) fourth.findViewById(R.id.q_a_nda)).getText().toString());
		assertEquals("C", ((TextView) fourth.findViewById(R.id.q_a_da)).getText().toString());
	}

	@Test
	public void leavingWithAnswersAsksToSaveAndReopeningStartsAtTheFirstUnanswered() {
		Intent request = PracticeListTest.tap(practice, 1);
		Daily_Question_XingCe_Activity paper = openPaper(request);
		// Two questions and part of the third answered, then back: the dialog asks '是否保存作答记录 ?',
		// and yes saves 401 as false.
		choose(paper, "最高权力机关", "C");
		choose(paper, "光在真空中", "A");
		click(paper.findViewById(R.id.q_footer_next));
		choose(paper, "可再生能源", "A", "B");
		click(paper.findViewById(R.id.head_back));
		assertEquals("是否保存作答记录 ?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.appupdate_ok_text)).getText().toString());
		answerDialog(R.id.s_appupdate_ok_yes);
		waitFor("the saved answers", () -> File_Tool.readFileSdcardFile("Daily_Exams/Question_Map").equals("{\"401\":false}"));
		returnResult(paper, practice, request);
		assertEquals("未完成", PracticeListTest.state(practice, 1));

		// The reopened paper carries isunfinished and starts at 4/5, the first unanswered
		// question; earlier answers come back, so adding D to the third gives 'A,B,D' and the
		// first still shows C as chosen.
		Intent reopen = PracticeListTest.tap(practice, 1);
		assertTrue(reopen.getBooleanExtra("isunfinished", false));
		Daily_Question_XingCe_Activity again = openPaper(reopen);
		assertEquals("4/5", footer(again));
		click(again.findViewById(R.id.q_footer_up));
		choose(again, "可再生能源", "D");
		click(again.findViewById(R.id.head_answercard));
		assertTrue(nextStarted().getStringExtra("my_question_list").contains("\"user_answer\":\"A,B,D\""));
		// Brings the first question's page into the pager; once on the first question a further
		// click only shows a toast.
		for (int i = 0; i < 3; i++) {
			click(again.findViewById(R.id.q_footer_up));
		}
		ViewGroup chosen = page(again, "最高权力机关").findViewById(R.id.q_j_radiogroup).findViewWithTag("C");
		// The chosen option's icon must be built from R.drawable.tx_xz.
		assertEquals(R.drawable.tx_xz, shadowOf(((ImageView) chosen.findViewById(R.id.q_j_i_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theAnswerCardCanSubmitThePaper() {
		Intent request = PracticeListTest.tap(practice, 1);
		Daily_Question_XingCe_Activity paper = openPaper(request);
		choose(paper, "最高权力机关", "B");
		click(paper.findViewById(R.id.head_answercard));
		Intent cardRequest = nextStarted();
		Answer_Card_Activity card = launch(cardRequest);
		// Submitting from the card with one answer finishes the card; its result finishes the
		// paper, sets exam_state to 1 and saves 401 as true, after which row 1 reads '已完成'.
		click(card.findViewById(R.id.head_submit));
		returnResult(card, paper, cardRequest);
		assertTrue(paper.isFinishing());
		assertEquals(1, MyOffcn_Date_Application.getInstance().exam_state);
		waitFor("the saved answers", () -> File_Tool.readFileSdcardFile("Daily_Exams/Question_Map").equals("{\"401\":true}"));
		returnResult(paper, practice, request);
		assertEquals("已完成", PracticeListTest.state(practice, 1));
	}

	@Test
	public void theSecondOpeningReadsThePaperFromTheDatabase() {
		Daily_Question_XingCe_Activity paper = openPaper(PracticeListTest.tap(practice, 1));
		click(paper.findViewById(R.id.head_back));
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		// After the first opening, isInfoByTestpaperid("401") is expected to return false.
		assertFalse(db.isInfoByTestpaperid("401"));
		// The first opening stored the paper in the testpaper table; rewriting its title inside
		// the stored JSON lets the test tell whether the second opening read the table.
		db.getWritableDatabase().execSQL("UPDATE testpaper SET json = replace(json, ?, ?)",
				new Object[] { "行测每日一练 第1套", "已存的试卷" });

		Daily_Question_XingCe_Activity again = openPaper(PracticeListTest.tap(practice, 1));
		click(again.findViewById(R.id.head_answercard));
		// The answer card's title extra carries the rewritten title, so the second opening took
		// the paper from the table.
		assertEquals("已存的试卷", nextStarted().getStringExtra("title"));
	}
}
