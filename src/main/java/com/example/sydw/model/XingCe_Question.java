package com.example.sydw.model;

import java.util.ArrayList;
import java.util.HashMap;

public class XingCe_Question {
	private XingCe_Question_Info info;
	private ArrayList<XingCe_Question_Body> bodys;
	private HashMap<String, XingCe_Question_Proinfo> proinfos;
	private HashMap<String, XingCe_Question_Baseinfo> baseinfo;

	public XingCe_Question_Info getInfo() {
		return info;
	}

	public ArrayList<XingCe_Question_Body> getBodys() {
		return bodys;
	}

	public HashMap<String, XingCe_Question_Proinfo> getProinfos() {
		return proinfos;
	}

	public HashMap<String, XingCe_Question_Baseinfo> getBaseinfo() {
		return baseinfo;
	}
}
