package com.example.sydw.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sydw.R;
import com.example.sydw.entity.Info_Item_List;

import java.util.ArrayList;

/**
 * The news rows of one page: title, then time and writer.
 */
public class CoachInfoAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private ArrayList<Info_Item_List> info_item_list;

	public CoachInfoAdapter(Context context, ArrayList<Info_Item_List> info_item_list) {
		this.inflater = LayoutInflater.from(context);
		this.info_item_list = info_item_list;
	}

	public void setInfo_item_list(ArrayList<Info_Item_List> info_item_list) {
		this.info_item_list = info_item_list;
	}

	@Override
	public int getCount() {
		return info_item_list == null ? 0 : info_item_list.size();
	}

	@Override
	public Object getItem(int position) {
		return info_item_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.info_pager_item, parent, false);
		}
		Info_Item_List item = info_item_list.get(position);
		((TextView) convertView.findViewById(R.id.i_p_i_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.i_p_i_time_and_writer))
				.setText(item.getTime() + "  " + item.getWriter());
		return convertView;
	}
}
