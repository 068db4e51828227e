package com.example.sydw.utils;

import android.content.Context;

import com.example.sydw.MyOffcn_Date_Application;
import com.lidroid.xutils.BitmapUtils;

public class BitmapCachePathUtils {

	/** An image loader that caches under the app's image folder. */
	public static BitmapUtils getBitMapUtils(Context context) {
		return new BitmapUtils(context, MyOffcn_Date_Application.getInstance().getFile_image_path());
	}
}
