/*
 * Shows a paged list of daily practice papers fetched from a server and filtered by a category
 * picked from a popup under the title bar. Each load runs a GetExamsTask, which builds its URL
 * from currentTitle and page, parses papers (and the category list once) in the background, then
 * on the main thread appends them to allExams, the list the adapter displays. Pull-down refresh,
 * reaching the bottom and picking a category each reset or advance page and start a new task. The
 * title bar's clickable flag is cleared while a task runs and restored when it ends, and it serves
 * as the guard against overlapping loads. Tapping a row opens a question or report screen chosen
 * by the paper's sort id and finish state, and onActivityResult copies the state stored in the
 * application object back onto that paper.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.sydw.adapter.ExamAdapter;
import com.example.sydw.adapter.MyListView;
import com.example.sydw.entity.ExamEntity;
import com.example.sydw.entity.TypeEntity;
import com.example.sydw.utils.HttpUtil;
import com.example.sydw.utils.JsonUtil;
import com.example.sydw.view.PopContentView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <dl>日常练习Activity</dl>
 */
public class ThirdTabActivity extends Activity implements View.OnClickListener {
	public static String tag = "Exam_List_Daily_Practice_Activity";
	/**
	 * The "what" code the category popup sends through handler when a category is picked; msg.obj
	 * carries the chosen TypeEntity.
	 */
	public static final int MSG_TITLE = 1;
	private ProgressDialog progressDialog;
	private MyOffcn_Date_Application app_data;
	
	/******************初始化界面*********************/
	private View conters;
	private View head, attentionView, left;
	private RelativeLayout pb;
	private ImageView ivBack, ivLoading;
	private MyListView lvContent;
	private Toast toast;
	private TextView tvTitle, tvMiddleTitle;
	private RelativeLayout rlTitle;
	
	private ExamAdapter adapter;
	/**
	 * allExams is the adapter's backing list and accumulates every loaded page; examList holds
	 * only the latest response, and its emptiness tells the bottom listener to stop paging.
	 */
	private ArrayList<ExamEntity> allExams, examList;
	private ExamEntity currentExamEntity;
	
	private ArrayList<TypeEntity> typeTitles;
	private PopContentView titleContent;
	private PopupWindow popTitle;
	private TypeEntity currentTitle;
	/**
	 * arrawHeight and popWidth are measured once, when the popup is first built, and reused to
	 * place it on every later show.
	 */
	private int arrawHeight;
	private int popWidth;
	private int screenWidth;
	
	private Handler handler;
	
