/*
 * Settings screen: the header button closes it, and the feedback row opens
 * Setting_Proposal_Activity.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Settings: back, and the feedback entry.
 */
public class Setting_Index_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_index);
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opened with startActivity, so settings stays beneath the feedback screen.
		findViewById(R.id.setting_index_yjfk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Setting_Index_Activity.this, Setting_Proposal_Activity.class));
			}
		});
	}
}
