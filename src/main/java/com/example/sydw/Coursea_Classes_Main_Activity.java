/*
 * Hosts four tabs, each running its own activity inside a TabHost through this group's
 * LocalActivityManager. It keeps a cart-count badge on the third tab's indicator in step with a
 * count stored in classCartNum.off. The count is read and checked on resume, reset to 0 if it
 * cannot be parsed, and changed by two broadcasts; every change goes through setCartCount, which
 * also writes the file. On each resume the static Consts.to_which_activity, set by screens such as
 * the check page, chooses the tab to show and is then reset to 0. Tab changes repaint the four
 * indicator icons so only the current tab's icon is red.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.sydw.model.File_Tool;
import com.example.sydw.utils.Consts;

import java.lang.reflect.Field;

public class Coursea_Classes_Main_Activity extends ActivityGroup {
    private TabHost host;
    private TabWidget tabWidget;
    private ImageView img_zx_back = null;

    private View jingpin, fenlei, gouwuche, dingdan;
    private TextView tvCount;
    private String totalcount;
    private View conters;

    private MyOffcn_Date_Application app_data;
    private int left_show = -1;

    private RelativeLayout llCartWhole;

	private ImageView ivJingPin, ivFenLei;

	private ImageView ivGouWuChe;

	private ImageView ivDingDan;

	private Intent intent4;

	private ChangeCartNumReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        conters = getLayoutInflater().inflate(
                R.layout.coursea_classes_main, null);

        setContentView(conters);
        app_data = (MyOffcn_Date_Application) getApplicationContext();
        app_data.addCourseaActivity(this);
        app_data.addmActivities(this);
        host = (TabHost) findViewById(R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        // Must run after host is found, because it calls host.setup. It must also run before
        // setBackground, which uses the icon views and tabs it creates.
        setupView();

        setBackground();
        addListener();
        setStrip();
        // 注册广播，动态更新购物车数量
        receiver = new ChangeCartNumReceiver();
    	// The first action sets the count to a value carried in the intent. The second adds one to
    	// the current count.
    	IntentFilter intentFilter = new IntentFilter("action_change_cart_num");
    	intentFilter.addAction("action_change_cart_num_add");
        // Registered here and unregistered in onDestroy, so count broadcasts are received for the
        // activity's whole life, including while paused.
        registerReceiver(receiver, intentFilter);

    }

    private void setupView() {
        Intent intent1 = new Intent(this,
                Coursea_Classes_Activity.class);
        Intent intent2 = new Intent(this,
                Coursea_Classes_FenLei_Activity.class);
        Intent intent3 = new Intent(this,
                Coursea_Classes_GouWuChe_Activity.class);
        intent4 = new Intent(this,
                MyOrders_Activity.class);
        jingpin = getLayoutInflater().inflate(R.layout.coursea_menu_jingpin,
                null);
        fenlei = getLayoutInflater().inflate(R.layout.coursea_menu_fenlei, null);
        gouwuche = getLayoutInflater().inflate(R.layout.coursea_menu_gouwuche,
                null);
        dingdan = getLayoutInflater().inflate(R.layout.coursea_menu_dingdan,
                null);
        // These ids are what changeImage switches on. setBackground reaches them as the
        // TabWidget's children, since each view becomes a tab indicator.
        jingpin.setId(100);
        fenlei.setId(200);
        gouwuche.setId(300);
        dingdan.setId(400);

        ivJingPin = (ImageView) jingpin.findViewById(R.id.c_c_boutique_pic);
        ivFenLei = (ImageView) fenlei.findViewById(R.id.c_c_type_pic);
        ivGouWuChe = (ImageView) gouwuche.findViewById(R.id.c_c_cart_pic);
        ivDingDan = (ImageView) dingdan.findViewById(R.id.c_c_order_pic);
        tvCount = (TextView) gouwuche.findViewById(R.id.c_c_cart_count);
        // Measures the badge with no constraints to get its natural height before layout. Using
        // that height as the minimum width keeps a one-digit badge at least as wide as it is tall.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        tvCount.measure(w, h);
        int tvCountHeight = tvCount.getMeasuredHeight();
        tvCount.setMinWidth(tvCountHeight);
        llCartWhole = (RelativeLayout) gouwuche.findViewById(R.id.c_c_cart_whole_count);

        // Setting up with the LocalActivityManager is required before adding tabs whose content is
        // an Intent.
        host.setup(this.getLocalActivityManager());

        // The order of addTab calls fixes the tab indices 0 to 3 used by switchActivity and
        // Consts.to_which_activity.
        TabSpec spec1 = host.newTabSpec("a1");
        spec1.setIndicator(jingpin);
        spec1.setContent(intent1);
        host.addTab(spec1);
        host.addTab(host.newTabSpec("a2").setIndicator(fenlei).setContent(intent2));
        host.addTab(host.newTabSpec("a3").setIndicator(gouwuche)
                .setContent(intent3));
        host.addTab(host.newTabSpec("a4").setIndicator(dingdan)
                .setContent(intent4));

    }

    @Override
    protected void onPause() {

        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            totalcount = new File_Tool().readFileSdcardFile("classCartNum.off");
            // 测试购物车数量是否为一个数字，如果不是,重写文件.
            int count = Integer.parseInt(totalcount);
            setCartCount(totalcount);
        } catch (Exception e) {
            e.printStackTrace();
            new File_Tool().writeFileSdcardFile("classCartNum.off", "0");
            totalcount = "0";
        }
        // Any value from 0 to 3 selects that tab, and the value is then reset to 0. For example,
        // the check page sets 3, so the next resume shows the fourth tab. After the reset, a later
        // resume with no new value switches back to the first tab. Values outside 0 to 3 only
        // reset.
        switch (Consts.to_which_activity) {
            case 0:
            case 1:
            case 2:
            case 3:
                switchActivity(Consts.to_which_activity);
                Consts.to_which_activity = 0;
                break;
            default:
                Consts.to_which_activity = 0;
                break;
        }
        StatService.onResume(this);
    }

    /**
     * 设置背景切换
     */
    private void setBackground() {
        // Runs at creation and on every tab change. It finds the child at the current tab index
        // and repaints all icons for it.
        int count = tabWidget.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = tabWidget.getChildAt(i);
            if (i == host.getCurrentTab()) {
                changeImage(view); // 更改选中项的背景图片
            }
        }
    }

    private void changeImage(View v) {
        // Each case sets all four icons, so exactly one is red. An unknown id leaves the icons as
        // they are.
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
        unregisterReceiver(receiver);
    }

    /**
     * 为切换事件放入监听器
     */
    private void addListener() {
        host.setOnTabChangedListener(new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setBackground();
            }
        });
    }

    // 利用反射修改tab指示条
    private void setStrip() {
        try {
            int sdk_version = Build.VERSION.SDK_INT;

            String left;
            String right;
            // On SDK versions above 8 the TabWidget's strip drawables are in mLeftStrip and
            // mRightStrip; on older ones they are in the bottom-strip fields. Replacing both with
            // the blank drawable hides the strips. If a field is not found, the exception is
            // printed and the default strips stay.
            if (sdk_version > 8) {
                left = "mLeftStrip";
            } else {
                left = "mBottomLeftStrip";
            }

            if (sdk_version > 8) {
                right = "mRightStrip";
            } else {
                right = "mBottomRightStrip";
            }

            Class<TabWidget> tabWidgetClazz = TabWidget.class;
            Drawable dBlank = getResources().getDrawable(R.drawable.blank);
            Field mLeftStrip_Field = tabWidgetClazz.getDeclaredField(left);
            // The fields are private, so access must be enabled before set.
            mLeftStrip_Field.setAccessible(true);
            mLeftStrip_Field.set(tabWidget, dBlank); // 修改左边的图
            Field mRightStrip_Field = tabWidgetClazz.getDeclaredField(right);
            mRightStrip_Field.setAccessible(true);
            mRightStrip_Field.set(tabWidget, dBlank); //修改右边的图
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ChangeCartNumReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("action_change_cart_num".equals(action)) {
				    // If the extra is absent, trim throws. The catch below prints it and leaves
				    // the count unchanged.
				    String num = intent.getStringExtra("extra_cart_new_num").trim();
		            setCartCount(num);
				} else if ("action_change_cart_num_add".equals(action)) {
					// An empty count is treated as 0, giving "1". Otherwise the stored string is
					// parsed and incremented, e.g. "4" becomes "5". A non-numeric count throws and
					// is ignored.
					if ("".equals(totalcount)) {
		            	setCartCount("1");
		            } else {
	                    setCartCount(Integer.parseInt(totalcount)+1 + "");
		            }
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
    }
    
    /**
     * 设置购物车中商品数量并保存到文件
     *
     * @param totalcount
     */
    private void setCartCount(String totalcount) {
        // "0" hides the badge but still updates its text; any other string is shown. Both branches
        // store the value and write the file, so the file always holds the last value set here.
        if ("0".equals(totalcount)) {
            tvCount.setVisibility(View.INVISIBLE);
            tvCount.setText(totalcount);
            this.totalcount = totalcount;
            new File_Tool().writeFileSdcardFile("classCartNum.off", this.totalcount);
        } else {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(totalcount);
            this.totalcount = totalcount;
            new File_Tool().writeFileSdcardFile("classCartNum.off", this.totalcount);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 杀死所有的activity
        MyOffcn_Date_Application.getInstance().finishAllCourseaActivities();
        MyOffcn_Date_Application.getInstance().exitProgram(this);

        return true;
    }

    public void setLeft_show(int left_show) {
        this.left_show = left_show;
    }

    public int getLeft_show() {
        return left_show;
    }

    /**
     * 供外部改变跳转的页面
     */
    public void switchActivity(int num) {
        // The index follows the tab order from setupView, e.g. 2 is the cart tab.
        host.setCurrentTab(num);
    }
}
