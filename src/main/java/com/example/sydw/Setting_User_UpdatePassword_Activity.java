package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 修改密码: opens with its title and back; the first commit gives nothing more of it.
 */
public class Setting_User_UpdatePassword_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_user_updatepassword);
		((TextView) findViewById(R.id.head_title)).setText("修改密码");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
