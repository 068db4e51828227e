/*
 * Shows a paged news feed with one page per subscribed category; the strip of tab titles and the
 * ViewPager are both built from the subscription id list held by the application object. The pager
 * adapter creates a list view for a page the first time it is asked for one. It fills that list
 * from a JSON file written on an earlier visit and starts a background fetch of the newest items.
 * A footer button fetches items older than the smallest id already loaded. Fetched items are
 * merged by id into the page's list, shown, and written back to the same file. Tapping a tab and
 * swiping a page both move the red underline and the bold title, because a tab's index and its
 * page position are the same number.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.sydw.adapter.CoachInfoAdapter;
import com.example.sydw.adapter.MyListView;
import com.example.sydw.entity.Info_Item_List;
import com.example.sydw.entity.Info_Item_Pic;
import com.example.sydw.entity.Subscription_Item_Info;
import com.example.sydw.model.File_Tool;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.Sign_Tool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * onCreate builds the tab strip before the pager because the tab click handlers and the page
 * change listener both read line_list and item_title_list.
 */
public class FirstTabActivity extends Activity {
	private ImageView ivkaolian;
	private ImageView ivshangcheng;
	private ImageView ivzhaokao;
	private TabHost host;
	private ImageView sideview;
	private TabWidget tabWidget;
	private View gouwuche;
	public View conters;
	private Info_ViewPagerAdapter mViewPagerAdapter;
	private MyOffcn_Date_Application app_data = null;
	private ImageView img_zx_back = null;
	private ImageView dy = null;
	/**
	 * Every subscription item the application knows, searched by id to find each tab's label.
	 */
	private ArrayList<Subscription_Item_Info> dingyue = null;
	/**
	 * The chosen subscription ids; their order fixes the order of tabs and pages, and the index of
	 * an id is its page position.
	 */
	private ArrayList<Integer> my_exam_info_dingyue = null;
	private TextView textview_item = null;
	private ViewPager info_viewpager_list;
	/**
	 * One underline image per tab, whose view id is the tab's index; exactly one is made visible
	 * on each selection.
	 */
	private List<ImageView> line_list = null;
	private List<TextView> item_title_list = null;
	private ImageView setting_grzx = null;
	/**
	 * gson and file are assigned when a page is first instantiated and reused by saveCache, which
	 * only runs from tasks started after that assignment.
	 */
	private Gson gson = null;
	private File_Tool file = null;
	private HorizontalScrollView hsv = null;
	/**
	 * Loading image, hidden as soon as any page has cached or fetched items to show.
	 */
	private ImageView ivLoading = null;
	private LinearLayout hv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application object to be a MyOffcn_Date_Application, otherwise a
		// ClassCastException is thrown here.
		app_data = (MyOffcn_Date_Application) getApplicationContext();
		app_data.addmActivities(FirstTabActivity.this);
		app_data.setApp_title(R.string.app_title_kszx);
		dingyue = app_data.getDingyue();
		my_exam_info_dingyue = app_data.getMy_dingyue_list();
		conters = getLayoutInflater().inflate(R.layout.info_index, null);
		setContentView(conters);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		TextView text_title = (TextView) conters.findViewById(R.id.head_title);
		text_title.setText(app_data.getApp_title());
		app_data.setLeft_show(-1);
		img_zx_back = (ImageView) findViewById(R.id.head_menu);
		img_zx_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstTabActivity.this,
						Setting_Index_Activity.class);
				startActivity(intent);
			}
		});
		dy = (ImageView) findViewById(R.id.info_tag_dy);
		dy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstTabActivity.this,
						Setting_Subscription_Activity.class);
				startActivity(intent);
			}
		});
		setting_grzx = (ImageView) findViewById(R.id.setting_index_user);
		setting_grzx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (app_data.getUser_email() != null
						&& !app_data.getUser_email().equals("")) {
					intent = new Intent(FirstTabActivity.this,
							Setting_User_Activity.class);
				} else {
					intent = new Intent(FirstTabActivity.this,
							Setting_User_Activity.class);
				}
				startActivity(intent);
			}
		});
		hsv = (HorizontalScrollView) findViewById(R.id.info_tag_horizontalScrollView);
		hv = (LinearLayout) findViewById(R.id.info_tag_hs_linearlayout);
		// 为viewpager指定adapter及page变化监听器
		set_Views_Text();
		set_Views_ViewPager();
	}

	/**
	 * 根据订阅项生成顶部标题栏
	 */
	private void set_Views_Text() {
		// Old children are removed and both lists replaced, so a rebuild from onRestart neither
		// stacks a second row of tabs nor leaves handlers matching stale views.
		hv.removeAllViews();
		line_list = new ArrayList<ImageView>();
		item_title_list = new ArrayList<TextView>();
		for (Integer my_dy : my_exam_info_dingyue) {
			String dy_text = null;
			for (Subscription_Item_Info iterable_element : dingyue) {
				// Ids are stored as strings, so the integer is turned into text for the
				// comparison; with several matches the last one wins, and with none the label
				// stays null.
				if (iterable_element.getId().equals("" + my_dy)) {
					dy_text = iterable_element.getName();
				}
			}
			LinearLayout layout = new LinearLayout(this);
			textview_item = new TextView(this);
			final ImageView imageView = new ImageView(this);
			// The index, not the subscription id, becomes the view id and tag, which is what pager
			// positions are compared with; indexOf returns the first match, so a repeated id gives
			// both tabs the same index.
			textview_item.setId(my_exam_info_dingyue.indexOf(my_dy));
			textview_item.setTextSize(getResources().getDimensionPixelSize(
					R.dimen.size_7dp));
			// The first tab gets the fixed label " 推荐 " instead of its looked-up name and no left
			// padding, and it starts styled as selected to match the pager starting at item 0.
			if (my_exam_info_dingyue.indexOf(my_dy) == 0) {
				layout.setPadding(
						0,
						getResources()
								.getDimensionPixelSize(R.dimen.size_7dp),
						getResources().getDimensionPixelSize(R.dimen.size_7dp),
						0);
				textview_item.setText(" 推荐 ");
				textview_item.setTextColor(Color.parseColor("#000000"));
				TextPaint tp = textview_item.getPaint();
				tp.setFakeBoldText(true);
				imageView.setVisibility(View.VISIBLE);
			} else {
				layout.setPadding(
						getResources()
								.getDimensionPixelSize(R.dimen.size_7dp),
						getResources()
								.getDimensionPixelSize(R.dimen.size_7dp),
						getResources().getDimensionPixelSize(R.dimen.size_7dp),
						0);
				textview_item.setText(dy_text);
				textview_item.setTextColor(Color.parseColor("#666666"));
				imageView.setVisibility(View.INVISIBLE);
			}
			layout.setOrientation(LinearLayout.VERTICAL);
			textview_item.setMinimumHeight(getResources().getDimensionPixelSize(
					R.dimen.size_27dp));
			textview_item.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textview_item.setTag(my_exam_info_dingyue.indexOf(my_dy));
			imageView.setId(my_exam_info_dingyue.indexOf(my_dy));
			imageView.setBackgroundResource(R.drawable.redline);
			line_list.add(imageView);
			item_title_list.add(textview_item);
			layout.addView(textview_item);
			layout.addView(imageView);
			textview_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the tab's index; the page is switched and every underline and
					// title is restyled by comparing its view id with that index.
					int id = (Integer) v.getTag();
					info_viewpager_list.setCurrentItem(id);
					for (ImageView imageView : line_list) {
						if (imageView.getId() == id) {
							imageView.setVisibility(View.VISIBLE);
						} else {
							imageView.setVisibility(View.INVISIBLE);
						}
					}
					for (TextView item_title : item_title_list) {
						if (item_title.getId() == id) {
							item_title.setTextColor(Color.parseColor("#000000"));
							TextPaint tp = item_title.getPaint();
							tp.setFakeBoldText(true);
						} else {
							item_title.setTextColor(Color.parseColor("#666666"));
							TextPaint tp = item_title.getPaint();
							tp.setFakeBoldText(false);
						}
					}
				}
			});
			hv.addView(layout);
		}// 设置标题文字

	}

	/**
	 * 初始化ViewPager及页面切换监听
	 */
	private void set_Views_ViewPager() {
		info_viewpager_list = (ViewPager) findViewById(R.id.viewpager);
		// A new adapter is made on each call, so a rebuild drops all cached pages, lists and
		// smallest ids and reloads them from file and network.
		info_viewpager_list.setAdapter(new Info_ViewPagerAdapter(
				FirstTabActivity.this, my_exam_info_dingyue)); // ViewPager的数据适配器
		info_viewpager_list.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		info_viewpager_list.setCurrentItem(0);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The title bar and pager are rebuilt only when the subscriptions differ from the ones
		// the pager was made for.
		if (((Info_ViewPagerAdapter) info_viewpager_list.getAdapter()).my_dingyue
				.equals(my_exam_info_dingyue)) { // 依据定阅项来显示标题

		} else {
			// Both steps are redone in this order so the new underline and title lists exist
			// before the new pager sends selection events.
			set_Views_Text();
			set_Views_ViewPager();
		}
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

	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds to nearest for
	 * positive input; at density 1.5, 11dp gives 16.5 + 0.5 = 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px; at density 1.5, 17px gives 11.33 + 0.5, truncated to 11.
	 */
	public static int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// When the application-wide exit flag is set, returning to this activity ends it at once
		// instead of showing it.
		if (MyOffcn_Date_Application.isProgramExit()) {
			FirstTabActivity.this.finish();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 退出软件的代码
		MyOffcn_Date_Application.getInstance().exitProgram(FirstTabActivity.this);
		// Every menu item, whichever is chosen, exits the program through the application object.
		return true;
	}

	/**
	 * ViewPager适配器
	 */
	public class Info_ViewPagerAdapter extends PagerAdapter {
		/**
		 * Per-position caches of the list view and its adapter, so a page that is destroyed and
		 * later re-created keeps its rows without reloading.
		 */
		private HashMap<Integer, MyListView> mHashMap = null;
		private HashMap<Integer, CoachInfoAdapter> adapterCach = null;
		private Context mContext;
		/**
		 * Subscription ids as they were at construction; getCount and both fetch tasks use them,
		 * and onRestart compares them with the activity's list to detect changes.
		 */
		private ArrayList<Integer> my_dingyue = null;
		private String url = null;
		private String sign_str = null;
		/**
		 * url, sign_str and result are shared fields that each running fetch task overwrites in
		 * its background step.
		 */
		private String result = null;
		private ArrayList<String> vallist = null;
		private ArrayList<Info_Item_Pic> info_item_pic = null;
		private ArrayList<Info_Item_List> info_item_list = null;
		private MyListView pager_sv = null;
		private MyListView item_pager = null;
		private LinearLayout item_text_ll = null;
		private LinearLayout item_ll = null;
		private TextView title_tv = null;
		private TextView content_tv = null;
		private TextView time_and_writer_tv = null;
		private LinearLayout info_img_ll = null;

		/* 定阅信息列表 */
		private HashMap<Integer, ArrayList<Info_Item_List>> my_exam_info_frosd = null;

		/* 储存所有页面的数据 */
		private HashMap<Integer, ArrayList<Info_Item_List>> my_page_date = null;

		/* 储存每个页面已加载的最小ID */
		private int last_id = 0;
		/**
		 * Smallest item id seen per page, sent as last_id when fetching older items; it is only
		 * ever lowered.
		 */
		private HashMap<Integer, Integer> my_page_lastid = null;
		/**
		 * Adapter per position; the tasks look up the adapter here instead of using the one passed
		 * to them.
		 */
		private HashMap<Integer, CoachInfoAdapter> infoAdapter_hm = null;

		public Info_ViewPagerAdapter(Context context,
				ArrayList<Integer> my_exam_info_dingyue) {
			mContext = context;
			mHashMap = new HashMap<Integer, MyListView>();
			my_page_date = new HashMap<Integer, ArrayList<Info_Item_List>>();
			my_exam_info_frosd = new HashMap<Integer, ArrayList<Info_Item_List>>();
			my_page_lastid = new HashMap<Integer, Integer>();
			infoAdapter_hm = new HashMap<Integer, CoachInfoAdapter>();
			adapterCach = new HashMap<Integer, CoachInfoAdapter>();
			my_dingyue = new ArrayList<Integer>();
			// Copied, not kept by reference, so later edits to the activity's list make the
			// onRestart comparison fail and trigger a rebuild.
			my_dingyue.addAll(my_exam_info_dingyue);
		}

		/**
		 * Only detaches the view; mHashMap still holds it, so instantiateItem re-adds the same
		 * list later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		// 一般固定写法 注释也是系统注释
		public void finishUpdate(View container) {
		}

		@Override
		// 获取view的个数
		public int getCount() {
			// One page per subscription id in the copy.
			return my_dingyue.size();
		}

		@Override
		// 创建指定位置的页面视图
		public Object instantiateItem(final View container, final int position) {
			final MyListView pager_sv;
			final CoachInfoAdapter infoAdapter;
			final TextView tvMore;
			final LinearLayout llOnload;
			// For a returning page the footer views are found again by the tags set when it was
			// first built: "tvMore" or "llOnload" plus the position.
			if (mHashMap.containsKey(position)) {
				// 如果用过某张label 则直接取出来在添加一边 这样不会在重新加载
				pager_sv = mHashMap.get(position);
				infoAdapter = adapterCach.get(position);
				tvMore = (TextView) pager_sv.findViewWithTag("tvMore" + position);
				llOnload = (LinearLayout) pager_sv.findViewWithTag("llOnload" + position);
			} else {
				pager_sv = new MyListView(FirstTabActivity.this);
				pager_sv.setDivider(null); // listView直接的分割线
				// =========================文件操作初始化=============================
				file = new File_Tool();
				gson = new Gson();
				AbsListView.LayoutParams listviewParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.FILL_PARENT);
				pager_sv.setLayoutParams(listviewParams);
				pager_sv.setSelector(R.drawable.bg_drawable_0000);
				pager_sv.setCacheColorHint(0);
				View addMore = getLayoutInflater().inflate(
						R.layout.info_pager_add_more, null);
				tvMore = (TextView) addMore.findViewById(R.id.tv_more_id);
				llOnload = (LinearLayout) addMore.findViewById(R.id.ll_load_id);
				tvMore.setTag("tvMore" + position);
				llOnload.setTag("llOnload" + position);
				// The footer with the "more" text and loading row follows the list items, so item
				// clicks must ignore its position.
				pager_sv.addFooterView(addMore);
				// ======================从存储卡中获取数据=========================
				infoAdapter = new CoachInfoAdapter(FirstTabActivity.this,
						null);
				adapterCach.put(position, infoAdapter);
				pager_sv.setAdapter(infoAdapter);
				// The newest-items fetch starts before the cache file is read, but its
				// onPostExecute runs on the main thread after this method returns, so the cached
				// list is already in my_page_date when the merge happens.
				new GetDATA_Task_info().execute(position + "", pager_sv,
						infoAdapter);
				mHashMap.put(position, pager_sv);
				ArrayList<Info_Item_List> exam_info_item = null;
				try {
					int my_dy_id = my_exam_info_dingyue.get(position);
					// With no cache file, an empty file is created and exam_info_item stays null,
					// so the page's list is null until the fetch stores one.
					if (!file.checkFileExists("/Infos/Exam_Info_" + my_dy_id)) {
						file.createFile("/Infos/Exam_Info_" + my_dy_id);
					} else {
						String pager_json_str = File_Tool
								.readFileSdcardFile("/Infos/Exam_Info_"
										+ my_dy_id);
						try {
							exam_info_item = gson
									.fromJson(
											pager_json_str,
											new TypeToken<ArrayList<Info_Item_List>>() {
											}.getType());
						} catch (Exception e) {

						}
						// An empty or unparseable file yields an empty list; a readable one hides
						// the loading image because there is something to show.
						if (exam_info_item == null) {
							exam_info_item = new ArrayList<Info_Item_List>();
						} else if (ivLoading.isShown()) {
							ivLoading.setVisibility(View.INVISIBLE);
						}
						my_exam_info_frosd.put(position, exam_info_item);
						my_page_date.put(position, exam_info_item);
					}
				} catch (Exception e) {
				}
				// Stored again here so the missing-file and exception paths also leave an entry,
				// which is null in those cases.
				my_page_date.put(position, exam_info_item);
			}
			// Set on every instantiation so pull-to-refresh runs a newest-items fetch for this
			// position with this page's list and adapter.
			pager_sv.setOnRefreshListener(
					new MyListView.OnRefreshListener() {

						@Override
						public void onRefresh() {
							new GetDATA_Task_info().execute(position + "",
									pager_sv, infoAdapter);
						}
					});
			// The adapter receives the same list object held in my_page_date, so in-place inserts
			// by the tasks appear once notifyDataSetChanged is called.
			infoAdapter.setInfo_item_list(my_page_date.get(position));
			infoAdapter_hm.put(position, infoAdapter);
			tvMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The "more" text is hidden and the loading row shown until the older-items
					// task finishes and swaps them back.
					new GetHistoryDATA_Task_info().execute(position + "",
							pager_sv, infoAdapter);
					tvMore.setVisibility(View.INVISIBLE);
					llOnload.setVisibility(View.VISIBLE);
				}
			});
			llOnload.setOnClickListener(null);
			pager_sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// List positions run one ahead of adapter items, so position 1 is item 0;
					// position 0 and positions past the last item, such as the footer, are
					// ignored. With 5 items, positions 1 to 5 open items 0 to 4.
					if (position >= 1 && position < infoAdapter.getCount() + 1) {
						Info_Item_List info = (Info_Item_List) infoAdapter
								.getItem(position - 1);
						Intent intent = new Intent(FirstTabActivity.this,
								Infos_Info_Activity.class);
						intent.putExtra("infos_id", info.getId());
						intent.putExtra("infos_title", info.getTitle());
						intent.putExtra("infos_content", info.getContent());
						intent.putExtra("infos_time", info.getTime());
						intent.putExtra("infos_type", "zixun_content");
						startActivity(intent);
					}
				}
			});
			((ViewPager) container).addView(pager_sv);
			// The view itself is the key, which is why isViewFromObject compares by identity.
			return pager_sv; // 返回该view对象，作为key
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so after the pager is recreated its pages are rebuilt from the
			// cache file and the network.
			return null;
		}

		@Override
		// 一般固定写法 注释也是系统注释
		public void startUpdate(View container) {
		}

		@Override
		// 通过key来判断这个页面是否是要显示的页面这里只要 view==key就可以了
		public boolean isViewFromObject(View view, Object key) {
			return view == key;
		}

		/**
		 * Writes the page's merged list to the cache file that instantiateItem reads.
		 */
		private void saveCache(int page) {
			// The path is keyed by subscription id, not by position, matching the path that
			// instantiateItem reads.
			File_Tool.writeFileSdcardFile("/Infos/Exam_Info_" + my_dingyue.get(page),
					gson.toJson(my_page_date.get(page)));
		}

		/**
		 * Orders items by id parsed as an int, ascending: ids "12", "9", "30" sort as 9, 12, 30
		 * rather than as strings. A non-numeric id makes parseInt throw NumberFormatException.
		 */
		class ComparatorById implements Comparator {

			@Override
			public int compare(Object arg0, Object arg1) {
				Info_Item_List c1 = (Info_Item_List) arg0;
				Info_Item_List c2 = (Info_Item_List) arg1;
				if (Integer.parseInt(c1.getId()) > Integer
						.parseInt(c2.getId())) {
					return 1;
				} else if (Integer.parseInt(c1.getId()) == Integer
						.parseInt(c2.getId())) {
					return 0;
				} else {
					return -1;
				}// 注：由小到大排序
			}
		}

		/**
		 * Fetches the newest items for one page; params are the position as a string, the page's
		 * list view and an adapter.
		 */
		class GetDATA_Task_info extends AsyncTask<Object, Integer, String> {
			String pager_num;
			private MyListView pager_sv1;
			private CoachInfoAdapter infoAdapter;

			@Override
			protected String doInBackground(Object... params) {
				// The position indexes my_dingyue to get the category id sent as typeid.
				String type_id = my_dingyue
						.get(Integer.valueOf((String) params[0])).toString();
				pager_num = (String) params[0];
				pager_sv1 = (MyListView) params[1];
				sign_str = Sign_Tool.getSignByNew();
				url = "http://www.exam-portal.example/api.php?op=appv&new&newest_id="
						+ 1 + "&typeid=" + type_id + "&sign=" + sign_str;
				result = HTTP_Tool.getData(url);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// The pull-to-refresh state is ended whether or not the fetch succeeded.
				if (pager_sv1.getIsRefreshing()) {
					pager_sv1.onRefreshComplete();
				}
				// A null, empty or "false" body is treated as a network failure and only shows the
				// toast.
				if (result != null && !result.equals("")
						&& !result.equals("false")) {
					TextView tvMore = (TextView) pager_sv1
							.findViewWithTag("tvMore" + pager_num);
					tvMore.setVisibility(View.VISIBLE);
					if (ivLoading.isShown()) {
						ivLoading.setVisibility(View.INVISIBLE);
					}
					info_item_list = new ArrayList<Info_Item_List>();
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject person = null;
					try {
						person = (JSONObject) jsonParser.nextValue();
					} catch (Exception e) {
						Toast.makeText(FirstTabActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					}
					// If the body is not a JSON object, person is null and nothing is merged.
					JSONArray nameslist = person != null ? person.names() : null;
					if (nameslist != null) {
						try {
							int i = 0;
							// Items are read under keys "0", "1" and so on up to names().length()
							// - 2, so one key of the object is not read as an item; with 11 keys,
							// items "0" to "9" are read. Any exception stops the loop but keeps
							// the items already read.
							while (i < nameslist.length() - 1) {
								Info_Item_List text_list = new Info_Item_List();
								text_list.setId(person.getJSONObject("" + i)
										.getString("id"));
								text_list.setTitle(URLDecoder.decode(
										person.getJSONObject("" + i).getString(
												"title"), "UTF-8"));
								text_list.setContent(URLDecoder.decode(person
										.getJSONObject("" + i).getString(
												"content"), "UTF-8"));
								text_list.setTime(URLDecoder.decode(person
										.getJSONObject("" + i).getString(
												"time"), "UTF-8"));
								text_list.setWriter(URLDecoder.decode(person
										.getJSONObject("" + i)
										.getString("writer"), "UTF-8"));
								info_item_list.add(text_list);
								i++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (info_item_list.size() != 0) {
							// 记录这个页面已加载的最小id
							ComparatorById comp = new ComparatorById();
							// Sorted ascending so index 0 holds the smallest id, which replaces
							// the stored lower bound only if it is smaller.
							Collections.sort(info_item_list, comp);
							if (my_page_lastid.containsKey(Integer
									.parseInt(pager_num))) {
								if (my_page_lastid.get(Integer
										.parseInt(pager_num)) > Integer
										.parseInt(info_item_list.get(0)
												.getId())) {
									my_page_lastid
											.put(Integer.parseInt(pager_num),
													Integer.parseInt(info_item_list
															.get(0).getId()));
								}
							} else {
								my_page_lastid.put(Integer.parseInt(pager_num),
										Integer.parseInt(info_item_list.get(0)
												.getId()));
							}
							// Reversed to newest first before merging. Example: the page holds 9,
							// 8 and the fetch returns 10, 11, 9; sorting gives 9, 10, 11,
							// reversing gives 11, 10, 9, and the merge inserts 11 at 0 and 10 at 1
							// and skips 9, leaving 11, 10, 9, 8.
							Collections.reverse(info_item_list);
							if (my_page_date.containsKey(Integer
									.parseInt(pager_num))
									&& my_page_date.get(Integer
											.parseInt(pager_num)) != null) {
								// An item whose id is already on the page is skipped. Only unseen
								// items are inserted at the front, newest first, so repeated
								// refreshes never duplicate rows.
								int front = 0;
								for (Info_Item_List item : info_item_list) {
									int itype = 0;
									for (Info_Item_List my_item : my_page_date
											.get(Integer.parseInt(pager_num))) {
										if (my_item.getId().equals(
												item.getId())) {
											itype = 1;
										}
									}
									if (itype == 0) {
										my_page_date.get(
												Integer.parseInt(pager_num))
												.add(front++, item);
									}
								}
							} else {
								// With no list yet, for instance when there was no cache file, the
								// fetched newest-first list becomes the page's list.
								my_page_date.put(Integer.parseInt(pager_num),
										info_item_list);
							}
							infoAdapter = infoAdapter_hm.get(Integer
									.parseInt(pager_num));
							infoAdapter.setInfo_item_list(my_page_date
									.get(Integer.parseInt(pager_num)));
							infoAdapter.notifyDataSetChanged();
							// The merged list is written back after display, so the next first
							// visit to this page starts from it.
							saveCache(Integer.parseInt(pager_num));
						}
					}
				} else {
					Toast.makeText(FirstTabActivity.this, "网络连接失败，请检查一下网络设置！",
							Toast.LENGTH_LONG).show();
				}
			}
		}

		/**
		 * Fetches items older than my_page_lastid for one page and appends them at the end;
		 * started from the footer's "more" text.
		 */
		class GetHistoryDATA_Task_info extends AsyncTask<Object, Integer, String> {
			String pager_num;
			private CoachInfoAdapter infoAdapter;
			private TextView tvMore;
			private LinearLayout llOnload;
			private MyListView pager_sv1;

			@Override
			protected String doInBackground(Object... params) {
				String type_id = my_dingyue
						.get(Integer.valueOf((String) params[0])).toString();
				pager_num = (String) params[0];
				pager_sv1 = (MyListView) params[1];
				sign_str = Sign_Tool.getSignByNew();
				// last_id is the smallest id stored for this page, so the request asks for what
				// lies below it.
				url = "http://www.exam-portal.example/api.php?op=appv&more&last_id="
						+ my_page_lastid.get(Integer.parseInt(pager_num))
						+ "&typeid=" + type_id + "&sign=" + sign_str;
				result = HTTP_Tool.getData(url);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				if (result != null && !result.equals("")
						&& !result.equals("false")) {
					info_item_list = new ArrayList<Info_Item_List>();
					tvMore = (TextView) pager_sv1.findViewWithTag("tvMore"
							+ pager_num);
					llOnload = (LinearLayout) pager_sv1
							.findViewWithTag("llOnload" + pager_num);
					// The footer returns to "more" as soon as a non-empty body arrives, even if
					// that body parses to no items.
					tvMore.setVisibility(View.VISIBLE);
					llOnload.setVisibility(View.INVISIBLE);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray nameslist = jsonObject.names();
						// Same key rule as the newest fetch, keys "0" to names().length() - 2; a
						// failure keeps the items already read and shows the "数据异常" toast.
						for (int i = 0; i < nameslist.length() - 1; i++) {
							JSONObject item = jsonObject.getJSONObject("" + i);
							Info_Item_List text_list = new Info_Item_List();
							text_list.setId(item.getString("id"));
							text_list.setTitle(URLDecoder.decode(
									item.getString("title"), "UTF-8"));
							text_list.setContent(URLDecoder.decode(
									item.getString("content"), "UTF-8"));
							text_list.setTime(URLDecoder.decode(
									item.getString("time"), "UTF-8"));
							text_list.setWriter(URLDecoder.decode(
									item.getString("writer"), "UTF-8"));
							info_item_list.add(text_list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(FirstTabActivity.this, "数据异常",
								Toast.LENGTH_SHORT).show();
					}
					ComparatorById comp = new ComparatorById();
					Collections.sort(info_item_list, comp);
					if (info_item_list.size() != 0) {
						if (my_page_lastid.containsKey(Integer
								.parseInt(pager_num))) {
							if (my_page_lastid.get(Integer.parseInt(pager_num)) > Integer
									.parseInt(info_item_list.get(0).getId())) {
								my_page_lastid
										.put(Integer.parseInt(pager_num),
												Integer.parseInt(info_item_list
														.get(0).getId()));
							}
						} else {
							my_page_lastid.put(Integer.parseInt(pager_num),
									Integer.parseInt(info_item_list.get(0)
											.getId()));
						}
						// Reversed so older items are appended in descending order. Example: the
						// page holds 11, 10, 9 with last id 9 and the fetch returns 8, 7; sorting
						// gives 7, 8 and sets the last id to 7, and reversing and appending give
						// 11, 10, 9, 8, 7.
						Collections.reverse(info_item_list);
						if (my_page_date.containsKey(Integer
								.parseInt(pager_num))
								&& my_page_date.get(Integer.parseInt(pager_num)) != null) {
							for (Info_Item_List item : info_item_list) {
								int itype = 0;
								for (Info_Item_List my_item : my_page_date
										.get(Integer.parseInt(pager_num))) {
									if (my_item.getId().equals(item.getId())) {
										itype = 1;
									}
								}
								// An item whose id is already on the page is skipped; the rest go
								// to the end, below what is shown.
								if (itype == 0) {
									my_page_date.get(
											Integer.parseInt(pager_num)).add(
											item);
								}
							}
						} else {
							my_page_date.put(Integer.parseInt(pager_num),
									info_item_list);
						}
						infoAdapter = infoAdapter_hm.get(Integer
								.parseInt(pager_num));
						infoAdapter.setInfo_item_list(my_page_date.get(Integer
								.parseInt(pager_num)));
						infoAdapter.notifyDataSetChanged();
						saveCache(Integer.parseInt(pager_num));
					} else {
						// An empty result, including a body that failed to parse, shows "已经没有更多了"
						// and hides the "more" text.
						Toast.makeText(FirstTabActivity.this, "已经没有更多了",
								Toast.LENGTH_SHORT).show();
						tvMore.setVisibility(View.INVISIBLE);
					}
				} else {
					// On network failure the footer is restored so "more" can be tapped again.
					Toast.makeText(FirstTabActivity.this, "网络连接失败，请检查一下网络设置！",
							Toast.LENGTH_LONG).show();
					pager_sv1.findViewWithTag("tvMore" + pager_num).setVisibility(View.VISIBLE);
					pager_sv1.findViewWithTag("llOnload" + pager_num).setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Keeps the tab strip in step with swipes, including the strip's scroll position.
	 */
	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// For a selected index k, sum ends up holding the widths of underline images 0 to k-2
			// and n equals k-1, so the strip scrolls by those widths plus two paddings per earlier
			// tab. Example: k = 2, image 0 is 60px wide and the padding is 14px, so the strip
			// scrolls to 60 + 28 = 88. For k = 0, n is -1 and the offset is negative.
			int sum = 0;
			ImageView iv = null;
			int n = -1;
			for (ImageView imageView : line_list) {
				if (imageView.getId() == position) {
					imageView.setVisibility(View.VISIBLE);
					hsv.scrollTo(sum
							+ (getResources().getDimensionPixelSize(
									R.dimen.size_7dp) * 2 * n), 0);
				} else {
					imageView.setVisibility(View.INVISIBLE);
					if (iv != null) {
						// The width added belongs to the previous unselected image, one step
						// behind the current one.
						sum = sum + iv.getMeasuredWidth();
					}
					iv = imageView;
				}
				n++;
			}
			// Selected title becomes black and bold, all others grey and regular, matched by view
			// id against the page position.
			for (TextView item_title : item_title_list) {
				if (item_title.getId() == position) {
					item_title.setTextColor(Color.parseColor("#000000"));
					TextPaint tp = item_title.getPaint();
					tp.setFakeBoldText(true);
				} else {
					item_title.setTextColor(Color.parseColor("#666666"));
					TextPaint tp = item_title.getPaint();
					tp.setFakeBoldText(false);
				}
			}
		}
	}
}
