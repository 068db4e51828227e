package com.example.sydw.view;

import android.app.Dialog;
import android.content.Context;

import com.example.sydw.R;

/**
 * The paper screen's dialog R.layout.question_submit_isnull; the caller sets its buttons.
 */
public class Pop_Question_Submit_ISnull {
	public Dialog mDialog;

	public Pop_Question_Submit_ISnull(Context context) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.question_submit_isnull);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
