package com.example.sydw.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * Keeps each downloaded practice paper as JSON under its paper id.
 */
public class DBManager extends SQLiteOpenHelper {
	private static final String TABLE = "testpaper";
	private final Gson gson = new Gson();

	public DBManager(Context context) {
		super(context, "sydw.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (testpaperid TEXT PRIMARY KEY, json TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** True when the paper is not stored yet, so the caller downloads it. */
	public boolean isInfoByTestpaperid(String testpaperid) {
		return getQuestion(testpaperid, getReadableDatabase()) == null;
	}

	public void addQuestion(XingCe_Question question) {
		ContentValues values = new ContentValues();
		values.put("testpaperid", question.getInfo().getId());
		values.put("json", gson.toJson(question));
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The stored paper, or null. */
	public XingCe_Question getQuestion(String testpaperid, SQLiteDatabase db) {
		try (Cursor c = db.query(TABLE, new String[] { "json" }, "testpaperid = ?",
				new String[] { testpaperid }, null, null, null)) {
			return c.moveToFirst() ? gson.fromJson(c.getString(0), XingCe_Question.class) : null;
		}
	}
}
