package com.example.sydw.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sydw.R;
import com.example.sydw.entity.ExamEntity;

import java.util.ArrayList;

/**
 * The practice papers: title and state (0 not done, 1 finished, 2 unfinished).
 */
public class ExamAdapter extends BaseAdapter {
	private static final String[] STATES = { "未做", "已完成", "未完成" };
	private static final String[] STATE_COLORS = { "#999999", "#619916", "#c31f28" };
	private final LayoutInflater inflater;
	private ArrayList<ExamEntity> exams;

	public ExamAdapter(Context context, ArrayList<ExamEntity> exams) {
		this.inflater = LayoutInflater.from(context);
		this.exams = exams;
	}

	public void setExams(ArrayList<ExamEntity> exams) {
		this.exams = exams;
	}

	@Override
	public int getCount() {
		return exams.size();
	}

	@Override
	public ExamEntity getItem(int position) {
		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.exam_list_item, parent, false);
		}
		ExamEntity exam = exams.get(position);
		((TextView) convertView.findViewById(R.id.tv_title_exam_list_item)).setText(exam.getTitle());
		TextView state = (TextView) convertView.findViewById(R.id.tv_state_exam_list_item);
		state.setText(STATES[exam.getFinish_type()]);
		state.setTextColor(Color.parseColor(STATE_COLORS[exam.getFinish_type()]));
		return convertView;
	}
}
