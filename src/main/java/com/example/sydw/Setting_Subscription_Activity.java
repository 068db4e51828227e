/*
 * Lets the user edit the subscribed category ids kept in the application object. Chosen categories
 * appear as tiles in a MyViewGroup grid at the top, the rest as rows in a ListView below. Tapping
 * a row moves its id into my_dingyue and adds a tile; tapping a tile removes it and returns the
 * category to the list. my_dingyue is the list object taken from app_data, and onPause stores it
 * back and writes it as JSON. The grid height is recalculated after each add or remove.
 */
package com.example.sydw;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.sydw.adapter.MyViewGroup;
import com.example.sydw.entity.Subscription_Item_Info;
import com.example.sydw.model.File_Tool;
import com.example.sydw.model.Get_Subscription_List;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Setting_Subscription_Activity extends Activity {
	
	private MyOffcn_Date_Application app_data;
	private Toast toast;
	/**
	 * Categories not yet subscribed. The adapter is given this same list, so edits here followed
	 * by notifyDataSetChanged update the rows.
	 */
	private ArrayList<Subscription_Item_Info> gongwuyuan_list = null ;
	private MyViewGroup FixedGridLayout = null;
	private LinearLayout head = null ;
	private LinearLayout subscription_no = null;
	@SuppressWarnings("unused")
	private LinearLayout subscription_no_item = null ;
	@SuppressWarnings("unused")
	private LinearLayout s_yes_item ;
	/**
	 * Maps an id string to its tile, so a tile click can find the view to take out of the grid.
	 */
	private HashMap<String, LinearLayout> subscription_yes_item = null ;
	private HashMap<String, LinearLayout> subscription_no_item_hm = null ;
	private ImageView gongwuyuan = null ;
	@SuppressWarnings("unused")
	private ImageView qita = null ;
	private ImageView back = null ;
	/**
	 * Subscribed ids, taken from app_data in onCreate and edited in place.
	 */
	private ArrayList<Integer> my_dingyue = null ;
	private TextView item_yes_text;
	private TextView title = null ;
	private TextView item_textview = null ;
	private Get_Subscription_List subscription_list = null ;
	private File_Tool file = null;
	private Gson gson = null;
	private ScrollView myDindyueScrollView;
	
	private LinearLayout.LayoutParams showDingyueItemParams;
	/**
	 * 列表
	 */
	private ListView lvGongwuyuan;
	private ItemInfoAdapter gongwuyuanAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app_data = (MyOffcn_Date_Application) getApplicationContext() ;	
		
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		subscription_list = new Get_Subscription_List();
		gongwuyuan_list = new ArrayList<Subscription_Item_Info>() ;
		my_dingyue = app_data.getMy_dingyue_list() ;
		setContentView(R.layout.setting_fixedgridlayou) ;
		//最外层滚动抚动框
		myDindyueScrollView = (ScrollView) findViewById(R.id.setting_subscription_is);
		head	=	(LinearLayout) findViewById(R.id.s_f_head);
		back	=	(ImageView) head.findViewById(R.id.head_menu);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) head.findViewById(R.id.head_title);
		title.setText("订阅");
		subscription_no = (LinearLayout)findViewById(R.id.setting_subscription_no);
		for (Subscription_Item_Info iterable_element : subscription_list.get_S_List()) {
			// Offers every category not already subscribed, except id "1", which never appears
			// here. Every id must parse as an integer, or parseInt throws.
			if (!my_dingyue.contains(Integer.parseInt(iterable_element.getId()))&&!iterable_element.getId().equals("1") ) {
				gongwuyuan_list.add(iterable_element);
			}
		}
		
		//获取屏幕大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidthDip = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// Fits two tiles per row: the screen width minus a 10dp margin on each side, halved. For
		// example, 1080 px wide with 10dp = 30 px gives (1080-60)/2 = 510 px per tile.
		int itemWidth = (screenWidthDip-getResources().getDimensionPixelSize(R.dimen.size_10dp)*2)/2;
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.size_33dp);
		showDingyueItemParams = new  LinearLayout.LayoutParams(itemWidth,itemHeight);
		showDingyueItemParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.size_6dp));
		
		FixedGridLayout = (MyViewGroup)findViewById(R.id.fg_setting_subscription);
		FixedGridLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.size_190dp));
		// The height depends only on the size of my_dingyue, not on the grid's children, so
		// calling it before and after clearing gives the same result.
		setFixedGridLayoutHeigth() ;
		FixedGridLayout.removeAllViews();
		setFixedGridLayoutHeigth() ;
		subscription_yes_item = new HashMap<String, LinearLayout>() ;
		// Adds one tile per saved id; id 1 is skipped inside setView_subscription_yes.
		for (Integer dingyue_id : my_dingyue) {
			setView_subscription_yes(dingyue_id) ;
		}
		initLisView();
		setView_gongwuyuan_no();
	}
	
	/**
	 * 初始化未选订阅列表
	 */
	private void initLisView() {
		lvGongwuyuan = new ListView(Setting_Subscription_Activity.this);
		lvGongwuyuan.setDivider(null);
		lvGongwuyuan.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		gongwuyuanAdapter = new ItemInfoAdapter(gongwuyuan_list);
		lvGongwuyuan.setAdapter(gongwuyuanAdapter);
		lvGongwuyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Subscription_Item_Info info = gongwuyuanAdapter.getItem(position);
				// Adds only while fewer than 16 ids are subscribed; otherwise the toast is shown
				// and nothing changes.
				if (my_dingyue.size()<16) {
					my_dingyue.add(Integer.parseInt(info.getId())) ;
					setView_subscription_yes(Integer.parseInt(info.getId())) ;
					// Taking the row out of the adapter's list and notifying keeps the same
					// category from being picked twice.
					gongwuyuan_list.remove(info);
					gongwuyuanAdapter.notifyDataSetChanged();
				}else {
					toast.setText("您的订阅数量已经达到上限15个!");
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Inflates a tile for the id, registers it in subscription_yes_item under the id string, tags
	 * the tile and its delete icon with that string, and appends it to the grid. It does not touch
	 * my_dingyue; callers add the id themselves. The label comes from the matching entry of the
	 * full category list and stays null when none matches.
	 */
	public void setView_subscription_yes(Integer my_id) {
		if (my_id != 1) {
			s_yes_item = (LinearLayout) this.getLayoutInflater().inflate(R.layout.setting_subscription_show_dingyue_item, null);
			LinearLayout ll_item = (LinearLayout) s_yes_item.findViewById(R.id.ll_item);
			ll_item.setLayoutParams(showDingyueItemParams);
			String tagkey = ""+my_id;
			item_yes_text = (TextView)s_yes_item.findViewById(R.id.setting_subscription_show_dingyue_item__text );
			ImageView ivUpItemDelete = (ImageView) s_yes_item.findViewById(R.id.setting_subscription_show_dingyue_item_del);
			subscription_yes_item.put(tagkey, s_yes_item) ;
			ivUpItemDelete.setTag(tagkey) ;
			s_yes_item.setTag(tagkey) ;
			
			s_yes_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item_yes_onclick(v) ;
				}
			});
			
			String sub_name = null ;
			for (Subscription_Item_Info iterable_element : subscription_list.get_S_List()) {
				// If ids repeat in the full list, the last match supplies the name.
				if (tagkey.equals(iterable_element.getId())) {
					sub_name = iterable_element.getName() ;
				}
			}
			item_yes_text.setText(sub_name) ;
			
			FixedGridLayout.addView(s_yes_item);
			setFixedGridLayoutHeigth() ;
		}
	}

	/**
	 * Finds the tile through the tag set in setView_subscription_yes and removes it from the grid.
	 * It returns the category to the list only when its id is 32 or below, then deletes every
	 * occurrence of the id from my_dingyue.
	 */
	public void item_yes_onclick(View v) {
		String tag = (String) v.getTag();

		LinearLayout item = subscription_yes_item.get(tag);
		FixedGridLayout.removeView(item);

		Subscription_Item_Info additem = null;
		for (Subscription_Item_Info iterable_element : subscription_list
				.get_S_List()) {
			if (tag.equals(iterable_element.getId())) {
				additem = iterable_element;
			}
		}
		//没有选择的订阅里
		if(Integer.parseInt(tag)<=32) {
			gongwuyuan_list.add(additem);
			gongwuyuanAdapter.notifyDataSetChanged();
		}
		
		// The Iterator lets entries be removed during the loop without a
		// ConcurrentModificationException, and every matching entry is removed, duplicates
		// included.
		Iterator<Integer> iterator = my_dingyue.iterator();
		while (iterator.hasNext()) {
			Integer dingyue_id = iterator.next();
			if (tag.equals(""+dingyue_id)) {
				iterator.remove();
			}
		}
		setFixedGridLayoutHeigth() ;
	}
	
	/**
	 * Puts the ListView built in initLisView into the container, so initLisView must run first.
	 */
	public void setView_gongwuyuan_no() {
		subscription_no_item_hm = new HashMap<String, LinearLayout>() ;
		subscription_no.removeAllViews();
		subscription_no.addView(lvGongwuyuan);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (MyOffcn_Date_Application.isProgramExit())
			finish();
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
		file = new File_Tool();
		gson = new Gson();
		// Hands the edited list back to the application and writes it as JSON to
		// Infos/MY_SUBSCRIPTION on every pause.
		app_data.setMy_dingyue_list(my_dingyue);
		File_Tool.writeFileSdcardFile("Infos/MY_SUBSCRIPTION", gson.toJson(my_dingyue));
	}
	
	/**
	 * 
	 * 动态选择订阅显示区域的高度 
	 */
	private void setFixedGridLayoutHeigth(){
		// Up to 7 subscriptions use the 190dp minimum. Above that, one 39dp row is added for every
		// two ids past 6, using integer division. For example, 8 or 9 ids give (n-6)/2 = 1 extra
		// row, and 10 ids give 2.
		if (null != my_dingyue) {
			int index = my_dingyue.size();
			//7个子条目以内使用最小高度
			int min = getResources().getDimensionPixelSize(R.dimen.size_190dp);
			int height=min;
			if (index >= 0 && index <= 7) {
				height = min;
			} else if (index > 7) {
				height = min+ (index-6)/2
						* getResources().getDimensionPixelSize(R.dimen.size_39dp);
			}
			LinearLayout.LayoutParams fixedGridLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			FixedGridLayout.setLayoutParams(fixedGridLayoutParam);
			// Scrolls by the grid height minus the scroll view's own height, aiming to bring the
			// bottom of the grid into view.
			myDindyueScrollView.scrollTo(0, height-myDindyueScrollView.getHeight());
		}
	}
	
	/**
	 * 列表适配器
	 */
	private class ItemInfoAdapter extends BaseAdapter{

		LayoutInflater inflater ;
		ArrayList<Subscription_Item_Info> infos;
		
		/**
		 * Holds the given list by reference, or an empty list when given null. getItemId is simply
		 * the position.
		 */
		public ItemInfoAdapter(ArrayList<Subscription_Item_Info> infos) {
			this.setInfos(infos);
			this.inflater = getLayoutInflater();
		}
		
		public void setInfos(ArrayList<Subscription_Item_Info> infos) {
			if (null != infos) {
				this.infos = infos;
			} else {
				this.infos = new ArrayList<Subscription_Item_Info>();
			}
		}
		
		@Override
		public int getCount() {
			return this.infos.size();
		}

		@Override
		public Subscription_Item_Info getItem(int position) {
			return this.infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
			// when a row view is first inflated.
			if (convertView == null) {
				
				convertView = inflater.inflate(R.layout.setting_subscription_no_item, null);
				holder = new ViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.setting_subscription_item_text);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Subscription_Item_Info info = this.infos.get(position);
			
			holder.tvName.setText(info.getName());
			
			return convertView;
		}
		
		class ViewHolder{
			public TextView tvName;
		}
	}
}
