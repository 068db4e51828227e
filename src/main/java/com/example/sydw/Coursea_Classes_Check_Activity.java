/*
 * Shows a page in a WebView and, when the user leaves through the close label or the Back key,
 * sets shared static flags in Consts before finishing. The fromBookstore extra picks which set of
 * flags is written: the bookstore flags plus result code 666, or the course flags with the default
 * result. Both exits run the same steps.
 */
package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.sydw.utils.Consts;
import com.example.sydw.utils.LogUtil;

public class Coursea_Classes_Check_Activity extends Activity {
	private TextView tvClose;
	private WebView webView;
	private boolean fromBookstore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursea_classes_check);
		setupView();

		String url = getIntent().getStringExtra("url");
		// Defaults to false, so a caller that omits the extra takes the course branch on close.
		fromBookstore = getIntent().getBooleanExtra("fromBookstore", false);
		LogUtil.i("info", "check.url:" + url);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		// Returning false lets the WebView load clicked links itself rather than handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		webView.loadUrl(url);
		tvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the bookstore branch calls setResult. The course branch sets
				// Consts.to_which_activity to 3, which the main tab screen reads on resume to
				// select its fourth tab.
				if (fromBookstore) {
					Consts.to_which_activity_bookstore = 3;
					Consts.invalidate_myorder_bookstore = true;
					setResult(666);
				} else {
					Consts.to_which_activity = 3;
					Consts.invalidate_myorder = true;
				}
				finish();
			}
		});

	}

	private void setupView() {
		tvClose = (TextView) findViewById(R.id.tv_cc_check_close);
		webView = (WebView) findViewById(R.id.wv_cc_check_webview);

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true when Back is handled here, so the key event is consumed.
		boolean flag = true;
		// Only the first Back event, with repeat count 0, closes the page. Repeated events from a
		// held key go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (fromBookstore) {
				Consts.to_which_activity_bookstore = 3;
				Consts.invalidate_myorder_bookstore = true;
				setResult(666);
			} else {
				Consts.to_which_activity = 3;
				Consts.invalidate_myorder = true;
			}
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
