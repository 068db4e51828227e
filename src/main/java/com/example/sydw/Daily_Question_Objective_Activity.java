/*
 * Shows one daily-practice paper of objective questions, one question per swipeable page, with a
 * separate panel for the shared reading material. onCreate reads testpaper_id from the launching
 * Intent, and Get_Question_DATA_Task loads the paper in the background, either downloading it and
 * storing it through DBManager or reading it back from DBManager. The task's onPostExecute must
 * run its steps in a fixed order, because each step relies on the one before it. Pictures are read
 * from a local cache file first; if that fails, GetImgDATA_Task downloads the picture, saves it
 * under the same path and then shows it.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sydw.model.DBManager;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.My_Question_Number;
import com.example.sydw.model.XingCe_Question;
import com.example.sydw.model.XingCe_Question_Baseinfo;
import com.example.sydw.model.XingCe_Question_Body;
import com.example.sydw.model.XingCe_Question_Proinfo;
import com.example.sydw.utils.BitmapUtils;
import com.example.sydw.utils.HttpUtil;
import com.example.sydw.utils.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 针对每日一练的客观题的Activity
 */
public class Daily_Question_Objective_Activity extends Activity {

	/**
	 * Application object; here it supplies the root directory of the local image cache.
	 */
	private MyOffcn_Date_Application app_data;
	
	private ViewPager vpContent;
	/**
	 * Set once from tid_list.size() after loading, so the adapter page count, the footer text and
	 * the size of isAnswersVisible all agree.
	 */
	private int sum = 0;// 试题的总数
	/**
	 * Zero-based index of the visible page, kept in step with the pager both by the footer buttons
	 * and by onPageSelected, and held within 0..sum-1.
	 */
	private int num = 0;// 当前显示的试题
	private ProgressDialog progressDialog;

	private LinearLayout llQuetion, llCaiLiao;

	private ImageView head_back, head_tmjx_img, head_gdcl_img, d_q_o_baseinfo_img; 
	private RelativeLayout head_tmjx, head_gdcl;
	private TextView q_footer_num, d_q_o_baseinfo;
	private LinearLayout d_q_o_base, d_q_o_ques, d_q_o_answers;
			
	/**
	 * One answer-visibility flag per page, indexed by pager position; the adapter reads it
	 * whenever it rebuilds a page, so a shown answer stays shown after the page is destroyed and
	 * recreated.
	 */
	private boolean[] isAnswersVisible;

	private LayoutInflater inflater;
	private MianShiPagerAdapter adapter;
	/**
	 * 试卷ID
	 */
	private String testpaper_id;
	/**
	 * 试题
	 */
	private XingCe_Question question;
	/**
	 * 数据库封装类
	 */
	private DBManager sqlite;
	/**
	 * tid的系Entity
	 */
	private ArrayList<My_Question_Number> tid_list = new ArrayList<My_Question_Number>();
	/**
	 * 选中标记
	 */
	private HashMap<String, Boolean> isuse = new HashMap<String, Boolean>();
	/**
	 * Entity转String或String转Entity
	 */
	private Gson gson = new Gson();
	private String new_question_id = null;
	/**
	 * 问题Entity
	 */
	private XingCe_Question_Proinfo proinfos;
	
	/**
	 * A single reused Toast, so a new message replaces the text on screen instead of queueing
	 * another popup.
	 */
	private Toast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_data = ((MyOffcn_Date_Application) getApplicationContext());
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		setContentView(R.layout.daily_questions_objective_body);
		
