/*
 * Returns a fixed list of four Subscription_Item_Info entries with ids "1" to "4" naming subject
 * areas; get_S_List rebuilds it on each call, reusing the s_i field for each new item before
 * adding it.
 */
package com.example.sydw.model;

import com.example.sydw.entity.Subscription_Item_Info;

import java.util.ArrayList;

public class Get_Teacher_Coach_ItemList {
	private Subscription_Item_Info s_i=null;
	private ArrayList<Subscription_Item_Info> s_i_list=null;
	
	public ArrayList<Subscription_Item_Info> get_S_List(){
	    s_i_list=new ArrayList<Subscription_Item_Info>();
	    s_i=new Subscription_Item_Info();
	    s_i.setId("1");
	    s_i.setName("行政能力测验");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("2");
	    s_i.setName("申论");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("3");
	    s_i.setName("面试");
	    s_i_list.add(s_i);
	    s_i=new Subscription_Item_Info();
	    s_i.setId("4");
	    s_i.setName("公共基础");
	    s_i_list.add(s_i);
	       
		// Index and id match, so index 0 is id "1".
		return s_i_list;
	}
}
