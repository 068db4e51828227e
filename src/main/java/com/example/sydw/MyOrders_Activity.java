/*
 * Lists the user's course orders, fetched for the course session id held by the application. All
 * loading decisions happen in onResume. It reloads when Consts.invalidate_myorder is set or the
 * session id differs from the one last loaded: it clears the list, switches between the list and
 * the login prompt, and starts GetOrders_Task when a session exists. The task appends each order
 * object to the list shared with the adapter. A row tap opens MyOrders_Info_Activity with the
 * order's id, total and date.
 */
package com.example.sydw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.utils.Consts;
import com.example.sydw.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's course orders. Logged out, it offers the login instead. It loads again on resume when
 * an order has changed (Consts.invalidate_myorder) or the user has changed.
 */
public class MyOrders_Activity extends Activity {
	private MyOffcn_Date_Application app_data;
	private ListView list;
	private View toLogon;
	private final ArrayList<JSONObject> orders = new ArrayList<JSONObject>();
	private ArrayAdapter<JSONObject> adapter;
	/**
	 * The session id the list was last loaded for, kept as String.valueOf so a null id is stored
	 * as "null". It is null until the first onResume, so the first resume always loads.
	 */
	private String loadedSid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_data = (MyOffcn_Date_Application) getApplicationContext();
		setContentView(R.layout.myorders);
		((TextView) findViewById(R.id.head_title)).setText("我的订单");
		findViewById(R.id.head_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.myorders_list);
		toLogon = findViewById(R.id.myorders_to_logon);
		toLogon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyOrders_Activity.this, Setting_User_logon_Activity.class));
			}
		});
		// Resource 0 is never inflated, because getView builds every row itself from
		// myorders_item.
		adapter = new ArrayAdapter<JSONObject>(this, 0, orders) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.myorders_item, parent, false);
				}
				// optString gives an empty string for a missing key, so a partial order still
				// binds.
				JSONObject order = getItem(position);
				((TextView) convertView.findViewById(R.id.myorder_item_dingdanhao)).setText("订单号 : " + order.optString("order_product_id"));
				((TextView) convertView.findViewById(R.id.myorders_item_classes)).setText(order.optString("name"));
				((TextView) convertView.findViewById(R.id.myorder_item_total)).setText("金额 : " + order.optString("total"));
				((TextView) convertView.findViewById(R.id.myorder_item_time)).setText(order.optString("date_added"));
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject order = orders.get(position);
				Intent intent = new Intent(MyOrders_Activity.this, MyOrders_Info_Activity.class);
				intent.putExtra("ordersid", order.optString("order_product_id"));
				intent.putExtra("money", order.optString("total"));
				intent.putExtra("orderTime", order.optString("date_added"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		String sid = app_data.getCoursea_classes_sessionid();
		// String.valueOf lets a null id compare. For example, after login the id changes from null
		// to a value, "null" differs from that value, and the list reloads.
		if (Consts.invalidate_myorder || !String.valueOf(sid).equals(loadedSid)) {
			// Cleared before loading, so the next resume reloads only after a new change.
			Consts.invalidate_myorder = false;
			loadedSid = String.valueOf(sid);
			// Emptied and redrawn first, so a previous user's rows never show while the new load
			// runs or after logout.
			orders.clear();
			adapter.notifyDataSetChanged();
			boolean loggedIn = !Tools.isNull(sid);
			toLogon.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
			list.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
			if (loggedIn) {
				new GetOrders_Task().execute(sid);
			}
		}
	}

	class GetOrders_Task extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HTTP_Tool.getData("http://m.courses.example/api.php?route=app/account/OrderList&sid=" + params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jo = new JSONObject(result);
				// Only a true "t" counts; false, a missing key or unparsable text all fall through
				// to the network message below.
				if (jo.getBoolean("t")) {
					JSONArray ja = jo.getJSONArray("list");
					for (int i = 0; i < ja.length(); i++) {
						orders.add(ja.getJSONObject(i));
					}
					adapter.notifyDataSetChanged();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Tools.showInfo(MyOrders_Activity.this, "网络连接失败，请检查一下网络设置！");
		}
	}
}
