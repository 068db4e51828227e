/*
 * Splash screen that opens MainActivity either when tapped or after five seconds, then closes.
 * While it shows, it records whether external storage is mounted, loads storage files when it is,
 * and fetches the region and exam-type data on a background thread if any part of it is missing.
 * The application's exit flag, checked in onStart, makes it close at once.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.example.sydw.adapter.zone_type.Zone_ExamType;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.LoadSDCardFile;
import com.example.sydw.utils.JsonTool;

/**
 * 开机面板界面
 */
public class Index_Activity extends Activity {

	private MyOffcn_Date_Application app_data = null;
	private LoadSDCardFile loadsdfile = null;
	/**
	 * auto_type is cleared by a tap, so the delayed task can tell that MainActivity was already
	 * started.
	 */
	boolean sdCardExist = false , auto_type = true;
	private Zone_ExamType ze;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_data = ((MyOffcn_Date_Application) getApplicationContext());
		app_data.addIndexActivities(this);
		setContentView(R.layout.index_activity);

		
		/*判断SDCard是否存在*/
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// The storage flag is stored on the application so other screens can read it; files are
		// loaded only when storage is mounted.
		if (sdCardExist) {
			app_data.setSD(true);
			loadsdfile = new LoadSDCardFile();
			loadsdfile.loadSDCardfile();
		}else{
			app_data.setSD(false);
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.index_activity);
		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Index_Activity.this,
						MainActivity.class);
				startActivity(intent);
				auto_type = false;
			}
		});

		Handler handler = new Handler();
		// After 5000 ms MainActivity is opened unless a tap already opened it. In that case the
		// flag is reset instead, and the splash closes either way.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (auto_type) {
					Intent toMyPlayerIntent = new Intent(Index_Activity.this,MainActivity.class);
					startActivity(toMyPlayerIntent);
				} else {
					auto_type = true;
				}
				finish();
			}
		}, 5000);
		
		ze = MyOffcn_Date_Application.getInstance().getZone_ExamType();
		// A fetch is started if the data or any of its four lists is missing; a failure is only
		// logged, leaving the stored value unchanged.
		if (ze == null ||ze.getExamTypes() == null || ze.getZones() == null || ze.getGivetypes() == null||ze.getGrads() == null) {
			 new Thread() {
					public void run() {
						try {
							String zeJson = HTTP_Tool.getData("http://api.example/api.php?route=app/app/classify&bbh=1");
							ze = JsonTool.getInstance().getZone_ExamType(zeJson);
							MyOffcn_Date_Application.getInstance().setZone_ExamType(ze);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false, so it is not consumed here; every other key returns true and is
		// treated as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The flag is cleared before finishing, so it is used up by this one close.
		if(MyOffcn_Date_Application.isProgramExit()){
			MyOffcn_Date_Application.setProgramExit(false);
			finish();
		}
	}
}
