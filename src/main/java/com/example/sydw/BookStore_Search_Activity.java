package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 图书搜索: opens with its title and back; the first commit gives nothing more of it.
 */
public class BookStore_Search_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursea_classes_search);
		((TextView) findViewById(R.id.head_title)).setText("图书搜索");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
