package com.example.sydw.view;

import android.app.Dialog;
import android.content.Context;

import com.example.sydw.R;

/**
 * The paper screen's dialog R.layout.question_submit_isfinished; the caller sets its buttons.
 */
public class Pop_Question_Submit_ISFinished {
	public Dialog mDialog;

	public Pop_Question_Submit_ISFinished(Context context) {
		mDialog = new Dialog(context);
		mDialog.setContentView(R.layout.question_submit_isfinished);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}
}
