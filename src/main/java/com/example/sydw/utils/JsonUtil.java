/*
 * Turns JSON arrays from the server into exam and type entities. parseExams also merges in the
 * finished state kept on external storage, so each paper in the list shows whether it was done.
 */
package com.example.sydw.utils;

import android.content.Context;

import com.example.sydw.entity.ExamEntity;
import com.example.sydw.entity.TypeEntity;
import com.example.sydw.model.File_Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Papers of the practice list. The state comes from the map that the paper screen saves:
	 * finished 1, unfinished 2, never saved 0.
	 */
	public static ArrayList<ExamEntity> parseExams(JSONArray ja, Context context) throws JSONException {
		HashMap<String, Boolean> finished = null;
		// A read or parse failure is only logged: the map stays null and every paper counts as
		// never saved.
		try {
			finished = new Gson().fromJson(File_Tool.readFileSdcardFile("Daily_Exams/Question_Map"),
					new TypeToken<HashMap<String, Boolean>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<ExamEntity> exams = new ArrayList<ExamEntity>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			ExamEntity exam = new ExamEntity();
			exam.setId(jo.getString("id"));
			exam.setTitle(jo.getString("title"));
			exam.setSortid(jo.getString("sortid"));
			// The lookup is by paper id. With the map {"12":true,"13":false}, paper 12 gets 1,
			// paper 13 gets 2 and paper 14, which is absent, gets 0.
			Boolean state = finished == null ? null : finished.get(exam.getId());
			exam.setFinish_type(state == null ? 0 : state ? 1 : 2);
			exams.add(exam);
		}
		return exams;
	}

	/**
	 * Takes the id and name of each element, in array order; a missing field throws a
	 * JSONException.
	 */
	public static ArrayList<TypeEntity> parseExamType(JSONArray ja) throws JSONException {
		ArrayList<TypeEntity> types = new ArrayList<TypeEntity>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			TypeEntity type = new TypeEntity();
			type.setId(jo.getString("id"));
			type.setName(jo.getString("name"));
			types.add(type);
		}
		return types;
	}
}
