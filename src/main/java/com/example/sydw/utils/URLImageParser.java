/*
 * Supplies drawables for images in HTML text from a file cache named after each image URL. A cache
 * hit is returned at its bitmap's size. A miss returns a placeholder while a thread downloads,
 * decodes and saves the image, then posts to the main thread so the listener can set the text
 * again and hit the cache.
 */
package com.example.sydw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import com.example.sydw.MyOffcn_Date_Application;

import org.apache.http.util.EntityUtils;

/**
 * Images inside HTML text. A cached image is drawn at once; a missing one is downloaded into the
 * image cache and the listener is told on the main thread, so that the text is set again.
 */
public class URLImageParser implements Html.ImageGetter {
	private final Context context;
	private final int width;
	private OnLoadOkListener onLoadOkListener;

	public interface OnLoadOkListener {
		void invalidate();
	}

	public URLImageParser(TextView textView, Context context, int width) {
		this.context = context;
		this.width = width;
	}

	public void setOnLoadOkListener(OnLoadOkListener onLoadOkListener) {
		this.onLoadOkListener = onLoadOkListener;
	}

	@Override
	public Drawable getDrawable(final String source) {
		// The same URL always maps to the same cache file.
		final String path = MyOffcn_Date_Application.getInstance().getFile_image_path()
				+ Tools.changeUrl2Path(source) + "img";
		Bitmap bm = BitmapUtils.getBitmap(path, width);
		if (bm != null) {
			Drawable d = new BitmapDrawable(context.getResources(), bm);
			d.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			return d;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					BitmapUtils.save(BitmapUtils.getBitmap(EntityUtils.toByteArray(
							HttpUtil.getEntity(source, null, 1)), 1), path);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// The listener is read only when this runs on the main thread, so one set after
				// getDrawable still gets the call.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The file is read back first, so a save that left no readable image does
						// not trigger a redraw that would only miss again.
						if (onLoadOkListener != null && BitmapUtils.getBitmap(path, 0) != null) {
							onLoadOkListener.invalidate();
						}
					}
				});
			}
		}.start();
		// A transparent drawable with no bounds set takes no space until the text is set again.
		return new ColorDrawable(0);
	}
}
