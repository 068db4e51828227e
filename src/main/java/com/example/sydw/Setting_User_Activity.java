/*
 * Shows the personal centre screen. onCreate binds the views, and every onResume reads the stored
 * user email and sets the entries up for either a signed-in or a signed-out state. When signed in,
 * the email and quit button show, and the course, bookstore and password entries open their own
 * screens. When signed out, those entries and the login icon all open the login screen. Since the
 * check runs on each resume, coming back from another screen picks up a changed login state.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sydw.model.File_Tool;
import com.example.sydw.utils.Tools;

public class Setting_User_Activity extends Activity{
	/*公共信息对象*/
	private MyOffcn_Date_Application app_data ;

	private LinearLayout head = null ;
	private LinearLayout kecheng = null ;
	private LinearLayout tushu;
	private LinearLayout user_update_pwd = null ;
	private ImageView back = null ;
	private ImageView user_quit = null ;
	private ImageView img_zx_back = null ;
	private TextView title = null ;
	private TextView email = null ;
	private TextView zhanghu ;
	private TextView dingdan ;
	private ImageView iv_tologon;
	private LinearLayout ll_toLogon;
	private File_Tool file_tool = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_data = (MyOffcn_Date_Application) getApplicationContext() ;
		setContentView(R.layout.setting_user) ;
		setupView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set again on each resume to match the current email; each
		// setOnClickListener call replaces the earlier listener on that view.
		addListener();
	}
	private void setupView(){
		head	=	(LinearLayout) findViewById(R.id.setting_user_head);
		img_zx_back = (ImageView) findViewById(R.id.head_menu) ;
		img_zx_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("个人中心");
		dingdan = (TextView)findViewById(R.id.setting_user_dingdanguanli);
		// Setting fake bold on the TextPaint makes the two section headings bold without a bold
		// font.
		TextPaint dingdan_tp = dingdan.getPaint(); 
		dingdan_tp.setFakeBoldText(true); 
		zhanghu = (TextView)findViewById(R.id.setting_user_zhanghuguanli);
		TextPaint zhanghu_tp = zhanghu.getPaint(); 
		zhanghu_tp.setFakeBoldText(true); 
		kecheng = (LinearLayout)findViewById(R.id.setting_user_kecheng);
		tushu = (LinearLayout)findViewById(R.id.setting_user_bookstore);
		user_update_pwd = (LinearLayout)findViewById(R.id.setting_user_zhanghuguanli_updateuserpwd);
		user_quit = (ImageView)findViewById(R.id.setting_user_userquit);
		email = (TextView)findViewById(R.id.setting_user_email);
		ll_toLogon = (LinearLayout)findViewById(R.id.ll_setting_user_email_tologon);
		iv_tologon = (ImageView)findViewById(R.id.iv_setting_user_email_tologon);
	}
	private void addListener(){
		String user_email = MyOffcn_Date_Application.getInstance().getUser_email();
		// An empty string or the literal text "null" counts the same as a missing email, meaning
		// signed out.
		if(user_email!=null&&!"".equals(user_email)&&!"null".equals(user_email)){
			email.setVisibility(View.VISIBLE);
			email.setText(user_email);
			user_quit.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the space of the hidden view, so the layout does
			// not shift between the two states.
			ll_toLogon.setVisibility(View.INVISIBLE);
			kecheng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,MyOrders_Activity.class);
					// This extra tells the orders screen it was opened from here; the bookstore
					// orders screen gets the same extra.
					intent.putExtra("isFormSettingUserActivity", "isFormSettingUserActivity");
					startActivity(intent) ;
				}
			});
			tushu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,BookStore_DingDan_Activity.class);
					intent.putExtra("isFormSettingUserActivity", "isFormSettingUserActivity");
					startActivity(intent) ;
				}
			});
			user_update_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,Setting_User_UpdatePassword_Activity.class);
					startActivity(intent) ;
				}
			});
			user_quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logging out clears the email on app_data, asks File_Tool to delete four
					// stored files, and calls the two Tools session setters with app_data before
					// closing the screen.
					app_data.setUser_email(null);
					file_tool = new File_Tool();
					file_tool.deleteFile("xxbbSid.off");
					file_tool.deleteFile("classCartNum.off");
					file_tool.deleteFile("bookSid");
					file_tool.deleteFile("bookcount");
					Tools.setCourseaClassSessionId(app_data);
					Tools.setBookstoreSessionId(app_data);
					finish();
				}
			});
		}else{
			ll_toLogon.setVisibility(View.VISIBLE);
			email.setVisibility(View.INVISIBLE);
			user_quit.setVisibility(View.INVISIBLE);
			// In the signed-out branch every entry leads to the login screen; the next onResume
			// after a login rebinds them to their own screens.
			iv_tologon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,Setting_User_logon_Activity.class);
					startActivity(intent) ;
				}
			});
			
			kecheng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,Setting_User_logon_Activity.class);
					startActivity(intent) ;
				}
			});
			tushu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,Setting_User_logon_Activity.class);
					startActivity(intent) ;
				}
			});
			user_update_pwd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Setting_User_Activity.this,Setting_User_logon_Activity.class);
					startActivity(intent) ;
				}
			});
		}
	}
}
