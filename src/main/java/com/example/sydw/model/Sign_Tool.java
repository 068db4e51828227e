package com.example.sydw.model;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Signs requests: the MD5 hex of the signed text followed by the app key, which the server shares.
 */
public class Sign_Tool {
	private static final String APP_KEY = "sydw-app-key";

	/** Signs the values in order. */
	public String getSign(ArrayList<String> values) {
		StringBuilder text = new StringBuilder();
		for (String value : values) {
			text.append(value);
		}
		return md5(text.toString());
	}

	/** Signs today's date, yyyyMMdd. */
	public static String getSignByNew() {
		return md5(new SimpleDateFormat("yyyyMMdd").format(new Date()));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text + APP_KEY).getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
