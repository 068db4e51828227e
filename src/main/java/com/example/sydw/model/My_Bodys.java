package com.example.sydw.model;

import java.util.ArrayList;

public class My_Bodys {
	private String bodyid;
	private String title;
	private ArrayList<My_QuestionInfo> question_list;

	public String getBodyid() {
		return bodyid;
	}

	public void setBodyid(String bodyid) {
		this.bodyid = bodyid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<My_QuestionInfo> getQuestion_list() {
		return question_list;
	}

	public void setQuestion_list(ArrayList<My_QuestionInfo> question_list) {
		this.question_list = question_list;
	}
}
