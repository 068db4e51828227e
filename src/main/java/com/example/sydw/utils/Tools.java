package com.example.sydw.utils;

import android.content.Context;
import android.widget.Toast;

import com.example.sydw.MyOffcn_Date_Application;
import com.example.sydw.model.File_Tool;

public class Tools {

	/** True for null, blank text or the text "null". */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	public static void showInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** A form of the URL that is safe as a file name. */
	public static String changeUrl2Path(String url) {
		return url.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** Reads the course session id that login writes and logout deletes. */
	public static void setCourseaClassSessionId(MyOffcn_Date_Application app) {
		app.setCoursea_classes_sessionid(File_Tool.readFileSdcardFile("xxbbSid.off").trim());
	}

	/** Reads the bookstore session id that login writes and logout deletes. */
	public static void setBookstoreSessionId(MyOffcn_Date_Application app) {
		app.setBookstore_sessionid(File_Tool.readFileSdcardFile("bookSid").trim());
	}
}
