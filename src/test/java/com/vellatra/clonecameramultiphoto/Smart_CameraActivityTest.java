/*
 * Each test drives the camera screen without hardware: it passes JPEG bytes built by jpeg straight
 * into onPictureTaken, the callback a camera hands its shots to, clicks Apply, and reads the
 * intent that click started from the activity's Robolectric shadow. The first test keeps one
 * screen across five shots, so shots pile up and each Apply sees the running total. The second
 * test checks that a single shot starts nothing.
 */
package com.vellatra.clonecameramultiphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera screen: real JPEG shots, as the device's camera hands them over, open the matching clone editor. */
@RunWith(RobolectricTestRunner.class)
public class Smart_CameraActivityTest {

	/**
	 * Encodes a solid WIDTH by HEIGHT picture at quality 90. The byte comparison of saved files
	 * relies on encoding the same colour twice giving identical bytes.
	 */
	static byte[] jpeg(int color) {
		Bitmap picture = Bitmap.createBitmap(Pictures.WIDTH, Pictures.HEIGHT, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void twoThreeAndFourShotsOpenTheMatchingEditorWithTheirFiles() throws Exception {
		Smart_CameraActivity screen = Robolectric.buildActivity(Smart_CameraActivity.class).setup().get();
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.BLACK };
		// Indexed by shot count. Entries 0 and 1 are null because fewer than two shots never reach
		// the Apply check. Five shots expect the same editor as four, since the list is capped at
		// four.
		Class<?>[] editors = { null, null, Smart_CloneEditing_For_twoPic.class, Smart_CloneEditing_For_ThreePic.class,
				Smart_CloneEditing.class, Smart_CloneEditing.class };
		for (int shots = 1; shots <= 5; shots++) {
			// The same screen takes every shot, so the second pass already holds the RED and GREEN
			// shots.
			screen.onPictureTaken(jpeg(colors[shots - 1]), screen.camera);
			if (shots < 2) {
				continue;
			}
			screen.findViewById(R.id.btnApply).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(editors[shots].getName(), started.getComponent().getClassName());
			ArrayList<String> picList = started.getStringArrayListExtra("PicList");
			// It holds at most four shots.
			assertEquals(Math.min(shots, 4), picList.size());
			assertEquals("" + picList.size(), ((TextView) screen.findViewById(R.id.txt_img_counter)).getText().toString());
			for (int n = 0; n < picList.size(); n++) {
				// Files are expected under external storage in tempclone, named from Image-1.jpg.
				// On the fifth shot n runs 0 to 3, so Image-4.jpg must still hold YELLOW and BLACK
				// appears in no checked file.
				File shot = new File(Pictures.storage("tempclone"), "Image-" + (n + 1) + ".jpg");
				assertEquals(shot.getPath(), picList.get(n));
				assertArrayEquals(jpeg(colors[n]), Files.readAllBytes(shot.toPath()));
			}
		}
	}

	@Test
	public void applyWithOneShotAsksForAnotherAndOpensNothing() {
		Smart_CameraActivity screen = Robolectric.buildActivity(Smart_CameraActivity.class).setup().get();
		screen.onPictureTaken(jpeg(Color.RED), screen.camera);
		screen.findViewById(R.id.btnApply).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("Take at least two shots", ShadowToast.getTextOfLatestToast());
	}
}
