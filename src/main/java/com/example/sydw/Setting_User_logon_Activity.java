/*
 * Logs in with an email and password. The login tap checks the fields and disables the button.
 * Logon_Task then sends both values URL-encoded in a request off the main thread. onPostExecute
 * re-enables the button and reads the JSON reply. When "t" is true, it stores the email in the
 * application, writes both session ids to files, repeats the Tools session-id calls the
 * application makes at start, and closes.
 */
package com.example.sydw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.utils.Tools;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Login with email and password. On success the user and both session ids are kept and the screen
 * closes.
 */
public class Setting_User_logon_Activity extends Activity {
	private EditText etEmail, etPassword;
	private View login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_logon);
		((TextView) findViewById(R.id.head_title)).setText("用户登录");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etEmail = (EditText) findViewById(R.id.setting_user_logon_user_text);
		etPassword = (EditText) findViewById(R.id.setting_user_logon_pwd_text);
		login = findViewById(R.id.setting_user_logon_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = etEmail.getText().toString().trim();
				String password = etPassword.getText().toString();
				// The email is trimmed but the password is not, so a password of only spaces
				// passes this check.
				if (Tools.isNull(email) || password.length() == 0) {
					Tools.showInfo(Setting_User_logon_Activity.this, "请输入邮箱和密码");
				} else {
					// Stays disabled until onPostExecute, so repeated taps don't start logins in
					// parallel.
					login.setClickable(false);
					new Logon_Task().execute(email, password);
				}
			}
		});
	}

	class Logon_Task extends AsyncTask<String, Integer, String> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask always runs afterwards.
		 */
		private String email;

		@Override
		protected String doInBackground(String... params) {
			email = params[0];
			try {
				return HTTP_Tool.getData("http://m.courses.example/api.php?route=app/account/login&email="
						+ URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(params[1], "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				// An encoding or request failure returns an empty string, which fails JSON parsing
				// and shows the network message.
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			login.setClickable(true);
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getBoolean("t")) {
					MyOffcn_Date_Application app = MyOffcn_Date_Application.getInstance();
					app.setUser_email(email);
					// Both ids are written before the two Tools calls run with the application.
					File_Tool.writeFileSdcardFile("xxbbSid.off", jo.getString("sid"));
					File_Tool.writeFileSdcardFile("bookSid", jo.getString("booksid"));
					Tools.setCourseaClassSessionId(app);
					Tools.setBookstoreSessionId(app);
					finish();
					return;
				}
				// Reached when "t" is false; a missing sid or booksid in a true reply throws
				// instead and shows the network message.
				Tools.showInfo(Setting_User_logon_Activity.this, "邮箱或密码错误");
			} catch (Exception e) {
				e.printStackTrace();
				Tools.showInfo(Setting_User_logon_Activity.this, "网络连接失败，请检查一下网络设置！");
			}
		}
	}
}
