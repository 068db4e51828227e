package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 我的订单: opens with its title and back; the first commit gives nothing more of it.
 */
public class BookStore_DingDan_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_dingdan_detail);
		((TextView) findViewById(R.id.head_title)).setText("我的订单");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
