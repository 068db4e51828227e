package com.example.sydw.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.example.sydw.entity.BookCourseStage;

import java.util.ArrayList;

/**
 * A popup list of provinces or stages. A pick is sent to the handler (what, obj the entry).
 */
public class Pop_Bs_SelectProvince {
	private final Context context;
	private final Handler handler;
	private final int what;
	private ArrayList<BookCourseStage> data = new ArrayList<BookCourseStage>();
	private int currentPosition = 0;
	private AlertDialog dialog;

	public Pop_Bs_SelectProvince(Context context, Handler handler, int what) {
		this.context = context;
		this.handler = handler;
		this.what = what;
	}

	public void setData(ArrayList<BookCourseStage> data) {
		this.data = data;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void show() {
		String[] names = new String[data.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = data.get(i).getName();
		}
		dialog = new AlertDialog.Builder(context).setSingleChoiceItems(names, currentPosition,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						currentPosition = which;
						d.dismiss();
						handler.obtainMessage(what, data.get(which)).sendToTarget();
					}
				}).show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
