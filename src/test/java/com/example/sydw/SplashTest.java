package com.example.sydw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A tap on the splash hands over at once, and the 5 s hand-over then starts nothing more. */
public class SplashTest extends AppTest {

	@Test
	public void aTapHandsOverAtOnce() {
		Index_Activity splash = Robolectric.buildActivity(Index_Activity.class).setup().get();
		click(splash.findViewById(R.id.index_activity));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(nextStarted());
		assertTrue(splash.isFinishing());
	}
}
