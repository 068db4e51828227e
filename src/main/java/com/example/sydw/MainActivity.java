/*
 * Hosts three tabs, each running a whole activity inside this ActivityGroup, with an inflated
 * layout as each tab's indicator.
 */
package com.example.sydw;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The main screen: exam news, the shops and daily practice as three tabs.
 */
public class MainActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		TabHost host = (TabHost) findViewById(R.id.tabhost);
		// setup must get the local activity manager before addTab, because the tabs' content is
		// given as Intents that this manager starts.
		host.setup(getLocalActivityManager());
		host.addTab(host.newTabSpec("zhaokao")
				.setIndicator(getLayoutInflater().inflate(R.layout.zhaokao, null))
				.setContent(new Intent(this, FirstTabActivity.class)));
		host.addTab(host.newTabSpec("shangcheng")
				.setIndicator(getLayoutInflater().inflate(R.layout.shangcheng, null))
				.setContent(new Intent(this, SecondTabActivity.class)));
		host.addTab(host.newTabSpec("kaolian")
				.setIndicator(getLayoutInflater().inflate(R.layout.kaolian, null))
				.setContent(new Intent(this, ThirdTabActivity.class)));
	}
}
