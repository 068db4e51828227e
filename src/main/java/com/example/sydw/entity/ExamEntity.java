package com.example.sydw.entity;

public class ExamEntity {
	private String id;
	private String title;
	private String sortid;
	private int finish_type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public int getFinish_type() {
		return finish_type;
	}

	public void setFinish_type(int finish_type) {
		this.finish_type = finish_type;
	}
}
