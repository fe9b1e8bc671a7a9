/*
 * Starts whichever activity the package's launcher intent names, so the test also proves that the
 * launcher entry resolves to Smart_mainActivity. It then saves a picture of the screen and clicks
 * the camera and gallery buttons in turn, reading each started intent from the activity's shadow.
 */
package com.vellatra.clonecameramultiphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher's intent opens the main screen, whose buttons open the camera and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class Smart_mainActivityTest {

	@Test
	public void launcherOpensMainScreenWhoseButtonsOpenCameraAndGallery() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

		// What the screen shows goes to target/start-screen.png for a person to look at.
		View screen = main.getWindow().getDecorView();
		// Uses the size the decor view got when setup laid it out; createBitmap throws if either
		// side is zero.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist there.
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertEquals(Smart_mainActivity.class, main.getClass());
		main.findViewById(R.id.camera).performClick();
		assertEquals(Smart_CameraActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Yields the gallery intent because reading the camera intent already removed it.
		main.findViewById(R.id.gallery).performClick();
		assertEquals(Smart_GalleryPhoto1.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
