/*
 * Reaches the user centre from the news tab and checks it logged out and logged in. Logged out,
 * each entry starts the login screen. logIn builds the login screen, fills email and password and
 * taps login; with the backend running, the right password finishes the login screen, saves two
 * session files and puts the course session id in the application, and logging out deletes them
 * again.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The user centre, login and logout. */
public class UserCentreTest extends AppTest {

	/**
	 * Builds the news tab on its own and builds the user centre from the intent its user button
	 * started.
	 */
	private static ActivityController<Setting_User_Activity> openUserCentre() {
		FirstTabActivity news = Robolectric.buildActivity(FirstTabActivity.class).setup().get();
		click(news.findViewById(R.id.setting_index_user));
		return Robolectric.buildActivity(Setting_User_Activity.class, nextStarted()).setup();
	}

	/**
	 * Returns the login screen so callers can check whether it finished; the answer may come
	 * later, so callers wait on it.
	 */
	private static Setting_User_logon_Activity logIn(String email, String password) {
		Setting_User_logon_Activity logon = Robolectric.buildActivity(Setting_User_logon_Activity.class).setup().get();
		((EditText) logon.findViewById(R.id.setting_user_logon_user_text)).setText(email);
		((EditText) logon.findViewById(R.id.setting_user_logon_pwd_text)).setText(password);
		click(logon.findViewById(R.id.setting_user_logon_login));
		return logon;
	}

	@Test
	public void loggedOutEveryEntryOpensTheLogin() {
		Setting_User_Activity user = openUserCentre().get();
		assertEquals(View.VISIBLE, user.findViewById(R.id.ll_setting_user_email_tologon).getVisibility());
		// The email row, course, bookstore and change-password entries each lead to the login
		// screen while no one is logged in.
		for (int id : new int[] { R.id.iv_setting_user_email_tologon, R.id.setting_user_kecheng,
				R.id.setting_user_bookstore, R.id.setting_user_zhanghuguanli_updateuserpwd }) {
			click(user.findViewById(id));
			assertEquals(Setting_User_logon_Activity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void theLoginWantsBothFields() {
		// An empty password is caught on the screen with no backend running: '请输入邮箱和密码' shows and
		// the screen stays open.
		Setting_User_logon_Activity logon = logIn("user@example.com", "");
		assertEquals("请输入邮箱和密码", toast());
		assertFalse(logon.isFinishing());
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		Backend.start();
		Setting_User_logon_Activity logon = logIn("user@example.com", "wrong");
		waitFor("the refusal", () -> "邮箱或密码错误".equals(toast()));
		assertFalse(logon.isFinishing());
		// A refused login leaves no email in the application.
		assertNull(MyOffcn_Date_Application.getInstance().getUser_email());
	}

	@Test
	public void loginShowsTheUserAndLogoutForgetsTheSession() throws Exception {
		Backend.start();
		ActivityController<Setting_User_Activity> centre = openUserCentre();
		click(centre.get().findViewById(R.id.iv_setting_user_email_tologon));
		// Takes the login intent off the queue; the test builds its own login screen, with the
		// centre paused as it would be behind it.
		nextStarted();
		centre.pause();
		Setting_User_logon_Activity logon = logIn("user@example.com", "secret1");
		waitFor("the login", logon::isFinishing);
		// Resuming the centre is what makes it show the logged-in email and hide the login row.
		centre.resume();
		Setting_User_Activity user = centre.get();
		assertEquals("user@example.com", ((TextView) user.findViewById(R.id.setting_user_email)).getText().toString());
		assertEquals(View.INVISIBLE, user.findViewById(R.id.ll_setting_user_email_tologon).getVisibility());
		String sid = File_Tool.readFileSdcardFile("xxbbSid.off");
		// The session id in xxbbSid.off is 36 characters long and is the same value the
		// application keeps as the course session id.
		assertEquals(36, sid.length());
		assertEquals(sid, MyOffcn_Date_Application.getInstance().getCoursea_classes_sessionid());
		assertTrue(new File_Tool().checkFileExists("bookSid"));
		// Logged in, the course entry opens MyOrders_Activity instead of the login.
		click(user.findViewById(R.id.setting_user_kecheng));
		assertEquals(MyOrders_Activity.class.getName(), nextStarted().getComponent().getClassName());

		// Logout finishes the centre, deletes both session files and sets the course session id to
		// an empty string; a new centre shows the login row again.
		click(user.findViewById(R.id.setting_user_userquit));
		assertTrue(user.isFinishing());
		assertFalse(new File_Tool().checkFileExists("xxbbSid.off"));
		assertFalse(new File_Tool().checkFileExists("bookSid"));
		assertEquals("", MyOffcn_Date_Application.getInstance().getCoursea_classes_sessionid());
		Setting_User_Activity again = openUserCentre().get();
		assertEquals(View.VISIBLE, again.findViewById(R.id.ll_setting_user_email_tologon).getVisibility());
	}
}
