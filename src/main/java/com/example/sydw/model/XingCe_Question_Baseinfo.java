package com.example.sydw.model;

public class XingCe_Question_Baseinfo {
	private String content;
	private String titles;

	public String getContent() {
		return content;
	}

	public String getTitles() {
		return titles;
	}
}
