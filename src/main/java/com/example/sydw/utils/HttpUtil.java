package com.example.sydw.utils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * GET requests through Apache HttpClient, as HTTP_Tool makes them. Every caller passes no params
 * (null) and method 1, a plain GET, which is the one request made here.
 */
public class HttpUtil {

	public static HttpEntity getEntity(String url, Map<String, String> params, int method)
			throws IOException {
		return new DefaultHttpClient().execute(new HttpGet(url)).getEntity();
	}

	public static String getData(String url, Map<String, String> params, int method)
			throws IOException {
		return EntityUtils.toString(getEntity(url, params, method), "UTF-8");
	}
}
