/*
 * Holds process-wide state that screens reach through getInstance or getApplicationContext.
 * onCreate restores the subscribed id list from a JSON file on the SD card, falling back to a list
 * holding just 1, and passes itself to the two Tools session-id setters. Screens register in one
 * of three lists, so exitProgram can finish them all and set the static exit flag. The other
 * members are plain getters and setters, apart from getDingyue, which builds a fresh list on each
 * call.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.Application;

import com.example.sydw.adapter.zone_type.Zone_ExamType;
import com.example.sydw.entity.Subscription_Item_Info;
import com.example.sydw.model.File_Tool;
import com.example.sydw.model.Get_Subscription_List;
import com.example.sydw.utils.Tools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * State shared by every screen: the registered screens (for exit), the user, the subscriptions,
 * the session ids and the classification.
 */
public class MyOffcn_Date_Application extends Application {
	/**
	 * Set in onCreate; getInstance returns null before the Application is created.
	 */
	private static MyOffcn_Date_Application instance;
	/**
	 * Static, so it outlives any one screen; exitProgram sets it, and only setProgramExit clears
	 * it.
	 */
	private static boolean programExit = false;

	private final ArrayList<Activity> indexActivities = new ArrayList<Activity>();
	private final ArrayList<Activity> mActivities = new ArrayList<Activity>();
	private final ArrayList<Activity> courseaActivities = new ArrayList<Activity>();
	private boolean sd;
	private Zone_ExamType zone_ExamType;
	private int app_title;
	private ArrayList<Integer> my_dingyue_list;
	private String user_email;
	private int left_show;
	/** What the last paper screen left: 0 nothing, 1 finished, 2 unfinished. */
	public int exam_state;
	private String coursea_classes_sessionid;
	private String bookstore_sessionid;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Any exception while reading or parsing is caught and logged, leaving the list null for
		// the fallback below.
		try {
			my_dingyue_list = new Gson().fromJson(File_Tool.readFileSdcardFile("Infos/MY_SUBSCRIPTION"),
					new TypeToken<ArrayList<Integer>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This also covers fromJson returning null for empty text, so the list is non-null after
		// onCreate unless setMy_dingyue_list later passes null.
		if (my_dingyue_list == null) {
			my_dingyue_list = new ArrayList<Integer>();
			my_dingyue_list.add(1);
		}
		Tools.setCourseaClassSessionId(this);
		Tools.setBookstoreSessionId(this);
	}

	public static MyOffcn_Date_Application getInstance() {
		return instance;
	}

	public static boolean isProgramExit() {
		return programExit;
	}

	public static void setProgramExit(boolean exit) {
		programExit = exit;
	}

	public void addIndexActivities(Activity activity) {
		indexActivities.add(activity);
	}

	public void addmActivities(Activity activity) {
		mActivities.add(activity);
	}

	public void addCourseaActivity(Activity activity) {
		courseaActivities.add(activity);
	}

	public void finishAllCourseaActivities() {
		finishAll(courseaActivities);
	}

	/** Sets the exit flag and finishes every registered screen and the one given. */
	public void exitProgram(Activity activity) {
		programExit = true;
		finishAll(indexActivities);
		finishAll(mActivities);
		finishAll(courseaActivities);
		// The calling screen is finished on its own, since it need not be in any of the three
		// lists.
		activity.finish();
	}

	/**
	 * Each list is cleared after its screens are finished, so a later exit doesn't finish the same
	 * screens again.
	 */
	private static void finishAll(ArrayList<Activity> activities) {
		for (Activity a : activities) {
			a.finish();
		}
		activities.clear();
	}

	public void setSD(boolean sd) {
		this.sd = sd;
	}

	public Zone_ExamType getZone_ExamType() {
		return zone_ExamType;
	}

	public void setZone_ExamType(Zone_ExamType zone_ExamType) {
		this.zone_ExamType = zone_ExamType;
	}

	public void setApp_title(int app_title) {
		this.app_title = app_title;
	}

	public int getApp_title() {
		return app_title;
	}

	public ArrayList<Subscription_Item_Info> getDingyue() {
		// Each call builds a new Get_Subscription_List; nothing is cached here.
		return new Get_Subscription_List().get_S_List();
	}

	public ArrayList<Integer> getMy_dingyue_list() {
		return my_dingyue_list;
	}

	public void setMy_dingyue_list(ArrayList<Integer> my_dingyue_list) {
		this.my_dingyue_list = my_dingyue_list;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public void setLeft_show(int left_show) {
		this.left_show = left_show;
	}

	/** The image cache folder, ending in a slash. */
	public String getFile_image_path() {
		// Rebuilt from File_Tool's root path on each call.
		return File_Tool.getRootPath() + "Image/";
	}

	public String getCoursea_classes_sessionid() {
		return coursea_classes_sessionid;
	}

	public void setCoursea_classes_sessionid(String coursea_classes_sessionid) {
		this.coursea_classes_sessionid = coursea_classes_sessionid;
	}

	public void setBookstore_sessionid(String bookstore_sessionid) {
		this.bookstore_sessionid = bookstore_sessionid;
	}
}
