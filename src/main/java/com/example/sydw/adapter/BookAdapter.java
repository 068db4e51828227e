/*
 * Binds Book rows for a ListView and fetches covers in the background. getView fills each row and
 * tags its ImageView with the cover URL. For a URL not yet in the covers map, it reserves the key
 * and posts a download to one HandlerThread. The result is posted back to the main thread, stored,
 * and set on each visible row whose tag still matches, so recycled rows never get another book's
 * cover. Each bind also sends message 60000 with the position to an optional handler.
 */
package com.example.sydw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sydw.R;
import com.example.sydw.entity.Book;
import com.example.sydw.model.HTTP_Tool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The book rows: cover, name and price. Covers load on one worker thread and land on the rows that
 * still show that cover's URL as their tag. Each row shown is reported to the handler (what 60000,
 * arg1 the position), which pages on from the last one.
 */
public class BookAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ListView listView;
	/**
	 * Replaced by setBooks without a notify, so the caller must call notifyDataSetChanged.
	 */
	private ArrayList<Book> books;
	private Handler handler;
	private int itemHeight;
	/**
	 * Touched only on the main thread. A key with a null value means the download is pending or
	 * returned null; either way it is not fetched again.
	 */
	private final HashMap<String, Bitmap> covers = new HashMap<String, Bitmap>();
	private final HandlerThread worker = new HandlerThread("book-covers");
	private final Handler workerHandler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BookAdapter(Context context, ArrayList<Book> books, ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.books = books;
		this.listView = listView;
		// Started before its looper is requested; getLooper waits until the thread has one.
		worker.start();
		workerHandler = new Handler(worker.getLooper());
	}

	public void setBooks(ArrayList<Book> books) {
		this.books = books;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** The height of a row once laid out, else 0. */
	public int getItemHeight() {
		return itemHeight;
	}

	/** Ends the cover worker. */
	public void quit() {
		worker.quit();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Book getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bookstore_fenlei_item, parent, false);
		}
		// A freshly inflated row reads 0 until it is laid out, so getItemHeight stays 0 until a
		// recycled row is bound.
		itemHeight = convertView.getHeight();
		Book book = books.get(position);
		((TextView) convertView.findViewById(R.id.tv_corebook_item_title)).setText(book.getName());
		((TextView) convertView.findViewById(R.id.tv_corebook_item_shangchengjia)).setText("￥" + book.getPrice());
		ImageView cover = (ImageView) convertView.findViewById(R.id.iv_corebook_item_pic);
		cover.setTag(book.getImage());
		// Shows the cached cover, or null while it is pending, so a recycled row drops the
		// previous book's cover.
		cover.setImageBitmap(covers.get(book.getImage()));
		if (!covers.containsKey(book.getImage())) {
			loadCover(book.getImage());
		}
		if (handler != null) {
			// arg1 carries the position; arg2 is always 0.
			handler.obtainMessage(60000, position, 0).sendToTarget();
		}
		return convertView;
	}

	private void loadCover(final String url) {
		// The key is put before posting, so later binds of the same URL see containsKey and don't
		// queue a second download.
		covers.put(url, null);
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = new HTTP_Tool().getBitmapData(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Stored even when null, so a failed download isn't retried.
						covers.put(url, bm);
						for (int i = 0; i < listView.getChildCount(); i++) {
							View cover = listView.getChildAt(i).findViewById(R.id.iv_corebook_item_pic);
							// The tag check skips rows that were recycled to another book after
							// the request started.
							if (cover != null && url.equals(cover.getTag())) {
								((ImageView) cover).setImageBitmap(bm);
							}
						}
					}
				});
			}
		});
	}
}
