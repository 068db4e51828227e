/*
 * Shows a grid of every question in a paper and reports the user's choice back to the caller
 * through the result code. The questions arrive as a JSON list of bodies in the "my_question_list"
 * extra. flatten turns that JSON into one ordered question list, which both the adapter and the
 * click listener index by grid position, so a cell's position maps straight to its question. A
 * cell tap returns 123 with that question's sort_id, the header submit returns 10 with no data,
 * and the back button finishes without setting a result.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.sydw.model.My_Bodys;
import com.example.sydw.model.My_QuestionInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The answer card of a paper: one cell per question, answered ones marked. A cell returns 123
 * with its sort_id; submit returns 10.
 */
public class Answer_Card_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_card);
		((TextView) findViewById(R.id.head_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View submit = findViewById(R.id.head_submit);
		// Submit is hidden only when "isanswer" is true; the extra defaults to false, so a caller
		// that omits it gets the button.
		submit.setVisibility(getIntent().getBooleanExtra("isanswer", false) ? View.GONE : View.VISIBLE);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(10);
				finish();
			}
		});
		// Final because the click listener reads it by position; the same list backs the adapter,
		// so positions agree.
		final ArrayList<My_QuestionInfo> questions = flatten(getIntent().getStringExtra("my_question_list"));
		GridView grid = (GridView) findViewById(R.id.gv_body_answer_gridview);
		grid.setAdapter(new ArrayAdapter<My_QuestionInfo>(this, 0, questions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled cell when one is given; the item layout's root must be a
				// TextView for the cast to hold.
				TextView cell = (TextView) (convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.answer_card_item, parent, false));
				// Null and empty user answers both count as unanswered, and one colour pair marks
				// answered cells, another the rest.
				boolean answered = !TextUtils.isEmpty(getItem(position).getUser_answer());
				cell.setText(getItem(position).getSort_id());
				cell.setBackgroundColor(Color.parseColor(answered ? "#3e87c5" : "#e8e8e8"));
				cell.setTextColor(Color.parseColor(answered ? "#ffffff" : "#333333"));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(123, new Intent().putExtra("sort_id", questions.get(position).getSort_id()));
				finish();
			}
		});
	}

	/** The questions of all bodies, in order. */
	static ArrayList<My_QuestionInfo> flatten(String my_question_list) {
		// Gson parses the text as a list of bodies; fromJson gives null for null or empty text, so
		// the result is then an empty list.
		ArrayList<My_QuestionInfo> questions = new ArrayList<My_QuestionInfo>();
		ArrayList<My_Bodys> bodys = new Gson().fromJson(my_question_list,
				new TypeToken<ArrayList<My_Bodys>>() {}.getType());
		if (bodys != null) {
			for (My_Bodys body : bodys) {
				// Each body's questions are appended in body order, so bodies of 3 and 2 questions
				// give 5 questions in that order.
				questions.addAll(body.getQuestion_list());
			}
		}
		return questions;
	}
}
