/*
 * Shows one news article from its intent extras: title and time as plain text, and the content
 * rendered from HTML.
 */
package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * One news article: title, time and the HTML text.
 */
public class Infos_Info_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infos_info);
		((TextView) findViewById(R.id.infos_title)).setText(getIntent().getStringExtra("infos_title"));
		((TextView) findViewById(R.id.infos_time)).setText(getIntent().getStringExtra("infos_time"));
		// A missing content extra becomes an empty string, so the body shows empty.
		String content = getIntent().getStringExtra("infos_content");
		((TextView) findViewById(R.id.infos_info_text_htmlinfo)).setText(Html.fromHtml(content == null ? "" : content));
		findViewById(R.id.infos_return_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
