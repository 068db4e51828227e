/*
 * Shows one interview question set as a swipeable pager, one page per question, with the answer
 * hidden until the user toggles it. A background task loads the paper named by the intent's
 * testpaper_id, either from the network (parsed with Gson and stored through DBManager) or from
 * the local database. It then flattens the question ids into tid_list, sets up the footer buttons
 * and attaches the adapter, in that order, because the page count is taken from tid_list. Each
 * page fills its text from the matching proinfo and its images from a local file cache,
 * downloading a missing image in a second task.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.sydw.model.DBManager;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.model.My_Question_Number;
import com.example.sydw.model.XingCe_Question;
import com.example.sydw.model.XingCe_Question_Body;
import com.example.sydw.model.XingCe_Question_Proinfo;
import com.example.sydw.utils.BitmapUtils;
import com.example.sydw.utils.HttpUtil;
import com.example.sydw.utils.Tools;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class Daily_Question_MianShi_Activity extends Activity {
	private MyOffcn_Date_Application app_data;
	private ViewPager viewPager;
	private TextView q_footer_num;
	private XingCe_Question question;
	private XingCe_Question_Proinfo proinfos;
	private LayoutInflater inflater;
	/**
	 * Number of questions and pages, set from tid_list.size() only after loading; it stays 0 until
	 * then.
	 */
	private int sum = 0;
	private int num = 0;
	private String testpaper_id;
	private String new_question_id = null;
	/**
	 * 存放所有题目的编号
	 */
	private ArrayList<My_Question_Number> tid_list = new ArrayList<My_Question_Number>();
	private Gson gson = new Gson();
	private MianShiPagerAdapter vpAdapter;
	private Toast toast;
	/**
	 * One flag per page index; Java's default false means every answer starts hidden. Pages are
	 * rebuilt by the adapter, so toggled state lives here rather than in the views.
	 */
	private boolean[] isAnswersVisible;
	/**
	 * Kept in the range 0 to sum-1 by onPageSelected and by the footer buttons.
	 */
	private int currentPosition;
	private ProgressDialog progressDialog;
	private DBManager sqlite;
	/**
	 * Keys are page indices as strings, set to true when that page's answer toggle is tapped.
	 */
	private HashMap<String, Boolean> isuse = new HashMap<String, Boolean>();
	private int position;
	private ImageView head_back;
	private TextView head_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_questions_mianshi_body);
		app_data = (MyOffcn_Date_Application) this.getApplicationContext();
		// A single Toast is reused, so a new message replaces the shown text instead of queuing
		// another toast.
		toast = Toast.makeText(Daily_Question_MianShi_Activity.this, "", Toast.LENGTH_SHORT);
		inflater = this.getLayoutInflater();
		viewPager = (ViewPager) this.findViewById(R.id.viewpager_mianshi);
		testpaper_id = getIntent().getStringExtra("testpaper_id");
		setView();

	}

	/**
	 * 得到 所有题目sum数和id,以及记录它们的list子项
	 */
	public void get_tid_list() {
		// list_id restarts for each body, while i counts bodies. For example, bodies with tids
		// [a,b] and [c] give (0,0,a), (0,1,b), (1,0,c), and this order is the page order.
		int list_id = 0;
		int i = 0;
		for (XingCe_Question_Body bodys : question.getBodys()) {
			list_id = 0;
			for (String tid : bodys.getTid()) {
				My_Question_Number q_num = new My_Question_Number();
				q_num.setBodys_id(i);
				q_num.setList_id(list_id);
				q_num.setTid(tid);
				tid_list.add(q_num);
				list_id++;
			}
			i++;
		}
	}

	private void setView() {
		head_back = (ImageView) findViewById(R.id.head_menu);
		head_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Daily_Question_MianShi_Activity.this.finish();
			}
		});
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("面 试");
		progressDialog = new ProgressDialog(Daily_Question_MianShi_Activity.this);
		progressDialog.setMessage("正在加载，请稍后...");
		progressDialog.show();
		sqlite = new DBManager(Daily_Question_MianShi_Activity.this);
		// Loading runs off the UI thread; the progress dialog is dismissed in the task's
		// onPostExecute.
		new Get_Question_DATA_Task().execute();

	}

	private void setView_Data() {
		// Must run after get_tid_list, since both sum and the size of the flag array come from the
		// filled list.
		sum = tid_list.size();
		isAnswersVisible = new boolean[sum];
		q_footer_num = (TextView) findViewById(R.id.q_footer_num);
		ImageView q_footer_up = (ImageView) findViewById(R.id.q_footer_up);
		q_footer_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				up_Question();
			}
		});
		ImageView q_footer_next = (ImageView) findViewById(R.id.q_footer_next);
		q_footer_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next_Question();
			}
		});
	}

	private boolean setImage(String path, ImageView iv) {
		boolean isSuccess = false;
		// Decodes the file scaled to the screen width minus 24dp. A false return means no bitmap
		// was decoded, for example when the file is not cached yet, and callers use it to start a
		// download.
		Bitmap bm = BitmapUtils.getBitmap(path,
				this.getWindowManager().getDefaultDisplay()
						.getWidth()
						- getResources().getDimensionPixelSize(
								R.dimen.size_24dp));
		if (bm != null) {
			iv.setImageBitmap(bm);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			isSuccess = true;
		}
		return isSuccess;
	}

	// 下一题
	private void next_Question() {
		// vpAdapter is null until loading succeeds, so the button does nothing before then.
		if (vpAdapter != null) {
			// Increments first, then undoes an overshoot. With sum=5 and position 4, it goes to 5,
			// is reset to 4 and the last-question toast shows.
			currentPosition++;
			if (currentPosition < sum) {
				viewPager.setCurrentItem(currentPosition);
			} else {
				currentPosition = sum - 1;
				toast.setText("已经是最后一题了.");
				toast.show();
			}
		}
	}

	// 上一题
	private void up_Question() {
		if (vpAdapter != null) {
			// Mirrors next_Question: with position 0 it goes to -1, is reset to 0 and the
			// first-question toast shows.
			currentPosition--;
			if (currentPosition >= 0) {
				viewPager.setCurrentItem(currentPosition);
			} else {
				currentPosition = 0;
				toast.setText("这是第一题.");
				toast.show();
			}
		}
	}

	class MianShiPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return sum;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its inflated view, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 得到一个条目对象
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view;
			// A fresh view is inflated for every page and removed in destroyItem, so nothing on it
			// survives except what is re-read from isAnswersVisible.
			view = inflater.inflate(R.layout.mianshi_item, null);
			final LinearLayout d_q_o_answers = (LinearLayout) view.findViewById(R.id.item_d_q_o_answers);
			d_q_o_answers.setTag(position);
			TextView d_q_o_question = (TextView) view.findViewById(R.id.item_d_q_o_question);
			ImageView d_q_o_question_img = (ImageView) view.findViewById(R.id.item_d_q_o_question_img);
			TextView d_q_o_answer = (TextView) view.findViewById(R.id.item_d_q_o_answer);
			ImageView d_q_o_answer_img = (ImageView) view.findViewById(R.id.item_d_q_o_answer_img);
			TextView d_q_o_select = (TextView) view.findViewById(R.id.item_d_q_o_select);
			// Applies the stored flag before wiring the toggle, so a recreated page keeps the
			// state it had.
			setAnswerVisibility(d_q_o_answers, position);
			d_q_o_select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isuse.put(position + "", true);
					isAnswersVisible[position] = !isAnswersVisible[position];
					setAnswerVisibility(d_q_o_answers, position);
				}
			});

			// Shadows the field of the same name. It is null when the question map has no entry
			// for this tid, which leads to the error toast.
			XingCe_Question_Proinfo proinfos = getCurrentProinfos(position);
			if (proinfos != null) {
				d_q_o_question.setText("    " + Html.fromHtml(proinfos.getTitle()));
				if (proinfos.getTitles() == null ||
						"".equals(proinfos.getTitles())) {
					d_q_o_question_img.setBackgroundDrawable(null);
				} else {
					// The cache path is the image directory plus changeUrl2Path(url) plus "img";
					// GetImgDATA_Task saves and reloads with the same formula, so both must stay
					// identical.
					boolean ret = setImage(app_data.getFile_image_path()
							+ Tools.changeUrl2Path(proinfos.getTitles()) + "img",
							d_q_o_question_img);
					if (!ret) {
						// On a cache miss the download task receives the URL and the ImageView and
						// sets the image when it finishes.
						new GetImgDATA_Task().execute(proinfos.getTitles(),
								d_q_o_question_img);
					}
				}
				d_q_o_answer.setText("    " + Html.fromHtml(proinfos.getContent()));
				if (proinfos.getAskpic() == null ||
						"".equals(proinfos.getAskpic())) {
					d_q_o_answer_img.setBackgroundDrawable(null);
				} else {
					boolean ret = setImage(app_data.getFile_image_path()
							+ Tools.changeUrl2Path(proinfos.getAskpic()) + "img",
							d_q_o_answer_img);
					if (!ret) {
						new GetImgDATA_Task().execute(proinfos.getAskpic(),
								d_q_o_answer_img);
					}
				}
			} else {
				toast.setText("试题错误!");
				toast.show();
			}
			container.addView(view);
			return view;
		}
	}

	private void setupViewPager() {
		vpAdapter = new MianShiPagerAdapter();
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				// Shows a 1-based count; page index 0 of 5 reads "1/5".
				q_footer_num.setText((position + 1) + "/" + sum);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private XingCe_Question_Proinfo getCurrentProinfos(int position) {
		// position indexes tid_list directly, so it must be below sum.
		String tid = tid_list.get(position).getTid();
		XingCe_Question_Proinfo proinfos = question.getProinfos().get(tid);
		return proinfos;
	}

	// 设置答案的可见状态
	private void setAnswerVisibility(LinearLayout d_q_o_answers, int position) {
		boolean isVisible = isAnswersVisible[position];
		if (isVisible) {
			d_q_o_answers.setVisibility(View.VISIBLE);
		} else {
			d_q_o_answers.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取图片
	 * 
	 */
	class GetImgDATA_Task extends AsyncTask<Object, Integer, String> {

		private ImageView iv;
		private String image_url;

		@Override
		protected String doInBackground(Object... params) {
			// Parameter order is fixed by these casts: the URL string first, then the target
			// ImageView.
			image_url = (String) params[0];
			iv = (ImageView) params[1];
			HttpEntity entity;
			try {
				// If an IOException occurs, nothing is saved; onPostExecute still runs setImage,
				// which finds no file and leaves the view unchanged.
				entity = HttpUtil.getEntity(image_url, null, 1);
				Bitmap bm = BitmapUtils.getBitmap(
						EntityUtils.toByteArray(entity), 1);
				// 保存到本地图片缓存
				BitmapUtils.save(bm,
						app_data.getFile_image_path()
								+ Tools.changeUrl2Path(image_url)
								+ "img");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return image_url;
		}

		@Override
		protected void onPostExecute(String result) {
			// Reads the image_url field set in doInBackground; it holds the same value as result.
			setImage(
					app_data.getFile_image_path()
							+ Tools.changeUrl2Path(image_url) + "img", iv);
		}

	}

	/**
	 * 加载试题数据
	 */
	class Get_Question_DATA_Task extends AsyncTask<String, Integer, String> {
		private String result;
		private String url;

		@Override
		protected String doInBackground(String... params) {
			try {
				// When isInfoByTestpaperid returns true, the paper is fetched over HTTP and added
				// to the database; otherwise it is read from the database.
				if (sqlite.isInfoByTestpaperid(testpaper_id)) {
					url = "http://quiz.example:7777/lianxi.php/mryl/DoAnswer/id/"
							+ testpaper_id;
					result = HTTP_Tool.getData(url);
					// If the fetch or parse throws first, question keeps its previous value, which
					// is null on first load, and onPostExecute reports failure.
					question = gson.fromJson(result, XingCe_Question.class);
					sqlite.addQuestion(question);
				} else {
					question = sqlite.getQuestion(testpaper_id,
							sqlite.getReadableDatabase());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// result is assigned only on the network path; onPostExecute checks the question field
			// instead of this value.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before checking the outcome, so the dialog closes on both success and
			// failure.
			progressDialog.dismiss();
			if (question != null) {
				try {
					get_tid_list();
					setView_Data();
					// 更新题号显示
					q_footer_num.setText("1/" + sum);
					setupViewPager();
				} catch (Exception e) {
					e.printStackTrace();
					toast.setText("获取数据失败1!");
					toast.show();
				}
			} else {
				toast.setText("获取数据失败2!");
				toast.show();
			}
		}
	}

}
