package com.cybetix.snow2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start, not a test: Robolectric plays Android, which launches MainActivity and shows its log.
// Only the README's start command runs it (-Dtest=Start).
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() {
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(MainActivity.class).create().start().resume();
	}
}
