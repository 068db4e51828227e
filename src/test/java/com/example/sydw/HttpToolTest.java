/*
 * Calls HTTP_Tool's fetches against the test backend, once for addresses it serves and once for
 * addresses it does not. A served request gives JSON text, a stream whose first byte is 0x89, a
 * saved copy under Image and a 60 by 80 bitmap. A failing request gives an empty string or null
 * and saves no file.
 */
package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.example.sydw.model.File_Tool;
import com.example.sydw.model.HTTP_Tool;

import java.io.InputStream;

import org.junit.Test;

import backend.Backend;

/** HTTP_Tool's requests against a good and a failing address. */
public class HttpToolTest extends AppTest {
	private static final String COVER = "http://img.example/images/book.png";
	private static final String MISSING = "http://img.example/images/none.png";
	private static final String NO_HOST = "http://nowhere.invalid/api.php";

	@Test
	public void goodAddresses() throws Exception {
		Backend.start();
		assertTrue(HTTP_Tool.getData("http://api.example/api.php?route=app/app/classify&bbh=1").startsWith("{"));
		HTTP_Tool http = new HTTP_Tool();
		// 0x89 is the first byte of the PNG signature, read from the stream that is returned.
		assertEquals(0x89, http.readInputStreamFromInternet(COVER, "cover.png").read());
		// readInputStreamFromInternet also saved the image under the given name in the Image
		// folder.
		assertTrue(new File_Tool().checkFileExists("Image/cover.png"));
		Bitmap cover = http.getBitmapData(COVER);
		assertEquals(60, cover.getWidth());
		assertEquals(80, cover.getHeight());
		InputStream in = http.getInputStream(COVER);
		assertEquals(0x89, in.read());
	}

	@Test
	public void failingAddresses() throws Exception {
		Backend.start();
		HTTP_Tool http = new HTTP_Tool();
		// An unknown host gives an empty string rather than null or an exception.
		assertEquals("", HTTP_Tool.getData(NO_HOST));
		assertNull(http.readInputStreamFromInternet(MISSING, "none.png"));
		assertFalse(new File_Tool().checkFileExists("Image/none.png"));
		assertNull(http.getBitmapData(MISSING));
		assertNull(http.getInputStream(NO_HOST));
	}
}
