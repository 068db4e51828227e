/*
 * Opens the 申论 and 面试 papers from rows 2 and 3 of the practice list and waits until the paper's
 * ViewPager has an adapter. page searches the pager's children for the one whose question text
 * contains the given words. answerOnRequest checks that the answer block switches between GONE and
 * VISIBLE on the select view. showsPicture waits for a decoded bitmap. stopsAtBothEnds walks from
 * the first page to the last with the footer buttons and checks the toast at each end and the
 * footer's count.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import backend.Backend;

/** The 申论 and 面试 papers: questions, answers on request, material, pictures, bounds. */
public class ObjectiveMianShiTest extends AppTest {
	private ThirdTabActivity practice;

	@Before
	public void open() throws Exception {
		Backend.start();
		// The practice list is the screen both papers open from.
		practice = PracticeListTest.openPracticeList();
	}

	private <T extends Activity> T openPaper(int row, int pager) {
		T paper = launch(PracticeListTest.tap(practice, row));
		// The pager gets its adapter once the paper has loaded, so a non-null adapter ends the
		// wait.
		waitFor("the paper", () -> ((ViewPager) paper.findViewById(pager)).getAdapter() != null);
		return paper;
	}

	private static View page(Activity paper, int pager, String words) {
		ViewPager pages = paper.findViewById(pager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			TextView question = pages.getChildAt(i).findViewById(R.id.item_d_q_o_question);
			if (question.getText().toString().contains(words)) {
				return pages.getChildAt(i);
			}
		}
		throw new AssertionError("no page with " + words);
	}

	private static void answerOnRequest(View page, String answer) {
		View answers = page.findViewById(R.id.item_d_q_o_answers);
		assertEquals(View.GONE, answers.getVisibility());
		click(page.findViewById(R.id.item_d_q_o_select));
		assertEquals(View.VISIBLE, answers.getVisibility());
		// The answer is checked with contains rather than equals, so other text around it does not
		// matter.
		assertTrue(((TextView) page.findViewById(R.id.item_d_q_o_answer)).getText().toString().contains(answer));
		click(page.findViewById(R.id.item_d_q_o_select));
		assertEquals(View.GONE, answers.getVisibility());
	}

	private static void showsPicture(View view, int image) {
		waitFor("a picture", () -> ((ImageView) view.findViewById(image)).getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * Expects to start on page 1, where up gives the first-question toast; each next then moves
	 * the footer to i/pages, and one more next on the last page gives the last-question toast and
	 * leaves the footer at pages/pages, for example 2/2 for a two-page paper.
	 */
	private static void stopsAtBothEnds(Activity paper, int pages) {
		TextView footer = paper.findViewById(R.id.q_footer_num);
		click(paper.findViewById(R.id.q_footer_up));
		assertEquals("这是第一题.", toast());
		for (int i = 2; i <= pages; i++) {
			click(paper.findViewById(R.id.q_footer_next));
			assertEquals(i + "/" + pages, footer.getText().toString());
		}
		click(paper.findViewById(R.id.q_footer_next));
		assertEquals("已经是最后一题了.", toast());
		assertEquals(pages + "/" + pages, footer.getText().toString());
	}

	@Test
	public void shenLunWithItsMaterialTab() {
		// Row 2 of the practice list is the 申论 paper, whose pager is
		// daily_exams_testpaper_questions_body; it opens at 1/2.
		Daily_Question_Objective_Activity paper = openPaper(2, R.id.daily_exams_testpaper_questions_body);
		assertEquals("1/2", ((TextView) paper.findViewById(R.id.q_footer_num)).getText().toString());
		View first = page(paper, R.id.daily_exams_testpaper_questions_body, "基层治理存在的主要问题");
		answerOnRequest(first, "职责不清");
		showsPicture(first, R.id.item_d_q_o_question_img);

		// head_gdcl switches to the material view and hides the questions; head_tmjx switches
		// back.
		click(paper.findViewById(R.id.head_gdcl));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_cailiao).getVisibility());
		assertEquals(View.GONE, paper.findViewById(R.id.ll_question).getVisibility());
		assertTrue(((TextView) paper.findViewById(R.id.d_q_o_baseinfo)).getText().toString().contains("网格化管理"));
		// The material picture is searched from the window's decor view, because it does not sit
		// inside a pager page.
		showsPicture(paper.getWindow().getDecorView(), R.id.d_q_o_baseinfo_img);
		click(paper.findViewById(R.id.head_tmjx));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_question).getVisibility());
		stopsAtBothEnds(paper, 2);
		// After the walk to the last page, the page with the second question is found and its
		// answer picture is checked.
		showsPicture(page(paper, R.id.daily_exams_testpaper_questions_body, "提出改进"), R.id.item_d_q_o_answer_img);
	}

	@Test
	public void mianShi() {
		// Row 3 is the interview paper, shown in its own pager, viewpager_mianshi.
		Daily_Question_MianShi_Activity paper = openPaper(3, R.id.viewpager_mianshi);
		assertEquals("面 试", ((TextView) paper.findViewById(R.id.head_title)).getText().toString());
		answerOnRequest(page(paper, R.id.viewpager_mianshi, "为什么报考"), "职业理想");
		showsPicture(page(paper, R.id.viewpager_mianshi, "组织一次调研"), R.id.item_d_q_o_question_img);
		stopsAtBothEnds(paper, 3);
		showsPicture(page(paper, R.id.viewpager_mianshi, "有误会"), R.id.item_d_q_o_answer_img);
		// The header menu finishes the paper screen.
		click(paper.findViewById(R.id.head_menu));
		assertTrue(paper.isFinishing());
	}
}
