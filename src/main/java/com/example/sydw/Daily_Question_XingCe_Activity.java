/*
 * Shows a paper of practice questions one per page in a ViewPager, records the user's choices, and
 * saves them to a file so a paper can be resumed later or reviewed after it is done. The intent
 * flags pick the loader: Get_XingCe_DATA_Task loads the paper from the network or the local
 * database and builds an empty answer sheet, and Get_XingCe_UserDATA_Task reads the paper from the
 * database and a saved answer sheet from a file. Both then build tid_list, wire the header and
 * footer in setView and install the pager, whose pages getType builds by question type. Each
 * option click writes into my_question_list through add_My_Answer, and WriteFile_DATA_Task
 * serializes that list together with a per-paper done flag. The isanswer, isuse and issubmit flags
 * decide whether clicks are accepted and which result code the activity returns when it closes.
 */
package com.example.sydw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sydw.model.DBManager;
import com.example.sydw.model.File_Tool;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.My_Bodys;
import com.example.sydw.model.My_QuestionInfo;
import com.example.sydw.model.My_Question_Number;
import com.example.sydw.model.XingCe_Question;
import com.example.sydw.model.XingCe_Question_Baseinfo;
import com.example.sydw.model.XingCe_Question_Body;
import com.example.sydw.model.XingCe_Question_Proinfo;
import com.example.sydw.utils.BitmapCachePathUtils;
import com.example.sydw.utils.HttpUtil;
import com.example.sydw.utils.Tools;
import com.example.sydw.utils.URLImageParser;
import com.example.sydw.utils.URLImageParser.OnLoadOkListener;
import com.example.sydw.view.Pop_Question_Submit_ISFinished;
import com.example.sydw.view.Pop_Question_Submit_ISnull;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class Daily_Question_XingCe_Activity extends Activity {

	private ViewPager vpContent;
	private RelativeLayout question_answer,question_judgment;
	private LinearLayout radiogroup_ll;
	private Toast toast;
	private Handler handler;
	private ProgressDialog progressDialog;
	private ImageView head_back,q_j_text_img;
	private TextView answer,my_answer,q_a_jx_text,q_a_kd_text,q_j_text,q_footer_num;
	private RelativeLayout head_answercard,head_submit;
	/**
	 * sort_en holds the option letters A to J, used both as labels and as view tags; more_item is
	 * scratch space for the multiple-choice toggle; item_list is refilled with the letters of each
	 * page as that page is built.
	 */
	private ArrayList<String> item_list,more_item,sort_en;
	/**
	 * bg_selected and bg_notSelect are the row colours for picked and unpicked options, chosen
	 * from the night-mode preference in init.
	 */
	private String testpaper_id,new_question_id,bg_selected,bg_notSelect;
	/**
	 * Mirrors the paper's bodies and their questions and holds the user's answers; this is the
	 * object written to file and passed as JSON to the answer card and report screens.
	 */
	private ArrayList<My_Bodys> my_question_list;
	/**
	 * Flattens the bodies into one entry per pager page, each giving the body index, the index
	 * within that body and the question id.
	 */
	private ArrayList<My_Question_Number> tid_list;
	private XingCe_Question question;
	private XingCe_Question_Proinfo proinfos;
	private BitmapUtils bitmapCachePathUtils;
	/**
	 * sum is the page count (tid_list.size()) and num the zero-based index of the page shown.
	 */
	private int sum, num, containerWidth;
	/**
	 * isanswer puts the pages in review mode, where option clicks are ignored and each page shows
	 * the answer panel. isuse marks answers changed since the last save or submit, and issubmit is
	 * set once the report has been opened.
	 */
	private boolean isanswer,isxingce,isFinished,isunfinished,isuse,issubmit;
	private MyOffcn_Date_Application app_data;
	private Gson gson;
	private DBManager sqlite;
	private XingCePagerAdapter adapter;
	
	/**
	 * Sets up the lists before onCreate runs, because the async tasks and listeners read them
	 * later; Get_XingCe_UserDATA_Task may replace my_question_list with a list read from file.
	 */
	public Daily_Question_XingCe_Activity(){
		sort_en = new ArrayList<String>();
		item_list = new ArrayList<String>();
		more_item = new ArrayList<String>();
		my_question_list = new ArrayList<>();
		tid_list = new ArrayList<>();
		gson = new Gson();
		new_question_id = null;
		sum = 0;
		num = 0;
		isanswer = false;isxingce = false;isFinished = false;isunfinished = false;isuse = false;issubmit = false;
	}
	
	/**
	 * Reads the mode flags from the intent before init, because init uses them to choose which
	 * loader to start; setContentView must come before init, which looks up views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		handler = new Handler();

		app_data = (MyOffcn_Date_Application) getApplicationContext();
		isanswer = getIntent().getBooleanExtra("isanswer", false);
		isxingce = getIntent().getBooleanExtra("isxingce", false);
		isFinished = getIntent().getBooleanExtra("isFinished", false);
		isunfinished = getIntent().getBooleanExtra("isunfinished", false);
		sqlite = new DBManager(this);
		
		// There are ten letters, so a question may have at most ten options before sort_en.get
		// throws.
		sort_en.add("A");sort_en.add("B");sort_en.add("C");sort_en.add("D");
		sort_en.add("E");sort_en.add("F");sort_en.add("G");sort_en.add("H");
		sort_en.add("I");sort_en.add("J");
		
		bitmapCachePathUtils = BitmapCachePathUtils.getBitMapUtils(this);
		setContentView(R.layout.question);
		
		init();
		
	}

	 /**
	  * Handles the answer card and report screens, both started with request code 0. Code 100
	  * turns on review mode, hides submit, rebuilds the pages, jumps to the returned sort_id and
	  * saves with the done flag; 123 only jumps; 10 turns on review mode, saves as done and closes
	  * through isFinish; 11 closes directly.
	  */
	 @Override 
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		 if(resultCode == 100){
			 isuse = false;
			 isanswer = true;
			 head_submit.setVisibility(View.GONE);
			 // sort_id is one-based, so a sort_id of "4" shows page index 3.
			 num = Integer.parseInt(data.getStringExtra("sort_id"))-1;
			 if (vpContent!=null) {
				// The pages made so far lack the answers, so they are made again.
				vpContent.setAdapter(adapter);
				vpContent.setCurrentItem(num);
				q_footer_num.setText((num+1)+"/"+sum);
			}
			 new WriteFile_DATA_Task().execute(true);
		 }else if (resultCode == 123) {
			 num = Integer.parseInt(data.getStringExtra("sort_id"))-1;
			 if (vpContent!=null) {
				vpContent.setCurrentItem(num);
			}
		 }else if(resultCode == 10){
			 isanswer = true;
			 isuse = false;
			 new WriteFile_DATA_Task().execute(true);
			 // isuse was just cleared, so isFinish takes the branch without a dialog and, with
			 // isanswer set, returns result 1.
			 isFinish();
		 }else if (resultCode == 11) {
			 finish();
		}
	}

	/**
	 * Picks the row colours, shows the progress dialog that the loaders dismiss in onPostExecute,
	 * and starts whichever loader the intent flags ask for.
	 */
	private void init() {
		boolean isNight = getSharedPreferences("online", Context.MODE_PRIVATE).getBoolean("night", false);
		bg_notSelect = isNight ? "#1d1d1d" : "#f5f5f5";
		bg_selected = isNight ? "#353535" : "#e8e8e8";

		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isFinish();
			}
		});
		
		progressDialog = new ProgressDialog(Daily_Question_XingCe_Activity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.show();
		
		testpaper_id = getIntent().getStringExtra("testpaper_id");
		if (isxingce) {
			new Get_XingCe_DATA_Task().execute();
		}
		if (isFinished) {
			isanswer = true;
			// A finished paper opens on the question the caller passed, converted from a one-based
			// sort_id to a page index.
			num = Integer.parseInt(getIntent().getStringExtra("sort_id"))-1;
			new Get_XingCe_UserDATA_Task().execute();
		}
		if (isunfinished) {
			new Get_XingCe_UserDATA_Task().execute();
		}
	}

	/**
	 * Decides the result code on leaving. With unsaved answers (isuse) a dialog asks whether to
	 * keep them: yes saves with the done flag false and returns 2, and no returns 0 without
	 * saving. Otherwise it returns 1 after a submit or in review mode, and 0 if neither holds. In
	 * every branch app_data.exam_state gets the same value as the result code.
	 */
	private void isFinish() {
		if (isuse) {
			final Pop_Question_Submit_ISFinished isf = new Pop_Question_Submit_ISFinished(Daily_Question_XingCe_Activity.this);
			((TextView)isf.mDialog.findViewById(R.id.appupdate_ok_text1)).setVisibility(View.INVISIBLE);
			((TextView)isf.mDialog.findViewById(R.id.appupdate_ok_text)).setText("是否保存作答记录 ?");
			isf.show();
			TextView yes = (TextView) isf.mDialog.findViewById(R.id.s_appupdate_ok_yes);
			TextView no = (TextView) isf.mDialog.findViewById(R.id.s_appupdate_ok_no);
			yes.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passing false records this paper as not done in Question_Map while still
					// writing the answers to file.
					new WriteFile_DATA_Task().execute(false);
					isf.dismiss();
					Intent data = new Intent();
					data.putExtra("state", 2);
					app_data.exam_state = 2;
					setResult(2, data);
					finish();
				}
			});
			no.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isf.dismiss();
					Intent data = new Intent();
					data.putExtra("state", 0);
					setResult(0, data);
					app_data.exam_state = 0;
					finish();
				}
			});
		} else {
			if (issubmit || isanswer) {
				Intent data = new Intent();
				data.putExtra("state", 1);
				setResult(1, data);
				app_data.exam_state = 1;
				finish();
			}else {
				Intent data = new Intent();
				data.putExtra("state", 0);
				setResult(0, data);
				app_data.exam_state = 0;
				finish();
			}
		}
	}
	
	/**
	 * Must run after get_tid_list, since sum is taken from tid_list here and the pager adapter
	 * reports sum as its page count.
	 */
	@SuppressLint("InflateParams")
	private void setView() {

		sum = tid_list.size();
		
		head_answercard = (RelativeLayout) findViewById(R.id.head_answercard);
		head_answercard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Daily_Question_XingCe_Activity.this,Answer_Card_Activity.class);
				// The answer card gets the current answers as JSON; its result comes back through
				// onActivityResult.
				intent.putExtra("my_question_list", gson.toJson(my_question_list));
				intent.putExtra("isanswer", isanswer);
				intent.putExtra("title", question.getInfo().getTitle());
				intent.putExtra("type", "xingce");
				intent.putExtra("paperid", testpaper_id);
				intent.putExtra("isFinished", isanswer);
				startActivityForResult(intent, 0);
			}
		});
		head_submit = (RelativeLayout) findViewById(R.id.head_submit);
		head_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				is_Submit();
			}
		});
		// In review mode there is nothing to submit, so the button is hidden.
		if (isanswer) {
			head_submit.setVisibility(View.GONE);
		}

		vpContent = (ViewPager) findViewById(R.id.q_body);
		
		q_footer_num = (TextView) findViewById(R.id.q_footer_num);

		ImageView q_footer_up = (ImageView) findViewById(R.id.q_footer_up);
		q_footer_up.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				up_Question();
			}
		});
		
		ImageView q_footer_next = (ImageView) findViewById(R.id.q_footer_next);
		q_footer_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				next_Question();
			}
		});
	}
	
	/**
	 * Builds the answer sheet from the paper's bodies, keeping their nesting. sort_id counts up
	 * from 1 across all bodies, so bodies with 3 and 2 questions get sort ids 1 to 5.
	 */
	public void get_my_question_list(){
		int i = 1;
		for (XingCe_Question_Body bodys : question.getBodys()) {
			My_Bodys my_question = new My_Bodys();
			ArrayList<My_QuestionInfo> question_list = new ArrayList<>();
			for (String tid : bodys.getTid()) {
				My_QuestionInfo my_question_answer_list = new My_QuestionInfo();
				my_question_answer_list.setSort_id(""+i);
				my_question_answer_list.setTid(tid);
				// If this lookup throws, ttype stays unset and the loop goes on with the next
				// question.
				try {
					my_question_answer_list.setTtype(question.getProinfos().get(tid).getTtype());
				} catch (Exception e) {
				}
				// For a finished paper the stored answer is taken from the proinfo's panswers.
				if (isFinished) {
					my_question_answer_list.setUser_answer(question.getProinfos().get(tid).getPanswers());
				}
				question_list.add(my_question_answer_list);
				i++;
			}
			my_question.setBodyid(bodys.getBodyid());
			my_question.setTitle(bodys.getTitle());
			my_question.setQuestion_list(question_list);
			my_question_list.add(my_question);
		}
	}
	
	/**
	 * Flattens the bodies into page order. With bodies of 3 and 2 questions, page 3 maps to body 1
	 * and list index 0; every lookup of a page's answer goes through these two indexes.
	 */
	public void get_tid_list(){
		int b = 0;
		for (XingCe_Question_Body bodys : question.getBodys()) {
			int l = 0;
			for (String tid : bodys.getTid()) {
				My_Question_Number q_num = new My_Question_Number();
				q_num.setBodys_id(b);
				q_num.setList_id(l);
				q_num.setTid(tid);
				tid_list.add(q_num);
				l++;
			}
			b++;
		}
	}

	/**
	 * isnull stays true until some answer is non-empty, and isfinished turns true if any answer is
	 * empty. An unanswered or empty sheet shows the nothing-answered dialog, a partly answered
	 * sheet asks for confirmation first, and a fully answered one goes straight to the report.
	 */
	public void is_Submit() {
		boolean isnull = true;
		boolean isfinished = false;
		for (My_Bodys body : my_question_list) {
			for (My_QuestionInfo myinfo : body.getQuestion_list()) {
				if (myinfo.getUser_answer() == null
						|| "".equals(myinfo.getUser_answer())) {
					isfinished = true;
				} else {
					isnull = false;
				}
			}
		}
		if (!isnull) {
			if (isfinished) {
				final Pop_Question_Submit_ISFinished isf = new Pop_Question_Submit_ISFinished(Daily_Question_XingCe_Activity.this);
				isf.show();
				TextView yes = (TextView) isf.mDialog.findViewById(R.id.s_appupdate_ok_yes);
				TextView no = (TextView) isf.mDialog.findViewById(R.id.s_appupdate_ok_no);
				yes.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						to_Answer_Report();
						isf.dismiss();
					}
				});
				no.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isf.dismiss();
					}
				});
			}else{
				to_Answer_Report();
			}
		}else {
			final Pop_Question_Submit_ISnull isn = new Pop_Question_Submit_ISnull(Daily_Question_XingCe_Activity.this);
			isn.show();
			TextView yes = (TextView) isn.mDialog.findViewById(R.id.s_appupdate_ok_yes);
			yes.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isn.dismiss();
				}
			});
		}

	}

	/**
	 * Saves with the done flag, marks the paper submitted so isFinish returns 1, and opens the
	 * report with request code 0.
	 */
	private void to_Answer_Report() {
		new WriteFile_DATA_Task().execute(true);
		issubmit = true;
		isuse = false;
		head_submit.setClickable(false);
		
		Intent intent = new Intent();
		intent.putExtra("my_question_list", gson.toJson(my_question_list));
		intent.setClass(Daily_Question_XingCe_Activity.this, Answer_Report_ZhuanXiang_Activity.class);
		intent.putExtra("title", question.getInfo().getTitle());
		intent.putExtra("type", "zhuanxiang");
		intent.putExtra("testpaper_id", testpaper_id);
		startActivityForResult(intent, 0);
		head_submit.setClickable(true);
	}

	/**
	 * Adds the review panel below the options: the user's answer, the correct one and the HTML
	 * analysis. The user's answer is green only when it equals proinfos.getAnswer() exactly, so a
	 * null answer, or multiple-choice letters in a different order, show in red.
	 */
	private void setView_Item_Answer(LinearLayout radiogroup_ll, XingCe_Question_Proinfo proinfos,int position) {
		RelativeLayout question_answer = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_answer, null);
		TextView my_answer = (TextView) question_answer.findViewById(R.id.q_a_nda);
		TextView answer = (TextView) question_answer.findViewById(R.id.q_a_da);
		TextView q_a_jx_text = (TextView) question_answer.findViewById(R.id.q_a_jx_text);
		ImageView q_a_jx_image = (ImageView) question_answer.findViewById(R.id.q_a_jx_image);
		my_answer.setText(my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer());
		answer.setText(proinfos.getAnswer());
		q_a_jx_text.setText("    " + Html.fromHtml(proinfos.getAnalysis()));
		if (proinfos.getAnswer().equals(my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer())) {
			my_answer.setTextColor(Color.parseColor("#619916"));
		}else {
			my_answer.setTextColor(Color.parseColor("#c31f28"));
		}
		bitmapCachePathUtils.display(q_a_jx_image,question.getProinfos().get(tid_list.get(position).getTid()).getAskpic());
		
		radiogroup_ll.addView(question_answer);
	}


	/**
	 * The adapter check keeps the footer buttons idle until a loader has installed the pager. With
	 * sum 5 and num 4, a press sets num to 5, which is put back to 4 with a toast; otherwise
	 * setCurrentItem fires onPageSelected, which sets num again.
	 */
	private void next_Question() {
		if (adapter != null) {
			num++;
			if (num < sum) {
				vpContent.setCurrentItem(num);
			} else {
				num = sum - 1;
				toast.setText("已经是最后一题了.");
				toast.show();
			}
		}
	}

	/**
	 * Mirrors next_Question: from page 0, num drops to -1 and is reset to 0 with a toast.
	 */
	private void up_Question() {
		if (adapter != null) {
			num--;
			if (num >= 0) {
				vpContent.setCurrentItem(num);
			} else {
				num = 0;
				toast.setText("这是第一题.");
				toast.show();
			}
		}
	}

	/**
	 * Builds one page by question type: 1 is single choice, 2 is true or false and 5 is multiple
	 * choice. Any other type, or a missing proinfo, gives null, and instantiateItem then puts an
	 * empty View in its place. In review mode the answer panel is appended below the options.
	 */
	private View getType(int position) {
		View view = null;
		XingCe_Question_Proinfo proinfos = getCurrentProinfos(position);
		if (proinfos != null) {
			RelativeLayout question_judgment;
			LinearLayout radiogroup_ll;
			switch (proinfos.getTtype()) {
			case 1:// 单选题
				question_judgment = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment, null);
				radiogroup_ll = set_Single_Item(question_judgment, proinfos,position);
				if (isanswer) {
					setView_Item_Answer(radiogroup_ll, proinfos,position);
				}
				view = question_judgment;
				break;
			case 2:// 判断题
				question_judgment = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment, null);
				radiogroup_ll = set_Judgment_Item(question_judgment, proinfos,position);
				if (isanswer) {
					setView_Item_Answer(radiogroup_ll, proinfos,position);
				}
				view = question_judgment;
				break;
			case 5:// 多选题
				question_judgment = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment, null);
				radiogroup_ll = set_More_Item(question_judgment, proinfos,position);
				if (isanswer) {
					setView_Item_Answer(radiogroup_ll, proinfos,position);
				}
				view = question_judgment;
				break;
			}
		}
		return view;
	}
	
	/**
	 * Shows the shared material a question refers to by baseid. Its HTML is set at once and set
	 * again each time URLImageParser reports a loaded image through invalidate, so inline pictures
	 * appear as they arrive.
	 */
	private void setBaseInfos(View question_judgment, String baseinfoid) {
		LinearLayout baseinfo_ll = (LinearLayout) question_judgment.findViewById(R.id.q_j_info);
		final TextView text = (TextView) baseinfo_ll.findViewById(R.id.q_j_info_text);
		final ImageView image = (ImageView) baseinfo_ll.findViewById(R.id.q_j_info_img);
		if (question.getBaseinfo().get(baseinfoid)!=null) {
			final XingCe_Question_Baseinfo baseinfo = question.getBaseinfo().get(baseinfoid);
			if (baseinfo==null)return;
			baseinfo_ll.setVisibility(View.VISIBLE);
			final URLImageParser p = new URLImageParser(text, this,containerWidth);
			p.setOnLoadOkListener(new OnLoadOkListener() {
				@Override
				public void invalidate() {
					text.setText(Html.fromHtml(baseinfo.getContent(), p, null));
				}
			});
			text.setText(Html.fromHtml(baseinfo.getContent(), p, null));
			if (baseinfo.getTitles()!=null && !"".equals(baseinfo.getTitles())) {
				// setImage tries the cached file first; on a miss, GetImgDATA_Task downloads the
				// image to that same path and calls setImage when done.
				if (!setImage(app_data.getFile_image_path()+Tools.changeUrl2Path(baseinfo.getTitles())+"img", image)) {
					new GetImgDATA_Task().execute(baseinfo.getTitles(),image);
				}
			}else {
				image.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * Fills a single-choice page with the red type label, the title image, any shared material,
	 * and then one row per option tagged with its letter. The tags let findViewWithTag and
	 * optionTags find the rows later.
	 */
	private LinearLayout set_Single_Item(View question_judgment, final XingCe_Question_Proinfo proinfos,final int position) {
		Boolean ISIMAGES = false;
		TextView q_j_text = (TextView) question_judgment.findViewById(R.id.q_j_text);
		SpannableStringBuilder style;
		if (proinfos.getTitle()!=null && !proinfos.getTitle().equals("")) {
			style = new SpannableStringBuilder("[ 单选题 ] " + Html.fromHtml(proinfos.getTitle()));
		}else {
			style = new SpannableStringBuilder("[ 单选题 ] ");
		}
		// The first 8 characters are the type label with its brackets and spaces, so only the
		// label is coloured red.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#c31f28")),0,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		q_j_text.setText(style);
		
		ImageView q_j_text_img = (ImageView) question_judgment.findViewById(R.id.q_j_text_img);
		if (proinfos.getTitles() != null && !proinfos.getTitles().equals("")) {
			// With a title image, the option labels drop the ". " separator and start with the
			// bare letter.
			ISIMAGES = true;
			if (!setImage(app_data.getFile_image_path()+Tools.changeUrl2Path(proinfos.getTitles())+"img", q_j_text_img)) {
				new GetImgDATA_Task().execute(proinfos.getTitles(),q_j_text_img);
			}
		} else {
			q_j_text_img.setBackgroundDrawable(null);
		}
		
		if (proinfos.getBaseid()!=null && !"".equals(proinfos.getBaseid()) && !"0".equals(proinfos.getBaseid())) {
			setBaseInfos(question_judgment, proinfos.getBaseid());
		}

		LinearLayout radiogroup_ll = (LinearLayout) question_judgment.findViewById(R.id.q_j_radiogroup);
		item_list.clear();
		
		// This picture view has no tag, so optionTags leaves it out of the option letters.
		ImageView imageView = new ImageView(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageView.setLayoutParams(rlp);
		bitmapCachePathUtils.display(imageView, question.getProinfos().get(tid_list.get(position).getTid()).getTitles());
		
		radiogroup_ll.addView(imageView);
		
		// Options are separated by "&&", but optionnum sets the row count, not the split: with
		// "x&&y" and optionnum 4, the rows read "A. x", "B. y", "C. " and "D. ".
		String[] option = proinfos.getOption().split("\\&\\&");
		int optionnum = Integer.parseInt(proinfos.getOptionnum());
		for (int i = 0; i < optionnum; i++) {
			RelativeLayout j_radiobutton = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment_item, null);
			String q_j_r_tag;
			if (ISIMAGES) {
				q_j_r_tag = sort_en.get(i);
			}else {
				q_j_r_tag = sort_en.get(i) + ". ";
			}
			if (option.length > i) {
				q_j_r_tag = q_j_r_tag + option[i];
			}
			TextView j_item_text = (TextView) j_radiobutton.findViewById(R.id.q_j_i_text);
			j_item_text.setText(Html.fromHtml(q_j_r_tag));
			j_radiobutton.setTag(sort_en.get(i));
			j_radiobutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isanswer) {
						isuse = true;
						// The variant taking true selects the row, saves the answer and then moves
						// to the next page.
						onClickListener_Judgment(proinfos,radiogroup_ll, (String) v.getTag(), true,position);
					}
				}
			});
			radiogroup_ll.addView(j_radiobutton);
			item_list.add(sort_en.get(i));
		}
		// Restores a saved answer through the variant without auto-advance, so building a page
		// never moves the pager.
		String user_answer = my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer();
		if (user_answer != null && !"".equals(user_answer)) {
			onClickListener_Judgment(proinfos ,radiogroup_ll,user_answer,position);
		}
		return radiogroup_ll;
	}

	@SuppressWarnings("deprecation")
	private LinearLayout set_Judgment_Item(View question_judgment, final XingCe_Question_Proinfo proinfos,final int position) {
		TextView q_j_text = (TextView) question_judgment.findViewById(R.id.q_j_text);
		SpannableStringBuilder style;
		if (proinfos.getTitle()!=null && !proinfos.getTitle().equals("")) {
			style = new SpannableStringBuilder("[ 判断题 ] " + Html.fromHtml(proinfos.getTitle()));
		}else {
			style = new SpannableStringBuilder("[ 判断题 ] ");
		}
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#c31f28")),0,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		q_j_text.setText(style);
		ImageView q_j_text_img = (ImageView) question_judgment.findViewById(R.id.q_j_text_img);
		if (proinfos.getTitles() != null && !proinfos.getTitles().equals("")) {
			if (!setImage(app_data.getFile_image_path()+Tools.changeUrl2Path(proinfos.getTitles())+"img", q_j_text_img)) {
				new GetImgDATA_Task().execute(proinfos.getTitles(),q_j_text_img);
			}
		} else {
			q_j_text_img.setBackgroundDrawable(null);
		}
		
		if (proinfos.getBaseid()!=null && !"".equals(proinfos.getBaseid()) && !"0".equals(proinfos.getBaseid())) {
			setBaseInfos(question_judgment, proinfos.getBaseid());
		}

		LinearLayout radiogroup_ll = (LinearLayout) question_judgment.findViewById(R.id.q_j_radiogroup);
		item_list.clear();

		RelativeLayout j_radiobutton_a = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment_item,null);
		TextView j_item_text_a = (TextView) j_radiobutton_a.findViewById(R.id.q_j_i_text);
		String q_j_r_tag = "A. 正确";
		j_item_text_a.setText(q_j_r_tag);
		j_radiobutton_a.setTag("A");
		j_radiobutton_a.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isanswer) {
					isuse = true;
					onClickListener_Judgment(proinfos,radiogroup_ll, (String) v.getTag(),position);
				}
			}
		});
		radiogroup_ll.addView(j_radiobutton_a);
		item_list.add("A");

		RelativeLayout j_radiobutton_b = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_judgment_item, null);
		TextView j_item_text_b = (TextView) j_radiobutton_b.findViewById(R.id.q_j_i_text);
		String q_j_r_tag1 = "B. 错误";
		j_item_text_b.setText(q_j_r_tag1);
		j_radiobutton_b.setTag("B");
		j_radiobutton_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isanswer) {
					isuse = true;
					onClickListener_Judgment(proinfos,radiogroup_ll, (String) v.getTag(),position);
				}
			}
		});
		radiogroup_ll.addView(j_radiobutton_b);
		item_list.add("B");
		
		String user_answer = my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer();
		if (user_answer != null && !"".equals(user_answer)) {
			onClickListener_Judgment(proinfos,radiogroup_ll,user_answer,position);
		}
		return radiogroup_ll;
	}

	/**
	 * Follows set_Single_Item but inflates multi-select rows; a null option string leaves the rows
	 * with letters only.
	 */
	private LinearLayout set_More_Item(View question_judgment, final XingCe_Question_Proinfo proinfos,final int position) {
		Boolean ISIMAGES = false;
		
		TextView q_j_text = (TextView) question_judgment.findViewById(R.id.q_j_text);
		SpannableStringBuilder style;
		if (proinfos.getTitle()!=null && !proinfos.getTitle().equals("")) {
			style = new SpannableStringBuilder("[ 多选题 ] " + Html.fromHtml(proinfos.getTitle()));
		}else {
			style = new SpannableStringBuilder("[ 多选题 ] ");
		}
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#c31f28")),0,8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);   
		q_j_text.setText(style);
		ImageView q_j_text_img = (ImageView) question_judgment.findViewById(R.id.q_j_text_img);
		if (proinfos.getTitles() != null && !proinfos.getTitles().equals("")) {
			ISIMAGES = true;
			if (!setImage(app_data.getFile_image_path()+Tools.changeUrl2Path(proinfos.getTitles())+"img", q_j_text_img)) {
				new GetImgDATA_Task().execute(proinfos.getTitles(),q_j_text_img);
			}
		} else {
			q_j_text_img.setBackgroundDrawable(null);
		}
		
		if (proinfos.getBaseid()!=null && !"".equals(proinfos.getBaseid()) && !"0".equals(proinfos.getBaseid())) {
			setBaseInfos(question_judgment, proinfos.getBaseid());
		}

		LinearLayout radiogroup_ll = (LinearLayout) question_judgment.findViewById(R.id.q_j_radiogroup);
		item_list.clear();

		String[] option = null;
		if (proinfos.getOption()!=null) {
			option = proinfos.getOption().split("\\&\\&");
		}
		int optionnum = Integer.parseInt(proinfos.getOptionnum());
		for (int i = 0; i < optionnum; i++) {
			RelativeLayout j_radiobutton = (RelativeLayout) getLayoutInflater().inflate(R.layout.question_more_item, null);
			String q_j_r_tag;
			if (ISIMAGES) {
				q_j_r_tag = sort_en.get(i);
			}else {
				q_j_r_tag = sort_en.get(i) + ". ";
			}
			if (option != null && option.length > i) {
				q_j_r_tag = q_j_r_tag + option[i];
			}
			TextView j_item_text = (TextView) j_radiobutton.findViewById(R.id.q_j_i_text);
			j_item_text.setText(Html.fromHtml(q_j_r_tag));
			j_radiobutton.setTag(sort_en.get(i));
			j_radiobutton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isanswer) {
						isuse = true;
						onClickListener_More(radiogroup_ll, proinfos,(String) v.getTag(),position);
					}
				}
			});
			radiogroup_ll.addView(j_radiobutton);
			item_list.add(sort_en.get(i));
		}
		
		String user_answer = my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer();
		if (user_answer != null && !"".equals(user_answer)) {
			// The saved answer is comma-joined, so each letter is marked selected without writing
			// the answer back.
			for (String str : user_answer.split("\\,")) {
				onClickListener_More_NoAdd(radiogroup_ll, str);
			}
		}
		return radiogroup_ll;
	}

	
	/**
	 * Toggles one letter in a multiple-choice answer and saves the result. With a saved "A,C",
	 * tapping A saves "C", and tapping B after that saves "C,B": letters keep the order in which
	 * they were picked. Removing the last letter saves an empty string, which is_Submit counts as
	 * unanswered.
	 */
	@SuppressWarnings("deprecation")
	private void onClickListener_More(LinearLayout radiogroup_ll, XingCe_Question_Proinfo proinfos,String vtag,int position) {
		RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(vtag);
		ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
		// The selection starts from this question's saved answer, not from another page's.
		more_item.clear();
		String saved = my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id()).getUser_answer();
		if (saved != null && !"".equals(saved)) {
			more_item.addAll(Arrays.asList(saved.split("\\,")));
		}
		if (more_item.contains(vtag)) {
			more_item.remove(vtag);
			j_item_icon.setImageResource(R.drawable.tx_fw);
			j_rb.setBackgroundColor(Color.parseColor(bg_notSelect));
		}else {
			more_item.add(vtag);
			j_item_icon.setImageResource(R.drawable.tx_fd);
			j_rb.setBackgroundColor(Color.parseColor(bg_selected));
		}
		// Joins the letters with commas, with no trailing comma.
		int i = 0;
		String my_answer = "";
		for (String item : more_item) {
			if (i==0) {
				my_answer = item;
			}else {
				my_answer = my_answer + "," + item;
			}
			i++;
		}
		add_My_Answer(proinfos,my_answer,position);
	}
	
	/**
	 * Marks a row selected in the view only; the answer is already stored.
	 */
	@SuppressWarnings("deprecation")
	private void onClickListener_More_NoAdd(LinearLayout radiogroup_ll, String vtag) {
		RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(vtag);
		ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
		j_item_icon.setImageResource(R.drawable.tx_fd);
		j_rb.setBackgroundColor(Color.parseColor(bg_selected));
	}

	/**
	 * Selects the row tagged vtag, stores it as the answer and resets every other row. If no row
	 * has that tag, all rows are reset and nothing is stored.
	 */
	@SuppressWarnings("deprecation")
	private void onClickListener_Judgment(XingCe_Question_Proinfo proinfos,LinearLayout radiogroup_ll, String vtag,int position) {
		for (String q_j_r_tag : optionTags(radiogroup_ll)) {
			if (q_j_r_tag.equals(vtag)) {
				RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(q_j_r_tag);
				ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
				j_item_icon.setImageResource(R.drawable.tx_xz);
				j_rb.setBackgroundColor(Color.parseColor(bg_selected));
				add_My_Answer(proinfos,q_j_r_tag,position);
			} else {
				RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(q_j_r_tag);
				ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
				j_item_icon.setImageResource(R.drawable.tx_mr);
				j_rb.setBackgroundColor(Color.parseColor(bg_notSelect));
			}
		}
	}
	
	/**
	 * Works like the four-argument form, with isSingleItem deciding whether to advance afterwards.
	 */
	@SuppressWarnings("deprecation")
	private void onClickListener_Judgment(XingCe_Question_Proinfo proinfos,LinearLayout radiogroup_ll, String vtag,boolean isSingleItem,int position) {
		for (String q_j_r_tag : optionTags(radiogroup_ll)) {
			if (q_j_r_tag.equals(vtag)) {
				RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(q_j_r_tag);
				ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
				j_item_icon.setImageResource(R.drawable.tx_xz);
				j_rb.setBackgroundColor(Color.parseColor(bg_selected));
				add_My_Answer(proinfos,q_j_r_tag,position);
			} else {
				RelativeLayout j_rb = (RelativeLayout) radiogroup_ll.findViewWithTag(q_j_r_tag);
				ImageView j_item_icon = (ImageView) j_rb.findViewById(R.id.q_j_i_icon);
				j_item_icon.setImageResource(R.drawable.tx_mr);
				j_rb.setBackgroundColor(Color.parseColor(bg_notSelect));
			}
		}
		// A single-choice answer moves on to the next question
		if (isSingleItem) {
			// The move runs 100 ms later on the main thread through handler.
			handler.postDelayed(nextQustionTask, 100);
		}
	}
	
	/**
	 * The letters of this question's options. item_list holds those of the page built last, and
	 * the pager builds the next page after the shown one.
	 */
	private ArrayList<String> optionTags(LinearLayout radiogroup_ll) {
		ArrayList<String> tags = new ArrayList<String>();
		for (int i = 0; i < radiogroup_ll.getChildCount(); i++) {
			if (radiogroup_ll.getChildAt(i).getTag() instanceof String) {
				tags.add((String) radiogroup_ll.getChildAt(i).getTag());
			}
		}
		return tags;
	}
	
	/**
	 * Runs next_Question on the main thread when posted through handler.
	 */
	private Runnable nextQustionTask = new Runnable() {
		@Override
		public void run() {
			next_Question();
		}
	};
	
	/**
	 * Stores both the user's answer and the correct answer on this page's entry in
	 * my_question_list, found through tid_list; every option click writes its answer through here.
	 */
	private void add_My_Answer(XingCe_Question_Proinfo proinfos,String user_answer,int position) {
		My_QuestionInfo q_info = my_question_list.get(tid_list.get(position).getBodys_id()).getQuestion_list().get(tid_list.get(position).getList_id());
		q_info.setUser_answer(user_answer);
		q_info.setAnswer(proinfos.getAnswer());
	}
	
	/**
	 * Back goes to isFinish and is not passed to super.onKeyDown, so the result code and
	 * exam_state set there are the ones returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			isFinish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Downloads an image, decodes it and saves it under the cache path that setImage reads. The
	 * image view travels in params[1] so onPostExecute can retry setImage on the same path.
	 */
	class GetImgDATA_Task extends AsyncTask<Object, Integer, String> {

		private String image_url;
		private ImageView iv;
		
		@Override
		protected String doInBackground(Object... params) {
			image_url = (String) params[0];
			iv = (ImageView) params[1];
			try {
				HttpEntity entity = HttpUtil.getEntity(image_url, null,1);
				Bitmap bm = com.example.sydw.utils.BitmapUtils.getBitmap(EntityUtils.toByteArray(entity),1);
				com.example.sydw.utils.BitmapUtils.save(bm,
						app_data.getFile_image_path()+Tools.changeUrl2Path(image_url)+"img");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image_url;
		}
		
		@Override
		protected void onPostExecute(String result) {
			setImage(app_data.getFile_image_path()+Tools.changeUrl2Path(image_url)+"img", iv);
		}
	}
	
	/**
	 * Loads the cached file scaled to the screen width less the size_24dp dimension, and reports
	 * whether a bitmap was found; callers start a download on false.
	 */
	private boolean setImage(String path,ImageView iv){
		Bitmap bm = com.example.sydw.utils.BitmapUtils.getBitmap(path,getWindowManager().getDefaultDisplay().getWidth()-getResources().getDimensionPixelSize(R.dimen.size_24dp));
		if (bm!=null) {
			iv.setImageBitmap(bm);
			iv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			return true;
		}
		return false;
	}
	
	/**
	 * Loads the paper for a fresh attempt, then builds the empty answer sheet and the page list on
	 * the main thread.
	 */
	class Get_XingCe_DATA_Task extends AsyncTask<String, Integer, String>{

		private String result,url;

		@Override
		protected String doInBackground(String... params) {
			try {
				// When isInfoByTestpaperid returns true, the paper is fetched over HTTP, parsed
				// with Gson and added to the database; otherwise it is read from the database.
				// Exceptions are printed, and if question is still null, onPostExecute shows a
				// failure toast.
				if (sqlite.isInfoByTestpaperid(testpaper_id)) {
					url = "http://quiz.example:7777/lianxi.php/mryl/DoAnswer/id/"+testpaper_id;
					result = HTTP_Tool.getData(url);
					question = gson.fromJson(result,XingCe_Question.class);
					sqlite.addQuestion(question);
				}else {
					question = sqlite.getQuestion(testpaper_id, sqlite.getReadableDatabase());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			// Order matters here: the answer sheet and tid_list must exist before setView takes
			// sum and before the adapter asks for pages.
			if (question!=null) {
				try {
					get_my_question_list();
					get_tid_list();
					
					setView();
					q_footer_num.setText((num+1)+"/"+sum);
					new_question_id = tid_list.get(num).getTid();
					proinfos = question.getProinfos().get(new_question_id);
					
					setupViewPager();					
				} catch (Exception e) {
					toast.setText("获取数据失败3!");
					toast.show();
				}
			}else {
				toast.setText("获取数据失败4!");
				toast.show();
			}
		}
		
	}
	
	/**
	 * Loads a paper that has saved answers: the paper comes from the database and the answer sheet
	 * from the file that WriteFile_DATA_Task writes.
	 */
	class Get_XingCe_UserDATA_Task extends AsyncTask<String, Integer, String>{

		private String result,url;

		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(String... params) {
			try {
				question = sqlite.getQuestion(testpaper_id, sqlite.getReadableDatabase());
				String my_question_str = File_Tool.readFileSdcardFile("Daily_Exams/Question_" + testpaper_id);
				// The saved sheet replaces the empty list from the constructor;
				// get_my_question_list is not called on this path.
				my_question_list = gson.fromJson(my_question_str, new TypeToken<List<My_Bodys>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (question!=null) {
				try {
					get_tid_list();
					setView();
					// An unfinished paper opens on its first unanswered question, and a finished
					// one on the sort_id from the intent.
					int num1 = num;
					if (isunfinished) {
						num1 = getUnFinishedShouldShowNum();
					}
					q_footer_num.setText((num1+1)+"/"+sum);
					new_question_id = tid_list.get(num1).getTid();
					proinfos = question.getProinfos().get(new_question_id);
					setupViewPager();
					// setCurrentItem fires onPageSelected, which sets num to num1 when the page
					// changes.
					vpContent.setCurrentItem(num1);
				} catch (Exception e) {
					e.printStackTrace();
					toast.setText("获取数据失败!");
					toast.show();
				}
			}else {
				toast.setText("获取数据失败!");
				toast.show();
			}
		}
		
	}
	
	/**
	 * Saves the answer sheet as JSON under the paper id and records the paper's done flag in a
	 * shared map file.
	 */
	class WriteFile_DATA_Task extends AsyncTask<Boolean, Integer, String>{

		@Override
		protected String doInBackground(Boolean... params) {
			// true marks the paper done in Question_Map, and false marks it in progress.
			boolean isfinished = params[0];
			if (testpaper_id!=null && !"".equals(testpaper_id)) {
				File_Tool.writeFileSdcardFile("Daily_Exams/Question_"+testpaper_id, gson.toJson(my_question_list));
				
				// Question_Map holds one done flag per paper id. It is read, updated for this
				// paper and written back, so other papers' flags are kept; an empty file or a null
				// parse starts a new map.
				String questionid_map = File_Tool.readFileSdcardFile("Daily_Exams/Question_Map");
				
				HashMap<String, Boolean> question_map;
				if (questionid_map!=null && !"".equals(questionid_map)) {
					question_map = gson.fromJson(questionid_map, new TypeToken<HashMap<String,Boolean>>(){}.getType());
					if (question_map==null) {
						question_map = new HashMap<>();
					}
					if (isfinished) {
						question_map.put(testpaper_id, true);
					}else{
						question_map.put(testpaper_id, false);
					}
				}else {
					question_map = new HashMap<>();
					if (isfinished) {
						question_map.put(testpaper_id, true);
					}else{
						question_map.put(testpaper_id, false);
					}
				}
				File_Tool.writeFileSdcardFile("Daily_Exams/Question_Map", gson.toJson(question_map));
			}
			return "";
		}
		
	}
	
	/**
	 * Each call makes a fresh adapter, so every page is rebuilt. onPageSelected keeps num, the
	 * footer counter, new_question_id and proinfos in step with the page shown, whether it was
	 * reached by swiping or by setCurrentItem.
	 */
	private void setupViewPager() {
		adapter = new XingCePagerAdapter();
		vpContent.setAdapter(adapter);
		vpContent.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				num = position;
				q_footer_num.setText((num+1)+"/"+sum);
				new_question_id = tid_list.get(num).getTid();
				proinfos = question.getProinfos().get(new_question_id);
			}
			
		});
	}

	/**
	 * Pages are built on demand from tid_list, and each page view is also its key object.
	 */
	private class XingCePagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			return sum;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * A page that throws while building, or has no view, is shown as an empty View, so the
		 * pager still gets one view per position.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = null;
			try {
				v = getType(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (v == null) {
				v = new View(Daily_Question_XingCe_Activity.this);
			}
			container.addView(v);
			return v;
		}
	}
	
	
	/**
	 * Returns the page of the first question, in body order, whose answer is empty, clamped to sum
	 * - 1. With sort ids 1 to 5 and answers for 1 and 2, it returns 2, the third page; if all are
	 * answered, it returns 0.
	 */
	private int getUnFinishedShouldShowNum() {
		int item = 0;
		if (my_question_list!=null) {
			for (int i = 0; i < my_question_list.size(); i++) {
				My_Bodys body = my_question_list.get(i);
				if (body!=null && body.getQuestion_list()!=null) {
					for (int j = 0; j < body.getQuestion_list().size(); j++) {
						My_QuestionInfo info = body.getQuestion_list().get(j);
						if (TextUtils.isEmpty(info.getUser_answer())) {
							item = Integer.parseInt(info.getSort_id())-1;
							if (item>=sum) {
								item = sum - 1;
							}
							return item;
						}
					}
				}
			}
		}
		return item;
	}

	/**
	 * Maps a page position to its proinfo through the question id; the result is null if the paper
	 * has no entry for that id.
	 */
	private XingCe_Question_Proinfo getCurrentProinfos(int position){
		String tid = tid_list.get(position).getTid();
		return question.getProinfos().get(tid);
	}
	
}