	// 练习做题界面类型
	/** 行测 */ private final String XINGCE_ID = "1046";
	/** 申论 */ private final String SHENLUN_ID = "1047";
	/** 面试 */ private final String MIANSHI_ID = "2833";
	/** 公基 */ private final String GONGJI_ID = "1048";
	/** 综合 */ private final String ZONGHE_ID = "1049";
	/** 上一次加载第x页 */ private int page= 1;
	/** 是否上拉刷新 */ private boolean isUpRefresh = false;
	/**
	 * First visible row at the last bottom trigger; zero means the list was not scrolled, so the
	 * footer spinner and the "no more data" toast are suppressed.
	 */
	private int firstVisibleIt;
	private ImageView img_zx_back = null;
	private Handler handler_close_leftMenu = new Handler();
	Handler handler2 = new Handler();
	/******************初始化界面end*********************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app_data = MyOffcn_Date_Application.getInstance();
		app_data.setApp_title(R.string.app_title_mrlx);
		app_data.addmActivities(this);
		
		conters = getLayoutInflater().inflate(R.layout.exam_list, null);
		setContentView(conters);

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Used to right-align the category popup against the screen edge.
		screenWidth = dm.widthPixels;
		
		initView();
		addListener();
		
		// progressDialog is created in initView, so it already exists when this handler shows it;
		// the handler must exist before initPopView passes it to PopContentView.
		handler = new Handler () {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TITLE :
					String preTitle = tvTitle.getText().toString();
					currentTitle = (TypeEntity) msg.obj;
					tvTitle.setText(currentTitle.getName());
					popTitle.dismiss();
					// Re-selecting the already shown category only closes the popup without
					// reloading.
					if(!preTitle.equals(currentTitle.getName())) {
						updataView();
					}
					break;
				}
			}
			// Resets to page 1 and clears the rows. If an earlier empty page removed the footer,
			// it re-adds it and sets the adapter again so the list shows it.
			private void updataView() {
				setNotClick();
				page = 1;
				allExams.clear();
				ivLoading.setVisibility(View.VISIBLE);
				lvContent.setVisibility(View.INVISIBLE);
				progressDialog.show();
				if(lvContent.getFooterViewsCount() == 0) {
					lvContent.addFooterView(pb);
					lvContent.setAdapter(adapter);
				}
				new GetExamsTask().execute();
			}
		};
		
		// No category is chosen yet, so this first request is built without a sortid segment.
		progressDialog.show();
		setNotClick();
		new GetExamsTask().execute();
		
	}
	
	/**
	 * 初始化视图组件
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.head_back);// 返回
		tvTitle = (TextView) findViewById(R.id.tv_title_exam_list);
		tvMiddleTitle = (TextView) findViewById(R.id.head_title);
		tvMiddleTitle.setText(getResources().getString(R.string.app_title_mrlx));
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		head = findViewById(R.id.s_a_head);
		lvContent = (MyListView) findViewById(R.id.lv_exam_list_content);
		rlTitle = (RelativeLayout) findViewById(R.id.rl_title_exam_list);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("数据加载中，请稍后      ");
		
		pb = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.coursea_class_addmore, null);
		pb.setOnClickListener(null);
		int pb_padding = getResources().getDimensionPixelSize(R.dimen.size_8dp);
		pb.setPadding(0, pb_padding, 0, 0);

		allExams = new ArrayList<ExamEntity>();
		examList = new ArrayList<ExamEntity>();
		// The adapter keeps this list, so allExams must be changed in place (clear/addAll) and
		// never replaced, followed by notifyDataSetChanged.
		adapter = new ExamAdapter(this, allExams);
		adapter.setExams(allExams);
		
		lvContent.addFooterView(pb);
		lvContent.setAdapter(adapter);
		
		pb.setVisibility(View.INVISIBLE);
		ivLoading.setVisibility(View.VISIBLE);
		lvContent.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 初始化右上角PopupWindow弹出框界面
	 */
	private void initPopView() {
		titleContent = new PopContentView(this, typeTitles, handler, MSG_TITLE);
	}
	
	/**
	 * 设置标题栏可点击
	 */
	private void setCanClick() {
		rlTitle.setClickable(true);
	}
	
