/*
 * Scores a paper and shows each question as a right or wrong cell. The mode is fixed once in
 * onCreate by whether the "my_question_list" extra is present. From the paper screen it uses that
 * JSON and hands results back: a cell returns 100 with its sort_id, and back returns 11. Otherwise
 * it reads the saved paper from storage under Daily_Exams/Question_ plus the testpaper_id, and a
 * cell opens Daily_Question_XingCe_Activity in finished mode at that question. Both modes use
 * Answer_Card_Activity.flatten and isRight, so the count and the cell colours agree.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;
import com.example.sydw.model.My_QuestionInfo;

import java.util.ArrayList;

/**
 * The report of a submitted paper: right answers of the total, each question marked right or
 * wrong. Opened by the paper screen, a cell returns 100 with its sort_id and back returns 11.
 * Opened from the practice list for a finished paper, it reads the saved answers and a cell opens
 * the paper in review at that question.
 */
public class Answer_Report_ZhuanXiang_Activity extends Activity {
	/**
	 * Set once in onCreate; back() and the click listener both branch on it.
	 */
	private boolean fromPaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_report_zhuanxiang);
		((TextView) findViewById(R.id.head_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		final String testpaper_id = getIntent().getStringExtra("testpaper_id");
		String list = getIntent().getStringExtra("my_question_list");
		// Only a missing extra switches to the saved file; an empty string still counts as coming
		// from the paper.
		fromPaper = list != null;
		if (!fromPaper) {
			list = File_Tool.readFileSdcardFile("Daily_Exams/Question_" + testpaper_id);
		}
		final ArrayList<My_QuestionInfo> questions = Answer_Card_Activity.flatten(list);
		// For example, 10 questions with 7 matching answers shows 7 of 10; unanswered questions
		// count as wrong.
		int right = 0;
		for (My_QuestionInfo q : questions) {
			if (isRight(q)) {
				right++;
			}
		}
		((TextView) findViewById(R.id.tv_show_rightanswer_answer_report))
				.setText("答对 " + right + " 题，共 " + questions.size() + " 题");
		GridView grid = (GridView) findViewById(R.id.gv_body_answer_gridview);
		grid.setAdapter(new ArrayAdapter<My_QuestionInfo>(this, 0, questions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = (TextView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.answer_card_item, parent, false));
				cell.setText(getItem(position).getSort_id());
				cell.setBackgroundColor(Color.parseColor(isRight(getItem(position)) ? "#619916" : "#c31f28"));
				cell.setTextColor(Color.parseColor("#ffffff"));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String sort_id = questions.get(position).getSort_id();
				if (fromPaper) {
					setResult(100, new Intent().putExtra("sort_id", sort_id));
					finish();
				} else {
					// testpaper_id is captured as final so this listener can pass it on; the
					// report itself stays open under the opened paper.
					Intent intent = new Intent(Answer_Report_ZhuanXiang_Activity.this, Daily_Question_XingCe_Activity.class);
					intent.putExtra("testpaper_id", testpaper_id);
					intent.putExtra("isFinished", true);
					intent.putExtra("sort_id", sort_id);
					startActivity(intent);
				}
			}
		});
	}

	private static boolean isRight(My_QuestionInfo q) {
		// Exact string match, case and spacing included; a null user answer is wrong even when the
		// answer is null too.
		return q.getUser_answer() != null && q.getUser_answer().equals(q.getAnswer());
	}

	/**
	 * Result 11 is set only in paper mode; opened from the practice list, the screen just closes.
	 */
	private void back() {
		if (fromPaper) {
			setResult(11);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also goes through back(), so the paper screen gets 11 either way;
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
