package com.example.sydw.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The image cache files of the paper screens.
 */
public class BitmapUtils {

	/** The file decoded and scaled to the width (kept as it is for 0), or null when missing. */
	public static Bitmap getBitmap(String path, int width) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm == null || width <= 0 || bm.getWidth() == width) {
			return bm;
		}
		int height = Math.max(1, bm.getHeight() * width / bm.getWidth());
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/** The bytes decoded at the sample size given (1: full size), or null. */
	public static Bitmap getBitmap(byte[] data, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/** Saves the bitmap as PNG; nothing is written for null. */
	public static void save(Bitmap bm, String path) throws IOException {
		if (bm == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
