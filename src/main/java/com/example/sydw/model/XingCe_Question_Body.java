package com.example.sydw.model;

import java.util.ArrayList;

public class XingCe_Question_Body {
	private String bodyid;
	private String title;
	private ArrayList<String> tid;

	public String getBodyid() {
		return bodyid;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<String> getTid() {
		return tid;
	}
}
