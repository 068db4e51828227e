/*
 * Runs a four-tab book store screen in which each tab hosts its own child activity through the
 * group's local activity manager, and the third tab carries a cart-count badge. onCreate builds
 * the tab indicators, highlights the current tab's icon, blanks the tab strips and registers a
 * receiver for cart-count broadcasts. The count is held in totalcount and written to a file named
 * "bookcount" by setCartCount, so onResume can restore it and the receiver can add to it. Child
 * screens pass in their list layout, title and loading image through the setters, and the tab code
 * then shows or hides them.
 */
package com.example.sydw;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.sydw.model.File_Tool;
import com.example.sydw.utils.Consts;

import java.lang.reflect.Field;

public class BookStore_Main_Activity extends ActivityGroup {
	private MyOffcn_Date_Application app_data;
	private TabHost host;
	private Intent intent4;
	private TabWidget tabWidget;
	private View jingpin, fenlei, gouwuche, dingdan;
	private View conters;
	private LinearLayout llDetail_MyListView;
	private ImageView ivLoading;
	private TextView tvTitle;
	private int left_show = -1;
	private BookStoreChangeCartNumReceiver receiver;
	private ImageView ivJingPin, ivFenLei, ivGouWuChe, ivDingDan;
	private TextView tvCount;
	private RelativeLayout llCartWhole;
	private File_Tool file_Tool;
	/**
	 * Badge count as text; it is set by onResume's file read and by setCartCount, and the receiver
	 * reads it to add one.
	 */
	private String totalcount;
	private Handler handler_close_leftMenu = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		file_Tool = new File_Tool();
		conters = getLayoutInflater().inflate(R.layout.coursea_classes_main,
				null);
		setContentView(conters);
		app_data = (MyOffcn_Date_Application) getApplicationContext();
		app_data.addmActivities(this);
		host = (TabHost) findViewById(R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// setupView must run before setBackground and addListener, because those use the tabs,
		// icon fields and fenlei view that it creates.
		setupView();
		setBackground();
		addListener();
		setStrip();
		// 区分广播，接受广播，做相应操作
		receiver = new BookStoreChangeCartNumReceiver();
		// Both actions go to one receiver, which tells them apart by getAction.
		IntentFilter filter = new IntentFilter(
				"action_bookstore_change_cart_num");
		filter.addAction("action_bookstore_change_cart_num_add");
		registerReceiver(receiver, filter);

		// 记录主页面，console当前所处的页面
		app_data.setLeft_show(-1);

	}

