/*
 * Builds a fixed, in-memory list of subscription choices: 31 Subscription_Item_Info entries whose
 * ids run as strings from "1" to "31" in insertion order, starting with a 推荐 entry followed by
 * region names. Nothing is read from storage or the network. Each call to get_S_List rebuilds the
 * whole list from scratch through the two fields below and hands it back.
 */
package com.example.sydw.model;

import com.example.sydw.entity.Subscription_Item_Info;

import java.util.ArrayList;

public class Get_Subscription_List {
	/**
	 * Scratch reference reused for every entry; each step assigns a fresh object before setting
	 * it, so no two list slots share one instance.
	 */
	private Subscription_Item_Info s_i=null;
	/**
	 * Holds the list from the latest get_S_List call; it is replaced, not cleared, on each call,
	 * so a list returned earlier keeps its 31 entries.
	 */
	private ArrayList<Subscription_Item_Info> s_i_list=null;
	
	/**
	 * Returns a new ArrayList on every call, so callers may add or remove items without changing
	 * what later calls return. Position and id agree: index 0 has id "1" and index 30 has id "31".
	 */
	public ArrayList<Subscription_Item_Info> get_S_List(){
	    s_i_list=new ArrayList<Subscription_Item_Info>();
	    // Each entry follows the same steps: new object, setId, setName, then add; dropping the
	    // new object would make later setters overwrite an item already in the list.
	    s_i=new Subscription_Item_Info();
	    s_i.setId("1");
	    s_i.setName("推荐");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("2");
	    s_i.setName(" 山东 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("3");
	    s_i.setName(" 江苏 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("4");
	    s_i.setName(" 浙江 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("5");
	    s_i.setName(" 安徽 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("6");
	    s_i.setName(" 江西 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("7");
	    s_i.setName(" 福建 ");
	    s_i_list.add(s_i);	   
	    s_i=new Subscription_Item_Info();
	    s_i.setId("8");
	    s_i.setName(" 上海 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("9");
	    s_i.setName(" 湖北 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("10");
	    s_i.setName(" 湖南 ");
	    s_i_list.add(s_i); 
	    s_i=new Subscription_Item_Info();
	    s_i.setId("11");
	    s_i.setName(" 河南 ");
	    s_i_list.add(s_i);	   
	    s_i=new Subscription_Item_Info();
	    s_i.setId("12");
	    s_i.setName(" 广东 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("13");
	    s_i.setName(" 广西 ");
	    s_i_list.add(s_i); 
	    s_i=new Subscription_Item_Info();
	    s_i.setId("14");
	    s_i.setName(" 海南 ");
	    s_i_list.add(s_i); 
	    s_i=new Subscription_Item_Info();
	    s_i.setId("15");
	    s_i.setName(" 四川 ");
	    s_i_list.add(s_i); 
	    s_i=new Subscription_Item_Info();
	    s_i.setId("16");
	    s_i.setName(" 云南 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("17");
	    s_i.setName(" 贵州 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("18");
	    s_i.setName(" 重庆 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("19");
	    s_i.setName(" 陕西 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("20");
	    s_i.setName(" 甘肃 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("21");
	    s_i.setName(" 宁夏 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("22");
	    s_i.setName(" 新疆 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("23");
	    s_i.setName(" 青海 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("24");
	    s_i.setName(" 北京 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("25");
	    s_i.setName(" 天津 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("26");
	    s_i.setName(" 内蒙古 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("27");
	    s_i.setName(" 山西 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("28");
	    s_i.setName(" 河北 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("29");
	    s_i.setName(" 辽宁 ");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("30");
	    s_i.setName(" 吉林 ");
	    s_i_list.add(s_i);	   
	    s_i=new Subscription_Item_Info();
	    s_i.setId("31");
	    s_i.setName(" 黑龙江 ");
	    // Last entry, so the list now holds 31 items.
	    s_i_list.add(s_i);
	       
		return s_i_list;
	}
}
