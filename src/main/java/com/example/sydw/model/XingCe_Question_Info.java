package com.example.sydw.model;

public class XingCe_Question_Info {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
