package com.example.sydw.model;

public class XingCe_Question_Proinfo {
	private String title;
	private String titles;
	private String content;
	private String askpic;
	private String option;
	private String optionnum;
	private String answer;
	private String analysis;
	private int ttype;
	private String baseid;
	private String panswers;

	public String getTitle() {
		return title;
	}

	public String getTitles() {
		return titles;
	}

	public String getContent() {
		return content;
	}

	public String getAskpic() {
		return askpic;
	}

	public String getOption() {
		return option;
	}

	public String getOptionnum() {
		return optionnum;
	}

	public String getAnswer() {
		return answer;
	}

	public String getAnalysis() {
		return analysis;
	}

	public int getTtype() {
		return ttype;
	}

	public String getBaseid() {
		return baseid;
	}

	public String getPanswers() {
		return panswers;
	}
}