		llQuetion = (LinearLayout) findViewById(R.id.ll_question);
		llCaiLiao = (LinearLayout) findViewById(R.id.ll_cailiao);
		inflater = getLayoutInflater();
		vpContent = (ViewPager) findViewById(R.id.daily_exams_testpaper_questions_body);
		Intent intent = getIntent();
		// The same id keys both the database lookup and the download request.
		testpaper_id = intent.getStringExtra("testpaper_id");
		setView();
	}
	
	/**
	 * 获取要显示的试题tid
	 */
	public void get_tid_list() {

		// Flattens the questions into one list in page order, e.g. bodies [{a,b},{c}] give
		// (0,0,a), (0,1,b), (1,0,c), so page 2 maps to tid c.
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
	 * 获取试题
	 */
	private void setView() {
		head_back = (ImageView) findViewById(R.id.head_back);
		head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载，请稍后...");
		// The dialog stays up until onPostExecute dismisses it, whether loading succeeds or fails.
		progressDialog.show();
		sqlite = new DBManager(this);
		new Get_Question_DATA_Task().execute();
	}

	/**
	 * 获取题目
	 */
	class Get_Question_DATA_Task extends AsyncTask<String, Integer, String> {

		private String url, result;

		protected String doInBackground(String... params) {
			try {
				// When this check returns true the paper is fetched and parsed, then written
				// locally; otherwise it is rebuilt from the local database.
				if (sqlite.isInfoByTestpaperid(testpaper_id)) {
					url = "http://exam.example:7777/lianxi.php/mryl/DoAnswer/id/" + testpaper_id;
					result = HTTP_Tool.getData(url);
					question = gson.fromJson(result,XingCe_Question.class);
					sqlite.addQuestion(question);
				} else {
					question = sqlite.getQuestion(testpaper_id, sqlite.getReadableDatabase());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On the local path result stays null, so onPostExecute tests question rather than
			// this value.
			return result;
		}

		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			if (question != null) {
				try {
					// The order matters: sum comes from tid_list, q_footer_num is looked up in
					// setView_Data before its text is set, and the adapter needs sum and
					// isAnswersVisible.
					get_tid_list();
					setView_Data();
					q_footer_num.setText("1/" + sum);
					setupViewPager();
					setCaiLiaoText();
				} catch (Exception e) {
					e.printStackTrace();
					toast.setText("获取数据失败!");
					toast.show();
				}
			} else {
				toast.setText("获取数据失败!");
				toast.show();
			}
		}
	}
	
	/**
	 * 显示数据
	 */
	private void setView_Data() {
		// Zero questions give an empty pager with footer "1/0".
		sum = tid_list.size();
		isAnswersVisible = new boolean[sum];
		q_footer_num = (TextView) findViewById(R.id.q_footer_num);
		ImageView q_footer_up = (ImageView) findViewById(R.id.q_footer_up);// 向上按钮
		q_footer_up.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				up_Question();
			}
		});
		ImageView q_footer_next = (ImageView) findViewById(R.id.q_footer_next);// 向下按钮
		q_footer_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				next_Question();
			}
		});
		head_tmjx_img = (ImageView) findViewById(R.id.head_tmjx_img);
		head_gdcl_img = (ImageView) findViewById(R.id.head_gdcl_img);
		d_q_o_base = (LinearLayout) findViewById(R.id.d_q_o_base);
		d_q_o_baseinfo = (TextView) findViewById(R.id.d_q_o_baseinfo);
		d_q_o_baseinfo_img = (ImageView) findViewById(R.id.d_q_o_baseinfo_img);
				
		head_tmjx = (RelativeLayout) findViewById(R.id.head_tmjx);
		head_tmjx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llCaiLiao.setVisibility(View.GONE);
				llQuetion.setVisibility(View.VISIBLE);
				head_tmjx_img.setVisibility(View.VISIBLE);
				head_gdcl_img.setVisibility(View.GONE);
			}
		});
	
		head_gdcl = (RelativeLayout) findViewById(R.id.head_gdcl);
		head_gdcl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				llQuetion.setVisibility(View.GONE);
				llCaiLiao.setVisibility(View.VISIBLE);
				head_tmjx_img.setVisibility(View.GONE);
				head_gdcl_img.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 下一题
	 */
	private void next_Question() {
		// Before loading finishes there are no pages, so the buttons do nothing.
		if(adapter==null)
			return;
		// E.g. sum 3 and num 2: num becomes 3, fails the check, is put back to 2 and the
		// last-question message is shown.
		num+=1;
		if (num < sum) {
			vpContent.setCurrentItem(num);
		} else {
			num=sum-1;
			toast.setText("已经是最后一题了.");
			toast.show();
		}
	}

	/**
	 * 上一题
	 */
	private void up_Question() {
		if(adapter==null)
			return;
		num-=1;
		// Going below zero resets num to 0 and shows the first-question message.
		if (num >= 0) {
			vpContent.setCurrentItem(num);
		} else {
			num=0;
			toast.setText("这是第一题.");
			toast.show();
		}
	}

	/**
	 * 异步获取图片
	 */
	class GetImgDATA_Task extends AsyncTask<Object, Integer, String> {

		private String image_url;
		private ImageView iv;

		@Override
		protected String doInBackground(Object... params) {
			image_url = (String) params[0];
			iv = (ImageView) params[1];
			try {
				// On an IOException nothing is saved, so setImage in onPostExecute finds no file
				// and leaves the view unchanged.
				HttpEntity entity = HttpUtil.getEntity(image_url, null, 1);
				byte[] b = EntityUtils.toByteArray(entity);
				Bitmap bm = BitmapUtils.getBitmap(b, 1);
				BitmapUtils.save(
						bm,
						app_data.getFile_image_path()
								+ Tools.changeUrl2Path(image_url) + "img");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image_url;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// The path is built the same way as the save path above, so the download is read back
			// from the file just written.
			setImage(app_data.getFile_image_path()+ Tools.changeUrl2Path(image_url) + "img",iv);
		}
	}
	
	/**
	 * 显示图片
	 * @param path		图片路径
	 * @param iv		显示图片的ImageView
	 */
	private boolean setImage(String path, ImageView iv){
		boolean isHave = true;
		
		// Every picture is scaled against the measured width of the material image view, not the
		// view it is shown in.
		Bitmap bm = BitmapUtils.getBitmap(path, d_q_o_baseinfo_img.getMeasuredWidth());
		if (bm != null) {
			iv.setImageBitmap(bm);
			// 为图片添加单击事件
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {
			isHave = false;
		}
		
		return isHave;
	}

	/**
	 * Builds one page per tid_list entry on demand; the page is its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class MianShiPagerAdapter extends PagerAdapter {

		public int getCount() {
			return sum;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			// A fresh layout per page; destroyItem removes it from the pager again.
			View view = inflater.inflate(R.layout.mianshi_item, null);
			final LinearLayout d_q_o_answers = (LinearLayout) view
					.findViewById(R.id.item_d_q_o_answers);
			d_q_o_answers.setTag(position);
			TextView d_q_o_question = (TextView) view
					.findViewById(R.id.item_d_q_o_question);
			ImageView d_q_o_question_img = (ImageView) view
					.findViewById(R.id.item_d_q_o_question_img);
			TextView d_q_o_answer = (TextView) view
					.findViewById(R.id.item_d_q_o_answer);
			ImageView d_q_o_answer_img = (ImageView) view
					.findViewById(R.id.item_d_q_o_answer_img);
			TextView d_q_o_select = (TextView) view
					.findViewById(R.id.item_d_q_o_select);
			// Applies the stored flag so a rebuilt page keeps its earlier answer state.
			setAnswerVisibility(d_q_o_answers, position);

			d_q_o_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isuse.put(position+"", true);
					
					// Flips only this page's flag and then re-applies it to this page's answer
					// block.
					isAnswersVisible[position] = !isAnswersVisible[position];
					setAnswerVisibility(d_q_o_answers, position);
				}
			});

			XingCe_Question_Proinfo proinfos = getCurrentProinfos(position);

			if (proinfos != null) {
				d_q_o_question.setText("    "
						+ Html.fromHtml(proinfos.getTitle()));

				if (proinfos.getTitles() != null
						&& !"".equals(proinfos.getTitles())) {
					// Cached file first; only when no bitmap can be decoded is a download started,
					// which fills the same view later.
					if(!setImage(app_data.getFile_image_path()
													+ Tools.changeUrl2Path(proinfos.getTitles())
													+ "img", d_q_o_question_img)) {
						new GetImgDATA_Task().execute(proinfos.getTitles(), d_q_o_question_img);
					}
				} else {
					// No picture address, so any background is cleared.
					d_q_o_question_img.setBackgroundDrawable(null);
				}
				d_q_o_answer
						.setText("    " + Html.fromHtml(proinfos.getContent()));
				if (proinfos.getAskpic() != null
						&& !"".equals(proinfos.getAskpic())) {
					if(!setImage(app_data.getFile_image_path()
							+ Tools.changeUrl2Path(proinfos.getAskpic()) + "img", d_q_o_answer_img)) {
						new GetImgDATA_Task().execute(proinfos.getAskpic(),d_q_o_answer_img);
					}
				} else {
					d_q_o_answer_img.setBackgroundDrawable(null);
				}
			} else {
				// The page is still added, with empty fields, so the pager count stays equal to
				// sum.
				toast.setText("试题错误!");
				toast.show();
			}
			container.addView(view);
			return view;
		}

	}

	/**
	 * Shows the paper's shared material. Only the first key of the map is used, and HashMap order
	 * is not defined, so with several entries which one appears is not fixed.
	 */
	public void setCaiLiaoText() {
		HashMap<String, XingCe_Question_Baseinfo> infoMap = question
				.getBaseinfo();
		if (infoMap != null) {
			Iterator<String> iterator = infoMap.keySet().iterator();
			if (iterator.hasNext()) {
				Object key = iterator.next();
				XingCe_Question_Baseinfo info = infoMap.get(key);
				if (info != null) {
					d_q_o_baseinfo.setText("    "
							+ Html.fromHtml(info.getContent()));
					String titles = info.getTitles();
					if (!Tools.isNull(titles)) {
						if(!setImage(app_data.getFile_image_path()
								+ Tools.changeUrl2Path(titles) + "img", d_q_o_baseinfo_img)){
							new GetImgDATA_Task().execute(titles, d_q_o_baseinfo_img);
						}
						
					} else {
						d_q_o_baseinfo_img.setBackgroundDrawable(null);
					}
				}
			}
		}
	}

	private void setupViewPager() {
		adapter = new MianShiPagerAdapter();
		vpContent.setAdapter(adapter);
		vpContent.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Swipes update num too, so the footer buttons continue from the page the user
				// swiped to.
				num=position;
				q_footer_num.setText((position+1)+"/"+sum);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 获取当前试题的Entity
	 * 
	 * @param currentNum
	 *            当前试题的序号
	 * @return 当前试题的Entity
	 */
	private XingCe_Question_Proinfo getCurrentProinfos(int currentNum) {
		// Page position maps to a tid through tid_list, then to the question entity keyed by that
		// tid; a missing key gives null, which the adapter handles.
		String tid = tid_list.get(currentNum).getTid();
		XingCe_Question_Proinfo proinfos = question.getProinfos().get(tid);
		return proinfos;
	}

	private void setAnswerVisibility(LinearLayout d_q_o_answers, int position) {
		// GONE rather than INVISIBLE, so a hidden answer takes no space in the layout.
		boolean isVisible = isAnswersVisible[position];
		if (isVisible) {
			d_q_o_answers.setVisibility(View.VISIBLE);
		} else {
			d_q_o_answers.setVisibility(View.GONE);
		}
	}
}
