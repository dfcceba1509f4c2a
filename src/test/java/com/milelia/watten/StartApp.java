/*
 * Starts WattenActivity under Robolectric as Android does, on a 360 by 640 dp xhdpi screen with
 * native graphics, lets the main looper finish its queued work, then draws the window's decor view
 * into a bitmap and saves it as target/watten.png.
 */
package com.milelia.watten;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the app as Android does and writes what the screen shows to
 * target/watten.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		WattenActivity tActivity = Robolectric.buildActivity(WattenActivity.class)
				.create().start().resume().visible().windowFocusChanged(true).get();
		// Running the queued tasks first means the picture shows the screen after the startup work
		// has been done.
		shadowOf(tActivity.getMainLooper()).idle();
		View tScreen = tActivity.getWindow().getDecorView();
		Bitmap tBitmap = Bitmap.createBitmap(tScreen.getWidth(), tScreen.getHeight(), Bitmap.Config.ARGB_8888);
		tScreen.draw(new Canvas(tBitmap));
		try (FileOutputStream tOut = new FileOutputStream("target/watten.png")) {
			// PNG is lossless, so the quality value of 100 has no effect on the image.
			tBitmap.compress(Bitmap.CompressFormat.PNG, 100, tOut);
		}
	}
}
