package com.example.sydw.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sydw.R;
import com.example.sydw.entity.TypeEntity;

import java.util.ArrayList;

/**
 * The paper types under an arrow, for the practice list's title popup. A tap sends the type to
 * the handler (what, obj the TypeEntity).
 */
public class PopContentView {
	private final Context context;
	private final ArrayList<TypeEntity> types;
	private final Handler handler;
	private final int what;
	private ImageView arrow;
	private final ArrayList<TextView> rows = new ArrayList<TextView>();

	public PopContentView(Context context, ArrayList<TypeEntity> types, Handler handler, int what) {
		this.context = context;
		this.types = types;
		this.handler = handler;
		this.what = what;
	}

	/** The arrow above a list of the types, the list as wide as given. */
	public View getArrowView(int width) {
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.RIGHT);
		arrow = new ImageView(context);
		arrow.setImageResource(R.drawable.arrow_up);
		view.addView(arrow);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.parseColor("#ffffff"));
		for (final TypeEntity type : types) {
			TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.exam_list_textview_item, list, false);
			row.setText(type.getName());
			row.setTag(type);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentType(type);
					handler.obtainMessage(what, type).sendToTarget();
				}
			});
			rows.add(row);
			list.addView(row, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		view.addView(list);
		return view;
	}

	public int getArrowHeight() {
		return arrow.getDrawable().getIntrinsicHeight();
	}

	/** Marks the current type in red. */
	public void setCurrentType(TypeEntity current) {
		for (TextView row : rows) {
			row.setTextColor(Color.parseColor(row.getTag() == current ? "#c31f28" : "#333333"));
		}
	}
}
