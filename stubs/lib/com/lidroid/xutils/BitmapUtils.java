/*
 * Small working replacement for the xUtils image loader (not served by a registry): an image is
 * shown from the cache folder, or downloaded there first and then shown.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapUtils {
	private final String diskCachePath;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}

	/** Shows the image at the URL in the view; an empty URL leaves the view as it is. */
	public void display(final ImageView view, final String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		final File file = new File(diskCachePath, "xutils_" + url.replaceAll("[^A-Za-z0-9._-]", "_"));
		if (file.exists()) {
			view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
						}
					}
				} catch (Exception e) {
					file.delete();
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						view.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
					}
				});
			}
		}.start();
	}
}
