/*
 * Turns JSON from the server into the app's classification object and book list, through one
 * shared instance. getZone_ExamType reads four arrays with JsonUtil.parseExamType, and getBooks
 * maps each array element to a Book.
 */
package com.example.sydw.utils;

import com.example.sydw.adapter.zone_type.Zone_ExamType;
import com.example.sydw.entity.Book;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTool {
	private static final JsonTool instance = new JsonTool();

	public static JsonTool getInstance() {
		return instance;
	}

	/** The classification: zones, exam types, give types and grades. */
	public Zone_ExamType getZone_ExamType(String json) throws JSONException {
		JSONObject jo = new JSONObject(json);
		Zone_ExamType ze = new Zone_ExamType();
		// Each of the four keys must hold an array, or a JSONException ends the call and no object
		// is returned.
		ze.setZones(JsonUtil.parseExamType(jo.getJSONArray("zones")));
		ze.setExamTypes(JsonUtil.parseExamType(jo.getJSONArray("examtypes")));
		ze.setGivetypes(JsonUtil.parseExamType(jo.getJSONArray("givetypes")));
		ze.setGrads(JsonUtil.parseExamType(jo.getJSONArray("grads")));
		return ze;
	}

	public ArrayList<Book> getBooks(JSONArray ja) throws JSONException {
		ArrayList<Book> books = new ArrayList<Book>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			Book book = new Book();
			// All four fields are required, so one missing field in any element throws and no list
			// is returned.
			book.setProduct_id(jo.getString("product_id"));
			book.setName(jo.getString("name"));
			book.setPrice(jo.getString("price"));
			book.setImage(jo.getString("image"));
			books.add(book);
		}
		return books;
	}
}
