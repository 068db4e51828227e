/*
 * Shows the details of one order and lets an unpaid order be paid. onCreate reads the order id and
 * order time from the launching intent, sets up the header, and starts a background task that asks
 * the server for that order using the session id held by the application object. When the JSON
 * reply's "t" flag is true, setView_Myorder_Infos inflates the detail layout, fills in the user
 * fields, the payment status and the class rows, and adds it to the scroll view. For an unpaid
 * order, the pay image opens a web checkout screen. A separate SDK path builds a signed
 * PayRequest, and onNewIntent takes a payment result, sets shared flags in Consts and closes the
 * screen.
 */
package com.example.sydw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.sydw.model.HTTP_Tool;
import com.example.sydw.utils.Consts;
import com.example.sydw.utils.Tools;
import com.offcn.rsa.RSATool;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.ui.PayService;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyOrders_Info_Activity extends Activity{
	/**
	 * Order id from the "ordersid" extra; both the detail request URL and the checkout URL embed
	 * it.
	 */
	private String ordersid;
	private String money;
	private LinearLayout head = null;                  //----------头部
	private LinearLayout myorder_info = null;             //---------布局文件引入
	private ImageView back = null;                    //----------返回
	private TextView title = null;                       //----------标题
	private TextView myorderid_text ;                     //-----------订单ID文本
	private ScrollView sv = null;
	/**
	 * Stays null until an unpaid order is rendered; getPayRequest passes this view into
	 * PayRequest.
	 */
	private ImageView myorders_infos_zhifutype_img;         //--------------点击支付
	private MyOffcn_Date_Application app_data;
	/**
	 * Taken from the intent rather than the server reply, so it is shown exactly as the caller
	 * passed it.
	 */
	private String orderTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view setup so the RSA key is loaded before getPayRequest can sign
		// anything.
		initData();
		app_data = (MyOffcn_Date_Application)getApplicationContext();              //-------全局变量
		// The launching intent must carry extras with ordersid, money and orderTime, because the
		// calls below read them directly.
		Bundle extras = getIntent().getExtras();
		ordersid = extras.getString("ordersid");
		money = extras.getString("money");
		orderTime = extras.getString("orderTime");             //-------获取下单时间
		setContentView(R.layout.myorders_info);
		head = (LinearLayout) findViewById(R.id.setting_user_head);      //-----设置返回
		back = (ImageView) head.findViewById(R.id.head_menu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("订单详情");       
		myorderid_text = (TextView) findViewById(R.id.myorders_yi_text);
		myorderid_text.setText("订单号 : "+ ordersid);        //---------订单ID
		sv = (ScrollView)findViewById(R.id.myorders_ScrollView);
		// Started only after sv is found, because onPostExecute ends by adding the detail view to
		// sv.
		new GetDATA_MyOrders_Infos_Task().execute();
	}
	class GetDATA_MyOrders_Infos_Task extends AsyncTask<String,Integer,String>{
		/**
		 * Starts false, so a reply that cannot be parsed leaves the screen with just the header
		 * and order number.
		 */
		private Boolean t = false;
		private String result;
		private String url;

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the query carries the order id and the session id stored
			// on the application object.
			url = "http://m.courses.example/api.php?route=app/account/OrderInfo&order_product_id=" + ordersid +"&sid=" + app_data.getCoursea_classes_sessionid(); 
			result = HTTP_Tool.getData(url);                    //-------得到一条订单的详情 
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result!=null && !result.equals("")){
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject person = null;
				try {
					// A reply that is not a JSON object fails the cast, the broad catch absorbs
					// it, and t stays false.
					person = (JSONObject) jsonParser.nextValue();
					t = person.getBoolean("t");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When t is true, person is non-null, because getBoolean must have succeeded on
				// it.
				if(t){
					setView_Myorder_Infos(person);
				}
			}
		}
	}
	
	public void setView_Myorder_Infos(JSONObject person){              //-----加载一条订单的详情
		try {
			// A missing "info" or "zhbcs" key throws here, so no partial layout is ever added to
			// sv.
			JSONObject myorders_infos = person.getJSONObject("info");
			JSONArray zh_list = myorders_infos.getJSONArray("zhbcs");
			myorder_info = (LinearLayout) getLayoutInflater().inflate(R.layout.myorders_info_item, null);
			LinearLayout myorders_info_userinfo_info = (LinearLayout) myorder_info.findViewById(R.id.myorders_info_userinfo_info);
			// Each row inflates its own TextView from myorders_item_text, since one view can have
			// only one parent.
			TextView user_name = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
			user_name.setText("学员姓名 : " + myorders_infos.getString("username"));    
			myorders_info_userinfo_info.addView(user_name); 
			TextView user_id = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);	
			user_id.setText("身份证号 : " + myorders_infos.getString("ic"));
			myorders_info_userinfo_info.addView(user_id);
			TextView user_phone = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
			user_phone.setText("手  机  号 : " + myorders_infos.getString("tel"));
			myorders_info_userinfo_info.addView(user_phone);
			TextView tvOrderTime = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text,null);
			tvOrderTime.setText("下单时间 : "+ orderTime);
			myorders_info_userinfo_info.addView(tvOrderTime);
			TextView user_total = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
			user_total.setText("金        额 : " + myorders_infos.getString("total"));
			myorders_info_userinfo_info.addView(user_total);
			//------------------------得到支付类型(1 未支付, 其他 已经支付）-------------------------------------------------------
			String type_s        =     myorders_infos.getString("order_product_status");    
			LinearLayout myorders_info_zhifutype = (LinearLayout) myorder_info.findViewById(R.id.myorders_info_zhifutype);
			LinearLayout zhifu = (LinearLayout) getLayoutInflater().inflate(R.layout.myorders_infos_zhifutype, null);
			TextView myorders_infos_zhifutype_text = (TextView) zhifu.findViewById(R.id.myorders_infos_zhifutype_text);
			// An empty status adds no status row. "1" shows unpaid with a pay button, and any
			// other value, such as "2", shows paid.
			if(type_s == null || type_s.equals("")){
			}else{
				if(type_s.equals("1")){
					myorders_infos_zhifutype_text.setText("未支付");
				    // Kept in a field so getPayRequest can hand the same view to the payment
				    // request.
				    myorders_infos_zhifutype_img = (ImageView) zhifu.findViewById(R.id.myorders_infos_zhifutype_img);
				    myorders_infos_zhifutype_img.setVisibility(View.VISIBLE);
					//---------------支付--------------     
					myorders_infos_zhifutype_img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							zhifubaoPay();
						}
					});
					myorders_info_zhifutype.addView(zhifu);
				}else{                 //-------------------已经支付类型
					myorders_infos_zhifutype_text.setText("已支付");
					myorders_info_zhifutype.addView(zhifu);
				}
			}
			//--------------------根据后台判断出来的类型，是否有班级，如果有班级，则对班级进行初始化-----------------------------
			LinearLayout myorders_info_bbxkinfo = (LinearLayout) myorder_info.findViewById(R.id.myorders_info_bbxkinfo);
			// With a non-empty zhbcs, one name row is added per class plus a count, so 3 entries
			// show "(共 3个班)". Otherwise a single class name is shown, followed by the start-time
			// and address rows when present.
			if(zh_list != null && zh_list.length()!=0){
				TextView bbxktext = (TextView) myorder_info.findViewById(R.id.myorders_info_bbxktext_sum);
				bbxktext.setText("(共 "+ zh_list.length() + "个班)");
				for(int j = 0;j < zh_list.length();j++ ){
					JSONObject jsonObj_zh = (JSONObject)zh_list.opt(j);
					TextView tv_item = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
					tv_item.setText("班级名称 : "+jsonObj_zh.getString("name"));
					myorders_info_bbxkinfo.addView(tv_item);
				}
			}else{
				TextView banji_tv = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
				banji_tv.setText("班级名称 : "+myorders_infos.getString("name"));
				myorders_info_bbxkinfo.addView(banji_tv);
				// The start-time row, and the address row below, are added only when Tools.isNull
				// rejects the value.
				if(Tools.isNull(myorders_infos.getString("class_state"))){
				}else{
					TextView time_tv = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
					time_tv.setText("开课时间 : "+myorders_infos.getString("class_state"));
					myorders_info_bbxkinfo.addView(time_tv);
				}
				if(Tools.isNull(myorders_infos.getString("product_adde"))){
				}else{
					TextView address_tv = (TextView) getLayoutInflater().inflate(R.layout.myorders_item_text, null);
					address_tv.setText("上课地点 : "+myorders_infos.getString("product_adde"));
					myorders_info_bbxkinfo.addView(address_tv);
				}
			}
			// Added last, so a JSONException thrown anywhere above leaves the scroll view empty.
			sv.addView(myorder_info);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	protected void onStart() {
        super.onStart();
        // Closes this screen when the application reports the program is exiting, so it is not
        // shown again after exit.
        if(MyOffcn_Date_Application.isProgramExit()){
        	this.finish();
        }
    }
	//---------------------------百度统计----------------------------
	protected void onResume() {
		super.onResume();
		// Pairs with StatService.onPause below so the statistics library can time each visit to
		// this screen.
		StatService.onResume(this);
	};
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	};
	//---------------------------百度统计----------------------------
	
	
	//-----------------------------------------------------------------------------------------------------------------快钱支付----------------------------------------------------
	
	
	protected void onNewIntent(Intent intent) {
		
		// Acts only when both extras are non-empty; any other intent passes straight to super.
		String orderId =  intent.getStringExtra("orderId");   // 获取订单号，商户可以使用该单号查询订单
		String payResult = intent.getStringExtra("payResult");  // 支付结果
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
			// A non-numeric payResult throws NumberFormatException here.
			int result = Integer.parseInt(payResult);
			String msg = "";
			// 0 means cancelled and 2 means failed. 1 means success and also sets
			// Consts.isClassStoreOrderPaid. Any other code shows an empty toast.
			switch (result) {
			case 0:      
				msg = "交易取消";
				break;
			case 1: 
				msg = "支付成功";
				Consts.isClassStoreOrderPaid=true;
				break;
			case 2: 
				msg = "支付失败";
				break;
			default:
				break;
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// These flags are set whatever the outcome, so other screens can read them after this
			// activity finishes.
			Consts.to_which_activity=3;
			Consts.invalidate_myorder=true;
			finish();
		}
		super.onNewIntent(intent);
	}
	private void initData() {
		InputStream ins;
		try {
			// On IOException the error is only printed and RSATool.init is never reached by this
			// call.
			ins = getAssets().open("81231008299024390.pem");
			RSATool.init(ins);
			ins.close();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	/**
	 * Hands the request to PayService only when validation produced one; a failed check shows a
	 * dialog instead.
	 */
	private void kuaiqianPay(String order_no,String mAmtMoney) {
		PayRequest request = getPayRequest(order_no,mAmtMoney);
		if (request != null) {
			PayService.pay(request);
		}
	}
	private PayRequest getPayRequest(String order_no,String mAmtMoney) {
		PayRequest payRequest = null;
		// checkInputInfo returns -1 when both inputs are present, otherwise the string resource id
		// of the first problem.
		int msgStrId = checkInputInfo(order_no,mAmtMoney);
		if (msgStrId != -1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.error_info_title)
					.setMessage(msgStrId)
					.setNegativeButton(R.string.sure,
							null).show();
		} else {
			// A 14-digit local timestamp for the merchant order time.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String date = sdf.format(new Date());//当前时间
			
			//构造订单
			OrderInfo order = new OrderInfo();
			order.setOrderId(order_no);                                                                   //订单编号
			order.setAmt(100+"");                                                                         //订单金额
			order.setMerchantName(getResources().getString(R.string.offcn_dingdan_detail_weilai));       //商户名称
			order.setProductName(getResources().getString(R.string.offcn_product_name_weilai));          //商品名称
			order.setUnitPrice("1");                                                                      //商品单价
			order.setTotal("1");                                                                          //商品个数
			order.setMerchantOrderTime(date);
			String partnerUserId = MyOffcn_Date_Application.getInstance().getUser_email();              //商户方的用户id
			//计算签名
			String orderSign = RSATool.sign(PayService.generateOrderSignSrc(order));
			order.setOrderSign(orderSign);
			String callbackPackageName = "com.offcn.android.offcn";
			String callbackClassName = "com.offcn.android.offcn.MyOrders_Info_Activity"; 
			// A second signature covers the merchant id, terminal id and partner user id for the
			// card query.
			String querySign = RSATool.sign(PayService.generateCardQuerySignSrc(
					"YOUR_MERCHANT_ID", "YOUR_TERMINAL_ID", partnerUserId));     //签名
			order.setQuerySign(querySign);
			payRequest = new PayRequest(this,BookStore_Begin_Pay_Activity.class,
					myorders_infos_zhifutype_img, callbackPackageName, 
					callbackClassName, "YOUR_MERCHANT_ID", "YOUR_TERMINAL_ID",
					partnerUserId, null, null,null, 
					"https://mobile.99bill.com:443/payment", order);                
		}
		return payRequest;
	}

	/**
	 * The order number is checked before the amount, so when both are empty only order_num_null is
	 * returned.
	 */
	private int checkInputInfo(String order_no,String mAmtMoney) {

		int msgStrId = -1;
		if (TextUtils.isEmpty(order_no)) {
			msgStrId = R.string.order_num_null;
		} else if (TextUtils.isEmpty(mAmtMoney)) {
			msgStrId = R.string.order_amt_null;
		}
		return msgStrId;
	}
	/**
	 * 点击按钮跳转至支付界面
	 */
	private void zhifubaoPay() {
		// Opens the checkout page in Coursea_Classes_Check_Activity for this order id, with t=1
		// added to the query.
		Intent intent = new Intent(this, Coursea_Classes_Check_Activity.class);
		intent.putExtra("url","http://m.courses.example/checkout/paying/getPaying?order_id="+ ordersid
				+ "&t=1");
		MyOrders_Info_Activity.this.startActivity(intent);
	}

}
