/*
 * Reaches the feedback screen as a user does, from the news tab's menu through the settings
 * screen, and checks what submit does with a blank message, with one the backend accepts and with
 * one it refuses.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Backend;

/** Settings and the feedback screen. */
public class SettingsTest extends AppTest {

	/**
	 * Each step follows the intent the previous click started; the last one is checked to target
	 * Setting_Proposal_Activity before it is launched.
	 */
	private Setting_Proposal_Activity openFeedback() {
		FirstTabActivity news = Robolectric.buildActivity(FirstTabActivity.class).setup().get();
		click(news.findViewById(R.id.head_menu));
		Setting_Index_Activity settings = launch(nextStarted());
		click(settings.findViewById(R.id.setting_index_yjfk));
		Intent next = nextStarted();
		assertEquals(Setting_Proposal_Activity.class.getName(), next.getComponent().getClassName());
		return launch(next);
	}

	private static void send(Setting_Proposal_Activity feedback, String text, String phone) {
		((EditText) feedback.findViewById(R.id.setting_proposal_text_edittext)).setText(text);
		((EditText) feedback.findViewById(R.id.et_phonenum_setting_proposal)).setText(phone);
		click(feedback.findViewById(R.id.setting_proposal_submit));
	}

	@Test
	public void anEmptyMessageIsNotSent() {
		Setting_Proposal_Activity feedback = openFeedback();
		// Spaces only and no backend running: the '请填写反馈内容' toast shows and the submit button
		// stays clickable.
		send(feedback, "   ", "");
		assertEquals("请填写反馈内容", toast());
		assertTrue(feedback.findViewById(R.id.setting_proposal_submit).isClickable());
	}

	@Test
	public void aMessageIsSentSignedAndTheScreenClosesWhenAccepted() throws Exception {
		Backend.start();
		Setting_Proposal_Activity feedback = openFeedback();
		send(feedback, "题目 解析有误", "138 0000");
		waitFor("the answer", feedback::isFinishing);
		assertEquals("提交成功", toast());
		// The stored feedback joins message and phone with ' | ', here '题目 解析有误 | 138 0000'.
		assertTrue(Backend.feedback.contains("题目 解析有误 | 138 0000"));
	}

	@Test
	public void aRefusedMessageKeepsTheScreenOpen() throws Exception {
		Backend.start();
		Setting_Proposal_Activity feedback = openFeedback();
		send(feedback, "\u3000\u3000", "");
		waitFor("the answer", () -> "提交失败".equals(toast()));
		assertFalse(feedback.isFinishing());
		assertTrue(feedback.findViewById(R.id.setting_proposal_submit).isClickable());
	}
}