	/**
	 * 设置标题栏不可点击
	 */
	private void setNotClick() {
		rlTitle.setClickable(false);
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener() {
		
		/** 向下拉刷新-刷新视图 */
		lvContent.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// isUpRefresh makes onPostExecute clear the old rows only once the response
				// arrives, so they stay visible while fetching.
				isUpRefresh = true;
				setNotClick();
				if(lvContent.getFooterViewsCount() == 0) {
					lvContent.addFooterView(pb);
					lvContent.setAdapter(adapter);
				}
				new GetExamsTask().execute();
			}
		});
		
		/** 滑动到底部刷新-加载新数据 */
		lvContent.setOnBottomRefreshListener(new MyListView.OnBottomRefreshListener() {
			@Override
			public void onBottomRefresh(int firstVisibleItem,
					int visibleItemCount, int totalItemCount,
					int lastVisiblePosition) {
				// Nothing has loaded yet, so there is no page to follow.
				if(allExams.size() == 0) return;
				// Fires only when the last visible row is the last row in the list, footer
				// included, and no load is running (the title is clickable again once it ends).
				if(lastVisiblePosition + 1 == totalItemCount && rlTitle.isClickable()) {
					firstVisibleIt = firstVisibleItem;
					// An empty last response means the previous page returned nothing, so no
					// further page is requested.
					if(examList.size() == 0) {
						pb.setVisibility(View.GONE);
					} else {
						if(firstVisibleIt != 0)
							pb.setVisibility(View.VISIBLE);
						page++;
						setNotClick();
						new GetExamsTask().execute();
					}
				}
			}
		});
		
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		/** 列表项点击事件 */
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private ScrollView svBody;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Row 0 is not a paper, so positions are shifted by one to index the adapter.
				if (position >= 1) {
					try {
						currentExamEntity = adapter.getItem(position - 1);
						startShenLunActivity(currentExamEntity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		lvContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				// Returning false leaves the touch to the list so scrolling still works.
				return false;
			}
		});
		
		rlTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// titleContent exists only after categories have loaded, so taps before then do
				// nothing. The popup is built lazily and measured with UNSPECIFIED specs to take
				// its content's natural size.
				if(event.getAction() == MotionEvent.ACTION_UP && titleContent != null) {
					if(popTitle == null) {
						int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						View view = titleContent.getArrowView(rlTitle.getMeasuredWidth());
						arrawHeight = titleContent.getArrowHeight();
						//整个View大小
						view.measure(w, h);
						int popWidth = view.getMeasuredWidth();
						int popHeight = view.getMeasuredHeight();
						ThirdTabActivity.this.popWidth = popWidth;
						//创建PopupWindow
						popTitle = new PopupWindow(view, popWidth, popHeight);
						titleContent.setCurrentType(currentTitle);
					}
					
					if (popTitle.isShowing()) {
						popTitle.dismiss();
					} else {
						// The x offset leaves the popup's right edge 15dp from the screen edge,
						// e.g. 1080 − 400 − 45 = 635 at density 3. The negative y offset lifts it
						// by the arrow height.
						popTitle.showAsDropDown(
								head, 
								screenWidth - popWidth - dipToPx(ThirdTabActivity.this, 15), 
								-arrawHeight);
					}
				}
				// All touches on the title bar are consumed here.
				return true;
			}
		});
		
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}
	
	/**
	 * 按钮（或单个布局）点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			toBack();
			break;

		default:
			break;
		}
	}
	
	/**
	 * dip转为PX
	 */
	private int dipToPx(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 + 0.5 → 23.
		return (int) (dip * scale + 0.5f);
	}
	
	/**
	 * 根据显示的标题找到相应的TypeEntity
	 */
	private TypeEntity findCurrentTitleByName() {
		// Linear search by the displayed name; returns null when no category matches. typeTitles
		// must be non-null.
		for(int i = 0; i < typeTitles.size(); i++) {
			if(typeTitles.get(i).getName().equals(tvTitle.getText().toString())) {
				return typeTitles.get(i);
			}
		}
		return null;
	}
	
	/**
	 * 如果试卷类型选择框正在显示，则关闭
	 */
	private void dismiss() {
		if(popTitle != null && popTitle.isShowing()){
			popTitle.dismiss();
		}
	}
	
	private void dismiss(PopupWindow pop) {
		if(pop != null && pop.isShowing())
			pop.dismiss();
	}
	
	/**
	 * 按下返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back counts, not auto-repeats; the popup is closed before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dismiss();
			this.finish();
			return true;
		}
		return false;
	}
	
	/**
	 * 返回按钮：关闭试卷类型选择框
	 */
	private void toBack() {
		dismiss();
	}
	
	/**
	 * 从其他页面退回本页面，可在此判断是否作答
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(adapter == null) return;
		// A state of 0 means there is nothing to record. After applying a state it is reset to 0
		// so a later return does not apply it again. currentExamEntity is the paper set by the
		// last row tap.
		int state = app_data.exam_state;
		if(state == 0)
			return;
		currentExamEntity.setFinish_type(state);
		adapter.notifyDataSetChanged();
		app_data.exam_state = 0;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause to mark the statistics library session for this screen.
		StatService.onResume(this);
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		handler_close_leftMenu.postDelayed(new Runnable() {
			public void run() {
			}
		}, 0);
		// Keeps the popup from staying open while another screen is on top.
		dismiss();
	}
	
	/****************************************************/
	
	/**
	 * 根据类型启动相应练习题界面
	 */
	private void startShenLunActivity(ExamEntity currentExam) {
		Intent intent = new Intent();
		// These three sort ids share one question screen, and the finish state picks the extras. A
		// finished paper (1) switches to the report screen with request code 3 and returns early.
		// A sort id matching none of the constants starts nothing.
		if(XINGCE_ID.equals(currentExam.getSortid()) 
				|| GONGJI_ID.equals(currentExam.getSortid())
				|| ZONGHE_ID.equals(currentExam.getSortid())) {
			intent.setClass(this, Daily_Question_XingCe_Activity.class);
			intent.putExtra("testpaper_id", currentExam.getId());
			// 0：未做，1：已完成，2：未完成
			switch (currentExam.getFinish_type()) {
			case 0:
				intent.putExtra("isxingce", true);
				break;
			case 1:
				intent.setClass(this, Answer_Report_ZhuanXiang_Activity.class);
				intent.putExtra("isFinished", true);
				intent.putExtra("isanswer", true);
				intent.putExtra("title", currentExam.getTitle());
				startActivityForResult(intent, 3);
				return;
			case 2:
				intent.putExtra("isunfinished", true);
				break;
			}
			startActivityForResult(intent, 0);
		} else if(SHENLUN_ID.equals(currentExam.getSortid())) {
			intent.setClass(this, Daily_Question_Objective_Activity.class);
			intent.putExtra("testpaper_id", currentExam.getId());
			startActivityForResult(intent, 1);
		} else if(MIANSHI_ID.equals(currentExam.getSortid())) {
			intent.setClass(this, Daily_Question_MianShi_Activity.class);
			intent.putExtra("testpaper_id", currentExam.getId());
			startActivityForResult(intent, 1);
		}
	}
	/****************************************************/
	
	/** 是否是第一次加载界面 */
	private boolean isFirstLoad = true;
	/**
	 * 请求网络并获取练习题列表
	 */
	class GetExamsTask extends AsyncTask<String, String, String> {
		private String url;
		/** This request's papers, empty when it fails; handed to examList on the main thread. */
		private ArrayList<ExamEntity> exams = new ArrayList<ExamEntity>();
		@Override
		protected String doInBackground(String... params) {
			// Built from currentTitle and page as they are when the background work starts.
			url = spliceUrl();
			String result = "";
			// Any network, JSON or missing-key failure turns the result into "no_data". If it
			// happens after the papers are parsed, those papers are still kept.
			try {
				result = HttpUtil.getData(url, null, 1);
				JSONObject jo = new JSONObject(result);
				exams = JsonUtil.parseExams(jo.getJSONArray("paperinfo"), ThirdTabActivity.this);
				if(typeTitles == null || typeTitles.size() == 0)
					typeTitles = JsonUtil.parseExamType(jo.getJSONArray("km"));
			} catch (Exception e) {
				e.printStackTrace();
				result = "no_data";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed or empty fetch leaves examList empty; the bottom listener relies on that
			// to stop paging.
			examList = exams;
			try {
				if(progressDialog.isShowing()) progressDialog.dismiss();
				// Clears old rows only now that a pull-down refresh has a response.
				if(isUpRefresh) {
					isUpRefresh = false;
					allExams.clear();
					lvContent.onRefreshComplete();
				}
				
				if("ConnectException".equals(result)) {
					toast.setText("网络连接失败，请检查一下网络设置！");
					toast.show();
					return;
				}
				if(isFirstLoad && null != typeTitles && typeTitles.size() != 0) {//获取类别列表
					currentTitle = typeTitles.get(0);
					tvTitle.setText(currentTitle.getName());
					isFirstLoad = false;
				}
				// A later page came back empty, which includes a failed later page. The footer is
				// removed so the bottom stops paging until a refresh or category change re-adds
				// it. The finally block still runs after this return.
				if(page != 1 && examList.size() == 0) {
					toast.setText("已无更多数据");
					if(firstVisibleIt != 0)
						toast.show();
					lvContent.removeFooterView(pb);
					return;
				}
				// Reached only on page 1, since an empty later page returned above.
				if ("no_data".equals(result)){
					toast.setText("暂无数据");
					toast.show();
					adapter.notifyDataSetChanged();
					pb.setVisibility(View.GONE);
					ivLoading.setVisibility(View.VISIBLE);
					return;
				}
				
				// The popup content is built once, the first time categories are available.
				if(typeTitles != null && typeTitles.size() != 0 && titleContent == null) {
					initPopView();
				}
				
				allExams.addAll(examList);
				adapter.notifyDataSetChanged();
				// On page 1, shows the list if anything loaded and the placeholder image
				// otherwise.
				if(page==1&&allExams.size()!=0){
					ivLoading.setVisibility(View.GONE);
					lvContent.setVisibility(View.VISIBLE);
				}else if(page==1&&allExams.size()==0){
					ivLoading.setVisibility(View.VISIBLE);
					lvContent.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				pb.setVisibility(View.GONE);
				setCanClick();
			}
		}
		
		/**
		 * 拼接链接
		 */
		private String spliceUrl() {
			String url = "http://ti.practice.example:7777/lianxi.php/mryl/index";
			// Appends path segments. For example, category "1047" on page 2 gives the base path +
			// "/sortid/1047/page/2/ex_type/102".
			if(currentTitle != null && currentTitle.getId() != null) {
				url += "/sortid/" + currentTitle.getId();
			}
			url += "/page/" + page;
			url += "/ex_type/" + 102;
			return url;
		}
	}

}
