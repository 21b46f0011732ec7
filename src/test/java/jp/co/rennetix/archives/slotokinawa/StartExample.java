package jp.co.rennetix.archives.slotokinawa;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric hosts MainActivity, the loop runs until the menu is up, and a picture of
 * MainView is saved to target/mainview.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainView view = act.findViewById(R.id.mainview);
		while (view.dojaPor.step[0] != 10)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/mainview.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		act.onPause();
	}
}
