/*
 * Renders the shared view into an ARGB bitmap after start() and saves it as a PNG.
 */
package jp.co.rennetix.archives.slotokinawa;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts MainActivity, the loop runs until the menu is up, and a picture of
 * MainView is saved to target/mainview.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest
{
	@Test
	public void savesMenuPicture() throws Exception
	{
		start();
		// Sized from the view, so start() must run first; a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/mainview.png"))
		{
			// PNG ignores the quality argument, and the try block closes the file even if
			// compression fails.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
