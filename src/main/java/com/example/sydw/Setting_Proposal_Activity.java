/*
 * Collects a feedback message and an optional contact phone, sends them as a signed GET request,
 * and reports the outcome in a toast. The submit click checks the message, URL-encodes both inputs
 * into the shared text and phone fields, shows the progress dialog and starts GetDATA_Task. The
 * task signs the values and calls HTTP_Tool.getData on a worker thread. onPostExecute re-enables
 * submit, dismisses the dialog and closes the screen only when the response body is exactly
 * "true".
 */
package com.example.sydw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.Sign_Tool;
import com.example.sydw.utils.Tools;

import java.net.URLEncoder;
import java.util.ArrayList;

public class Setting_Proposal_Activity extends Activity {

	private LinearLayout head = null ;
	private LinearLayout submit = null;
	private EditText etMessage;
	private EditText etPhone;
	@SuppressWarnings("unused")
	private ScrollView svFeedBack;
	private ImageView back = null;
	private TextView title = null;
	private String text = null;
	private int submit_type = 1 ;

	private Toast toast;
	private String base_url = "http://app.example/phone_api/return_url2.php";
	private String sign_str,result,phone;
	private Sign_Tool sign;
	private ArrayList<String> vallist;
	private MyOffcn_Date_Application app_data;
	
	private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app_data = (MyOffcn_Date_Application) getApplicationContext();
		setContentView(R.layout.setting_proposal) ;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ebebeb")));
		svFeedBack=(ScrollView)findViewById(R.id.sv_feedback);						
		head	=	(LinearLayout) findViewById(R.id.s_a_head);
		back	=	(ImageView) head.findViewById(R.id.head_menu);
		etMessage=(EditText)findViewById(R.id.setting_proposal_text_edittext);
		etPhone=(EditText)findViewById(R.id.et_phonenum_setting_proposal);
		
		// One Toast is created here and reused through setText, so a new message replaces the one
		// on screen instead of queuing behind it.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		progressDialog =new ProgressDialog(this);
		progressDialog.setMessage("正在提交      ");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("意见反馈");
		
		submit = (LinearLayout)findViewById(R.id.setting_proposal_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				text = etMessage.getText().toString().trim();
				phone = etPhone.getText().toString().trim();
				// Only the message is required; an empty phone is still encoded and sent as an
				// empty contact value.
				if(Tools.isNull(text)) {
					toast.setText("请填写反馈内容");
					toast.show();
				}else{
					try {
						// URLEncoder turns spaces into "+", so they are rewritten to "%20"; for
						// example "a b" becomes "a%20b". The encoded forms go into both the
						// signature and the URL.
						text = URLEncoder.encode(text,"utf-8").replaceAll("\\+","%20");
						phone=  URLEncoder.encode(phone,"utf-8").replaceAll("\\+","%20");
						progressDialog.show();
						new GetDATA_Task().execute();
						// Submit stays unclickable until onPostExecute, so the same feedback
						// cannot be sent twice while a request is running.
						submit.setClickable(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		
	}
	/**
	 * 获取版本名
	 * @return 当前应用的版本名
	 */
	private String getVersionName() {
	    // Reads versionName from this app's own package; the task sends it as the v parameter and
	    // adds it to the signed values.
	    PackageManager packageManager = getPackageManager();
	    PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    String version = packInfo.versionName;
	    return version;
	}
	
	class GetDATA_Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Values are added in the same order as the query parameters app, contact,
			// request_type, s, textinfo and v, with the encoded text and phone. The sign value
			// itself is not part of the list.
			sign = new Sign_Tool();
			ArrayList<String> vallist = new ArrayList<String>();
			vallist.add("5");
			vallist.add(phone);
			vallist.add("offcn_app_feedback");
			vallist.add("android");
			vallist.add(text);
			vallist.add(getVersionName());
			sign_str = sign.getSign(vallist);
			String url = base_url+"?app=5" +"&contact="+phone+"&request_type=offcn_app_feedback" +"&s=android" 
							+"&textinfo="+text+"&v="+getVersionName()+"&sign="+sign_str;
			// Runs on the background thread; the returned string is handed to onPostExecute on the
			// UI thread.
			result = HTTP_Tool.getData(url);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			submit.setClickable(true);
			progressDialog.dismiss();
			// Any other body, null included, counts as failure. The screen stays open with the
			// message still in the field, so the user can resubmit.
			if ("true".equals(result)) {
				toast.setText("提交成功");
				toast.show();
				finish();
			}else {
				toast.setText("提交失败");
				toast.show();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Closes this screen whenever the application-wide exit flag is set.
		if (MyOffcn_Date_Application.isProgramExit())
			finish();
	}
	@Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume and onPause bracket the time this screen is visible.
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
