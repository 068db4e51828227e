/*
 * Shows a paged list of books fetched from a server, filtered by a province and an exam stage
 * picked in two popups. onCreate builds the views and, through addListener, starts the first
 * GetBooksTask. Each task builds a URL from txt_area, txt_stage and page, fetches it in the
 * background, then parses the JSON in onPostExecute into popup options and book rows that are
 * appended to allBooks. The handler takes popup picks (what 1 and 2) and row-shown notices from
 * the adapter (60000) that trigger the next page. tvConfirm's clickable flag marks whether a load
 * may start.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sydw.adapter.BookAdapter;
import com.example.sydw.adapter.BookCategoryAdapter;
import com.example.sydw.adapter.MyListView;
import com.example.sydw.adapter.Pop_Bs_SelectProvince;
import com.example.sydw.entity.Book;
import com.example.sydw.entity.BookCategory;
import com.example.sydw.entity.BookCourseStage;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.utils.Consts;
import com.example.sydw.utils.JsonTool;
import com.example.sydw.utils.Tools;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookStore_FenLei_Activity extends Activity implements View.OnClickListener {
	private ArrayList<BookCategory> bookcates;
	private BookCategoryAdapter categoryAdapter;		// 图书页签列表适配器
	/**
	 * bookList holds only the page parsed last; allBooks accumulates every page and is the same
	 * list the adapter displays.
	 */
	private ArrayList<Book> bookList, allBooks;
	private BookAdapter adapter;
	private ArrayList<BookCourseStage> stages, courses;
	/**
	 * Both popups feed the handler, which reads what 1 as a province pick and what 2 as a stage
	 * pick.
	 */
	private Pop_Bs_SelectProvince popSelectPro, popSelectJieduan;
	private ListView lvFenlei;
	private MyListView lvContent;
	private TextView tvTitle, tvPro, tvJieDuan, tvConfirm;
	private ImageView ivBack,
					  ivSearch,
					  ivLoading;			// 加载中提示图片
	private RelativeLayout pb;				// 加载更多列表尾
	private LinearLayout llDetail;			// 加载详情页
	private Handler handler;
	private ProgressDialog progressDialog;
	/**
	 * page is the number of the next page to request, and addData raises it after each non-empty
	 * page; lvHeight stays 0 until the first layout pass measures it.
	 */
	private int page = 1, pageSize = 10, lvHeight;
	/**
	 * txt_area and txt_stage hold the ids picked in the popups; null or "-1" means no filter, and
	 * a pick only takes effect on the next load.
	 */
	private String category_id, txt_area, txt_stage;
	/**
	 * Set by pull-to-refresh so that the next result replaces the shown rows instead of being
	 * appended.
	 */
	private boolean isUpRefresh = false;
	private int visibleItemCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_fenlei);
		setupView();
		addListener();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中，请稍后");
		progressDialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		pb = (RelativeLayout) inflater.inflate(R.layout.coursea_class_addmore, null);
		pb.setOnClickListener(null);
		int pb_padding = getResources().getDimensionPixelSize(R.dimen.size_8dp);
		pb.setPadding(0,pb_padding,0,0);
		allBooks = new ArrayList<Book>();
		// The adapter shares allBooks, so clearing or appending to it shows up after
		// notifyDataSetChanged.
		adapter = new BookAdapter(this, allBooks, lvContent);
		// The footer is added before setAdapter, which older ListView versions require.
		lvContent.addFooterView(pb);
		lvContent.setAdapter(adapter);
		lvContent.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1, and clearing clickable blocks paging until the
				// task's finally restores it.
				page = 1;
				isUpRefresh = true;
				tvConfirm.setClickable(false);
				new GetBooksTask().execute();
			}
		});
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						BookCourseStage bs = (BookCourseStage) msg.obj;
						txt_area = bs.getId();
						tvPro.setText(bs.getName());
						break;
					case 2:
						BookCourseStage bss = (BookCourseStage) msg.obj;
						txt_stage = bss.getId();
						tvJieDuan.setText(bss.getName());
						break;
					// The adapter sends this with arg1 set to the row it is showing. Rows that fit
					// on screen are rounded up: with lvHeight 1000 and itemheight 300, 1000%300 is
					// 100, so the count is 3+1=4.
					case 60000:
						int itemheight = adapter.getItemHeight();
						if (itemheight != 0) {
							visibleItemCount = lvHeight%itemheight == 0 ? lvHeight/itemheight: 
													lvHeight/itemheight + 1;
						}
						int position = msg.arg1;
						// Loads the next page only when the adapter reports the last row, the
						// previous page was not empty, the list is taller than the screen, and no
						// load is running.
						if (allBooks.size()-1 == position && tvConfirm.isClickable() &&
								bookList.size() != 0 && allBooks.size() > visibleItemCount) {
							
							tvConfirm.setClickable(false);
							new GetBooksTask().execute();
							// The loading footer appears only once more than five rows are listed.
							if (allBooks.size() > 5) {
								pb.setVisibility(View.VISIBLE);
							}
						}
						break;
					default:
						break;
				}
			}
		};
		adapter.setHandler(handler);
		popSelectPro = new Pop_Bs_SelectProvince(this, handler, 1);
		popSelectJieduan = new Pop_Bs_SelectProvince(this, handler, 2);
		
		ViewTreeObserver vto2 = lvContent.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so lvHeight is measured once, after the first
				// layout.
				lvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				lvHeight = lvContent.getHeight();
			}
		});
	}
	
	private void setupView() {
		tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText("图书 购买");
		ivBack = (ImageView) findViewById(R.id.head_menu);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		
		ivSearch = (ImageView) findViewById(R.id.head_right);
		ivSearch.setImageResource(R.drawable.search_white02);
		tvPro = (TextView) findViewById(R.id.tv_newAddress_province);
		tvJieDuan = (TextView) findViewById(R.id.tv_kaoshijiduan);
		tvConfirm = (TextView) findViewById(R.id.et_newAddress_confirm);
		lvContent = (MyListView) findViewById(R.id.lv_show_list_coursea_search);
		llDetail = (LinearLayout) findViewById(R.id.ll_show_detail);
		
		LinearLayout llSearchbar = (LinearLayout) findViewById(R.id.ll_book_fenlei_search_bar);
		llSearchbar.setOnClickListener(this);
		
		// The cast requires this activity to run inside BookStore_Main_Activity, which receives
		// these views.
		BookStore_Main_Activity mainActivity = (BookStore_Main_Activity) getParent();
		mainActivity.setLlDetail_MyListView(llDetail);
		mainActivity.setIvLoading(ivLoading);
		mainActivity.setTvTitle(tvTitle);
	}

	private void addListener() {
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		tvPro.setOnClickListener(this);
		tvJieDuan.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		// On the call from onCreate both popups are still null, so only the page and label resets
		// apply.
		page = 1;
		tvPro.setText("省份");
		tvJieDuan.setText("考试阶段");
		if (popSelectPro != null) {
			popSelectPro.setCurrentPosition(0);
		}
		if (popSelectJieduan != null) {
			popSelectJieduan.setCurrentPosition(0);
		}
		
		// The start-up load.
		ivLoading.setVisibility(View.VISIBLE);
		// This load runs with isUpRefresh false, so it also fills both popups.
		new GetBooksTask().execute();
		
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and rows are shifted by one, so position 1 opens the first
				// book in the adapter.
				if (position >= 1) {
					Book book = adapter.getItem(position-1);
					Intent intent = new Intent(BookStore_FenLei_Activity.this, BookStore_Information_Activity.class);
					intent.putExtra("href", "http://m.bookstore.example/api.php?route=capp/app/info&product_id="+book.getProduct_id());
					startActivityForResult(intent, 0);
					Consts.to_which_activity_bookstore = 1;
				}
			}
		});
		
	}
	
	/**
	 * Asks the hosting activity to switch to index 0; if that fails, for example with a different
	 * parent, this activity just finishes.
	 */
	private void toBack() {
		try {
			((BookStore_Main_Activity) getParent()).switchActivity(0);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Used for the first load, pull-to-refresh, Confirm and paging; onPostExecute picks the
	 * replace or append path from isUpRefresh.
	 */
	class GetBooksTask extends AsyncTask<String, String, String> {
		private String num;
		@Override
		protected String doInBackground(String... params) {
			String baseurl = "http://m.bookstore.example/api.php?route=capp/category&category_id=21&txt_area=2&txt_stage=0&txt_course=3";
			String url = baseurl;
			// Only the filters that are set are appended. For example, txt_area "5" with txt_stage
			// "-1" takes the first branch and yields the base plus "&txt_area=5&page=1".
			if (!isNull(txt_area) && isNull(txt_stage)) {
				// 阶段无效
				url = baseurl + "&txt_area=" + txt_area;
			} else if (!isNull(txt_stage) && isNull(txt_area)) {
				// 省份没有(“-1”: 没有)
				url = baseurl + "&txt_stage=" + txt_stage;
			} else if (!isNull(txt_area) && !isNull(txt_stage)) {
				// 省份 阶段都选了
				url = baseurl + "&txt_area=" + txt_area + "&txt_stage=" + txt_stage;
			}
			url += "&page=" + page;
			return HTTP_Tool.getData(url);
		}
		
		private boolean isNull(String txt){
			// "-1" counts as no selection, just like null.
			return (txt == null || "-1".equals(txt));
		}
		
		@Override
		protected void onPostExecute(String result) {
			synchronized (BookStore_FenLei_Activity.class) {
				if (ivLoading.getVisibility() == View.VISIBLE) {
	        		ivLoading.setVisibility(View.INVISIBLE);
	        	}
				progressDialog.dismiss();
				
				// A failed fetch only shows a toast here; parsing the null or empty result then
				// throws and lands in the catch, and the finally re-enables loading.
				if (result == null || result.equals("")) {
					Toast.makeText(BookStore_FenLei_Activity.this, "网络连接失败，请检查一下网络设置！", Toast.LENGTH_LONG).show();
				}
				
				// The refresh path clears and refills allBooks only when the new page has books;
				// an empty page leaves the old rows in place.
				if (isUpRefresh) {
					isUpRefresh = false;
					if (lvContent.getIsRefreshing()) {
						lvContent.onRefreshComplete();
					}
					try {
						JSONObject jo = new JSONObject(result);
						num = jo.getString("num");
						if (bookList == null) {
							bookList = new ArrayList<Book>();
						} else {
							bookList.clear();
						}
						JSONArray bookJson = null;
						try {
							bookJson = jo.getJSONArray("list");
						} catch (Exception e) {
							e.printStackTrace();
							Tools.showInfo(BookStore_FenLei_Activity.this, "抱歉，未查找到该类图书   ");
							lvContent.setVisibility(View.INVISIBLE);
							ivLoading.setVisibility(View.VISIBLE);
							// The return still runs the outer finally, so the footer is hidden and
							// tvConfirm becomes clickable again.
							adapter.setBooks(allBooks);
							adapter.notifyDataSetChanged();
							return;
						}
						bookList = JsonTool.getInstance().getBooks(bookJson);
						if (bookList != null && bookList.size() != 0) {
							// page was reset to 1 before the refresh, so addData leaves it at 2,
							// ready for the next page.
							allBooks.clear();
							addData();
							adapter.setBooks(allBooks);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
						// num is the server's count string; "0", or "null" while nothing is
						// listed, counts as no results.
						if ("0".equals(num) || ("null".equals(num) && allBooks.size() == 0)) {
							Toast.makeText(BookStore_FenLei_Activity.this, "未查询到结果", Toast.LENGTH_SHORT).show();
				        	ivLoading.setVisibility(View.VISIBLE);
						}
					} finally {
						pb.setVisibility(View.INVISIBLE);
						tvConfirm.setClickable(true);
					}
				} else {
					// The non-refresh path serves the first load, Confirm and paging, and feeds
					// the popups again on every result.
					try {
						JSONObject jo = new JSONObject(result);
						try {
							// A missing "area_course" array keeps the previous courses; null
							// becomes an empty list, so setData never receives null.
							courses = parserCourses(jo.getJSONArray("area_course"));
						} catch (Exception e) {
						}
						if (courses == null) {
							courses = new ArrayList<BookCourseStage>();
						}
						popSelectPro.setData(courses);
						
						try {
							stages = parserStages(jo.getJSONArray("stage"));
						} catch (Exception e) {
						}
						if (stages == null) {
							stages = new ArrayList<BookCourseStage>();
						}
						popSelectJieduan.setData(stages);
						
						num = jo.getString("num");
						if (bookList == null) {
							bookList = new ArrayList<Book>();
						} else {
							bookList.clear();
						}
						
						JSONArray bookJson = null;
						try {
							bookJson = jo.getJSONArray("list");
						} catch (Exception e) {
							e.printStackTrace();
							// An empty first page hides the list. A later empty page only tells
							// the user there are no more books once over pageSize rows are listed,
							// e.g. page 3 with 20 rows.
							if (page == 1) {
								Tools.showInfo(BookStore_FenLei_Activity.this, "抱歉，未查找到该类图书   ");
								lvContent.setVisibility(View.INVISIBLE);
								ivLoading.setVisibility(View.VISIBLE);
							} else if (page != 1 && allBooks.size() > pageSize ) {
								Tools.showInfo(BookStore_FenLei_Activity.this, "已经没有该类图书   ");
							}
							
							adapter.setBooks(allBooks);
							adapter.notifyDataSetChanged();
							return;
						}
						bookList = JsonTool.getInstance().getBooks(bookJson);
						if (bookList != null && bookList.size() != 0) {
							// Shows the list again after an earlier empty first page hid it.
							if (lvContent.isShown() == false) {
								lvContent.setVisibility(View.VISIBLE);
							}
							addData();
							adapter.setBooks(allBooks);
							adapter.notifyDataSetChanged();
						}
						// Paging clears clickable before it starts, so this runs after a paged
						// load; scrollTo resets the view's own scroll offset, not the selected
						// row.
						if (!tvConfirm.isClickable()) {
							lvContent.scrollTo(0, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if ("0".equals(num) || ("null".equals(num) && allBooks.size() == 0)) {
							Toast.makeText(BookStore_FenLei_Activity.this, "未查询到结果", Toast.LENGTH_SHORT).show();
				        	ivLoading.setVisibility(View.VISIBLE);
						}
					} finally {
						// Runs on success, early return and error alike, so the footer is hidden
						// and loading is allowed again.
						pb.setVisibility(View.INVISIBLE);
						tvConfirm.setClickable(true);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_menu:
				toBack();
				break;
				
			case R.id.head_right:
				Intent intent2 = new Intent(BookStore_FenLei_Activity.this, BookStore_Search_Activity.class);
				startActivity(intent2);
				Consts.to_which_activity_bookstore = 1;
				break;
				
			case R.id.tv_newAddress_province:
				popSelectPro.show();
				break;
				
			case R.id.tv_kaoshijiduan:
				popSelectJieduan.show();
				break;
				
			case R.id.et_newAddress_confirm: {
					// Confirm starts over with the current filters: page 1, an empty list, and a
					// load that also refreshes the popup options.
					page = 1;
					allBooks.clear();
					progressDialog.show();
					if (bookList != null) {
						bookList.clear();
					} else {
						bookList = new ArrayList<Book>();
					}
					tvConfirm.setClickable(true);
					lvContent.setSelection(0);
					lvContent.setVisibility(View.VISIBLE);
					ivLoading.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					new GetBooksTask().execute();
				}
				break;
			default:
				break;
		}
	}
	
	private void addData() {
		// Appending raises page by one, so after page 1 is added the next request asks for page 2.
		allBooks.addAll(bookList);
		page++;
	}
	
	/**
	 * 获取省份数据
	 */
	private ArrayList<BookCourseStage> parserCourses(JSONArray ja) {
		// Ids and names are URL-decoded as UTF-8, and entries whose name or id Tools.isNull
		// rejects are dropped. A parse error stops the loop but keeps the entries read so far.
		ArrayList<BookCourseStage> cs = new ArrayList<BookCourseStage>();
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				BookCourseStage c = new BookCourseStage();
				c.setId(URLDecoder.decode(jo.getString("id"),"UTF-8"));
				c.setName(URLDecoder.decode(jo.getString("name"),"UTF-8"));
				if (!Tools.isNull(c.getName()) && !Tools.isNull(c.getId())) {
					cs.add(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cs;
	}

	/**
	 * 获取阶段数据
	 */
	private ArrayList<BookCourseStage> parserStages(JSONArray ja) {

		// Stage entries use the "value_id" and "value_name" keys, and only a null or empty name
		// drops an entry; the id is not checked.
		ArrayList<BookCourseStage> ss = new ArrayList<BookCourseStage>();
		try {
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				BookCourseStage s = new BookCourseStage();
				s.setId(URLDecoder.decode(jo.getString("value_id"),"UTF-8"));
				s.setName(URLDecoder.decode(jo.getString("value_name"),"UTF-8"));
				if (s.getName() != null && !"".equals(s.getName())) {
					ss.add(s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return ss;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A popup left open when another screen was shown is closed on return.
		if (popSelectPro != null && popSelectPro.isShowing()) {
			popSelectPro.dismiss();
		}
		if (popSelectJieduan != null && popSelectJieduan.isShowing()) {
			popSelectJieduan.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		if (adapter != null) {
			adapter.quit();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back, not its repeats, goes to toBack and is consumed; every
		// other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toBack();
			return true;
		}
		return false;
	}

}