	private void setupView() {
		Intent intent1 = new Intent(this, BookStore_CoreBook_Activity.class);
		Intent intent2 = new Intent(this, BookStore_FenLei_Activity.class);
		Intent intent3 = new Intent(this, BookStore_GouWuChe_Activity.class);
		intent4 = new Intent(this, BookStore_DingDan_Activity.class);

		jingpin = getLayoutInflater().inflate(R.layout.coursea_menu_jingpin,
				null);
		((TextView) jingpin.findViewById(R.id.c_c_boutique_text))
				.setText("精品图书");
		fenlei = getLayoutInflater().inflate(R.layout.coursea_menu_fenlei, null);
		((TextView) fenlei.findViewById(R.id.c_c_type_text)).setText("图书购买");
		gouwuche = getLayoutInflater().inflate(R.layout.coursea_menu_gouwuche,
				null);
		dingdan = getLayoutInflater()
				.inflate(R.layout.coursea_menu_dingdan, null);

		// changeImage switches on these ids to pick which icon turns red, so changing one here
		// means changing its case there.
		jingpin.setId(100);
		fenlei.setId(200);
		gouwuche.setId(300);
		dingdan.setId(400);

		ivJingPin = (ImageView) jingpin.findViewById(R.id.c_c_boutique_pic);
		ivFenLei = (ImageView) fenlei.findViewById(R.id.c_c_type_pic);
		ivGouWuChe = (ImageView) gouwuche.findViewById(R.id.c_c_cart_pic);
		ivDingDan = (ImageView) dingdan.findViewById(R.id.c_c_order_pic);
		tvCount = (TextView) gouwuche.findViewById(R.id.c_c_cart_count);
		// An UNSPECIFIED spec lets the badge measure to its natural height, and using that height
		// as its minimum width keeps a one-digit count at least as wide as it is tall.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		tvCount.measure(w, h);
		int tvCountHeight = tvCount.getMeasuredHeight();
		tvCount.setMinWidth(tvCountHeight);
		llCartWhole = (RelativeLayout) gouwuche
				.findViewById(R.id.c_c_cart_whole_count);

		// setup with the local activity manager must come before adding tabs whose content is an
		// Intent. Tabs a1 to a4 get indexes 0 to 3 in this order, which switchActivity and
		// switchToFenLeiActivity rely on.
		host.setup(this.getLocalActivityManager());

		host.addTab(host.newTabSpec("a1").setIndicator(jingpin)
				.setContent(intent1));
		host.addTab(host.newTabSpec("a2").setIndicator(fenlei)
				.setContent(intent2));
		host.addTab(host.newTabSpec("a3").setIndicator(gouwuche)
				.setContent(intent3));
		host.addTab(host.newTabSpec("a4").setIndicator(dingdan)
				.setContent(intent4));

	}
	@Override
	protected void onPause() {
		super.onPause();
		handler_close_leftMenu.postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 0);
		/**
		 * 调用百度自动统计的接口
		 */
	    StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A read result that is not an integer, such as "abc" or null, makes parseInt throw,
			// and the catch resets the badge and the file to "0".
			totalcount = file_Tool
					.readFileSdcardFile("bookcount");
			// 校验保存的数量是否为数字
			Integer.parseInt(totalcount);
			setCartCount(totalcount);
		} catch (Exception e) {
			e.printStackTrace();
			setCartCount("0");
		}

		// Other screens set this static value to choose the tab shown on the next resume. Values 0
		// to 3 select a tab and any other value keeps the current one. It is reset to 0
		// afterwards, so later resumes open the first tab unless it is set again.
		switch (Consts.to_which_activity_bookstore) {
		case 0:
			switchActivity(0);
			break;
		case 1:
			switchActivity(1);
			break;
		case 2:
			switchActivity(2);
			break;
		case 3:
			switchActivity(3);
			break;
		default:
			break;
		}
		Consts.to_which_activity_bookstore = 0;
		/**
		 * 调用百度自动统计的接口
		 */
	    StatService.onResume(this);	
	}

	/**
	 * 点击哪个widget,哪个widget切换表示选中的图片。
	 */
	private void setBackground() {
		// Only the child whose index equals the current tab reaches changeImage, and its id (100
		// to 400 from setupView) picks the icon set.
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildAt(i);

			if (i == host.getCurrentTab()) {
				changeImage(view);
			}
		}

	}

	/**
	 * 切换图片
	 */
	private void changeImage(View v) {
		// Each case paints the selected tab's icon red and resets the other three, so exactly one
		// of the four icons is red after any call with a matching id.
		switch (v.getId()) {
		case 100:
			ivJingPin.setImageResource(R.drawable.kclabel_red01);
			ivFenLei.setImageResource(R.drawable.kclabel_02);
			ivGouWuChe.setImageResource(R.drawable.kclabel_03);
			ivDingDan.setImageResource(R.drawable.kclabel_04);
			break;
		case 200:
			ivJingPin.setImageResource(R.drawable.kclabel_01);
			ivFenLei.setImageResource(R.drawable.kclabel_red02);
			ivGouWuChe.setImageResource(R.drawable.kclabel_03);
			ivDingDan.setImageResource(R.drawable.kclabel_04);
			break;
		case 300:
			ivJingPin.setImageResource(R.drawable.kclabel_01);
			ivFenLei.setImageResource(R.drawable.kclabel_02);
			ivGouWuChe.setImageResource(R.drawable.kclabel_red03);
			ivDingDan.setImageResource(R.drawable.kclabel_04);
			break;
		case 400:
			ivJingPin.setImageResource(R.drawable.kclabel_01);
			ivFenLei.setImageResource(R.drawable.kclabel_02);
			ivGouWuChe.setImageResource(R.drawable.kclabel_03);
			ivDingDan.setImageResource(R.drawable.kclabel_red04);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	private void addListener() {
		// 点击切换图片
		host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				setBackground();
				// "a2" is the second tab. The child views are null until a child activity hands
				// them in through the setters, which is why each is checked.
				if ("a2".equals(tabId)) {
					if (llDetail_MyListView != null) {
						llDetail_MyListView.setVisibility(View.VISIBLE);
						if (tvTitle != null) {
							tvTitle.setText("图书分类");
						}
						if (ivLoading != null) {
							ivLoading.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

		});
		// 分类页面中点击图书分类,会跳转到购物页面
		fenlei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the second tab's indicator goes through switchToFenLeiActivity, which
				// selects index 1 and sets the purchase title.
				switchToFenLeiActivity();
			}
		});
	}

	/**
	 * 切换到图书列表页面
	 */
	public void switchToFenLeiActivity() {
		// When the tab actually changes, setCurrentTab fires onTabChanged, which sets the category
		// title first; the title set below then replaces it.
		host.setCurrentTab(1);
		if (llDetail_MyListView != null) {
			llDetail_MyListView.setVisibility(View.VISIBLE);
			if (tvTitle != null) {
				tvTitle.setText("图书购买");
			}
			if (ivLoading != null) {
				ivLoading.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 设置两侧条纹(tab选中和反选缝隙)
	 */
	private void setStrip() {
		try {
			// Above SDK 8 the TabWidget strip fields are mLeftStrip and mRightStrip, and on SDK 8
			// and below they are mBottomLeftStrip and mBottomRightStrip. Setting both to the blank
			// drawable by reflection hides the strips beside the selected tab. Any failure, such
			// as a missing field, is only printed and leaves the default strips in place.
			String firstname = Build.VERSION.SDK_INT > 8 ? "mLeftStrip":"mBottomLeftStrip";
			String lastname = Build.VERSION.SDK_INT > 8 ? "mRightStrip":"mBottomRightStrip";

			Class<TabWidget> clazz = TabWidget.class;
			Drawable dBlank = getResources().getDrawable(R.drawable.blank);
			Field leftStripField = clazz.getDeclaredField(firstname);
			leftStripField.setAccessible(true);
			leftStripField.set(tabWidget, dBlank);
			Field rightStripField = clazz.getDeclaredField(lastname);
			rightStripField.setAccessible(true);
			rightStripField.set(tabWidget, dBlank);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置购物车数量
	 */
	private void setCartCount(String num) {
		// "0" hides the badge but still stores the value. Any other text, numeric or not, is shown
		// as given. Every call writes num to the file so the count survives a restart.
		if ("0".equals(num)) {
			tvCount.setVisibility(View.INVISIBLE);
			tvCount.setText(num);
			totalcount = num;
		} else {
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(num);
			totalcount = num;
		}
		file_Tool.writeFileSdcardFile("bookcount", num + "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item exits the program through the application object.
		MyOffcn_Date_Application.getInstance().exitProgram(this);
		return true;
	}

	public void switchActivity(int index) {
		// index follows the order of addTab in setupView: 0 to 3 for a1 to a4.
		host.setCurrentTab(index);
	}

	/**
	 * Until a child activity calls these setters, the fields stay null and the tab code skips
	 * them.
	 */
	public void setLlDetail_MyListView(LinearLayout llDetail_MyListView) {
		this.llDetail_MyListView = llDetail_MyListView;
	}

	public void setIvLoading(ImageView ivLoading) {
		this.ivLoading = ivLoading;

	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	/**
	 * 接受购物车数量改变
	 */
	private class BookStoreChangeCartNumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// The set action carries the new count in "extra_cart_new_num". A missing extra
				// makes trim throw, and the catch only prints the error.
				if ("action_bookstore_change_cart_num".equals(action)) {
					String num = intent
							.getStringExtra("extra_cart_new_num").trim();
					setCartCount(num);
				} else if ("action_bookstore_change_cart_num_add"
						.equals(action)) {
					// The add action raises the stored count by one, so "4" becomes "5", and an
					// empty count becomes "1". A non-numeric or null count makes parseInt throw
					// and leaves the badge unchanged.
					if ("".equals(totalcount)) {
						setCartCount("1");
					} else {
						setCartCount((Integer.parseInt(totalcount) + 1) + "");
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
