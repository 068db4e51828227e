/*
 * Shows the store category screen. On creation it registers itself in the application's activity
 * list, sets the app title and reads the subscription lists from the application object. Its three
 * tap targets then open the course store, the book store and the school picker.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.sydw.entity.Subscription_Item_Info;

import java.util.ArrayList;

public class SecondTabActivity extends Activity {
	
	private ImageView back = null;
	private ImageView dy = null;
	private MyOffcn_Date_Application app_data = null;                  //--------------全局变量    
	
	private RelativeLayout kcscc;                  //课程商城主页面
	private RelativeLayout tsscc;                  //图书商城主页面
	private RelativeLayout xqcxx;                  //选择学校
	
	private ImageView setting_grzx;
	
	private ArrayList<Subscription_Item_Info> dingyue = null;
	private ArrayList<Integer> my_exam_info_dingyue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangchengcategory);
		app_data = (MyOffcn_Date_Application)getApplicationContext();                   /////////////全局变量
		// Puts this screen in the application's collection so code that manages all activities can
		// reach it.
		app_data.addmActivities(this);              //后台管理activity集合
		app_data.setApp_title(R.string.app_title_tssc);
		app_data.addmActivities(this);
		//--------历史订阅
		dingyue=app_data.getDingyue();
		// Subscription lists are read from the application object rather than loaded here.
		my_exam_info_dingyue=app_data.getMy_dingyue_list();
		//----------------------课程商城（主页面）
		kcscc = (RelativeLayout) findViewById(R.id.kcscc);
		// Each tap starts the next screen without finishing this one, so Back returns here.
		kcscc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondTabActivity.this,Coursea_Classes_Main_Activity.class);
				SecondTabActivity.this.startActivity(intent);
			}
		});
		tsscc = (RelativeLayout) findViewById(R.id.tsscc);
		tsscc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondTabActivity.this,BookStore_Main_Activity.class);
				SecondTabActivity.this.startActivity(intent);
			}
		});
		//-----------------选择学校
		xqcxx = (RelativeLayout) findViewById(R.id.xqcxx);
		xqcxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondTabActivity.this, SelectSchool_Activity.class);
				SecondTabActivity.this.startActivity(intent);
			}
		});
	} 
}
