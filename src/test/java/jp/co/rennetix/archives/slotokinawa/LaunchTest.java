/*
 * Checks the start-up load: every expected image present, palette recolouring visible in pixels,
 * the launch count, the load error request, and the loop thread stopping on pause.
 */
package jp.co.rennetix.archives.slotokinawa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest
{
	@Test
	public void launchLoadsEverythingAndCountsLaunches()
	{
		// An activity only created, not set up, reports a launch count of 0.
		assertEquals(0, Robolectric.buildActivity(MainActivity.class).create().get().getLaunchNum());
		start();
		DojaPortability por = view.dojaPor;
		assertTrue(por.loadEnd);
		assertEquals(100, por.gaugeCap);
		for (int k = 0; k <= 61; k++)
		{
			// Slots 28 to 30 are not expected to be filled.
			if (k < 28 || k > 30) assertNotNull("imageJar " + k, por.imageJar[k]);
		}
		for (int k : new int[] {0, 1, 2, 3, 16, 23, 298, 300, 301, 302, 303, 304, 305, 306, 307})
		{
			assertNotNull("images " + k, por.images[k]);
		}
		// 同じデータ12をパレット7と8で: 図形の色がパレットの色になる
		assertEquals(0xff000000 | por.paletteData[7][1], por.imageJar[31].getPixel(12, 12));
		assertNotEquals(por.imageJar[31].getPixel(12, 12), por.imageJar[32].getPixel(12, 12));
		assertEquals(1, act.getLaunchNum());

		view.endLoop();
		start();
		assertEquals(2, act.getLaunchNum());
	}

	@Test
	public void failedTableLeavesLoadEndFalseAndRequestsError()
	{
		start();
		DojaPortability por = new DojaPortability(view)
		{
			@Override
			public int[][] commonloadint(int n) throws IOException
			{
				if (n == 120) throw new IOException("unreadable");
				return super.commonloadint(n);
			}
		};
		// Run directly on the test thread with table 120 failing: the load requests step 101 and
		// leaves loadEnd false.
		new MultiLoad(por).run();
		assertEquals(101, por.step[1]);
		assertFalse(por.loadEnd);
	}

	@Test
	public void pauseStopsLoopAndResumeStartsIt()
	{
		start();
		Thread loop = view.thread;
		controller.pause();
		assertNull(view.thread);
		assertFalse(loop.isAlive());
		controller.resume();
		assertTrue(view.thread.isAlive());
	}
}
