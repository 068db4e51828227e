/*
 * Shows one book fetched from the URL in the "href" extra. onCreate starts GetBook_Task, which
 * downloads the text off the main thread. Back on the main thread, it parses the text as a JSON
 * object and fills the name, price and description views.
 */
package com.example.sydw;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.utils.Tools;

import org.json.JSONObject;

/**
 * One book from the address in "href": name, price and description.
 */
public class BookStore_Information_Activity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_information);
		((TextView) findViewById(R.id.head_title)).setText("图书详情");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new GetBook_Task().execute(getIntent().getStringExtra("href"));
	}

	class GetBook_Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HTTP_Tool.getData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// A reply that isn't JSON or lacks a key lands in the catch and shows the network
			// message; any fields set before the failing key stay filled.
			try {
				JSONObject book = new JSONObject(result);
				((TextView) findViewById(R.id.tv_bs_info_name)).setText(book.getString("name"));
				((TextView) findViewById(R.id.tv_bs_info_shangchengjia_price)).setText("￥" + book.getString("price"));
				((TextView) findViewById(R.id.tv_bs_info_detail_content)).setText(book.getString("description"));
			} catch (Exception e) {
				e.printStackTrace();
				Tools.showInfo(BookStore_Information_Activity.this, "网络连接失败，请检查一下网络设置！");
			}
		}
	}
}
