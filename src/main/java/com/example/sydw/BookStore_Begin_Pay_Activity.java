package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 支付: opens with its title and back; the first commit gives nothing more of it.
 */
public class BookStore_Begin_Pay_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_begin_payment);
		((TextView) findViewById(R.id.head_title)).setText("支付");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
