/*
 * Runs the three clone editors under Robolectric on solid-colour shots and checks what they
 * produce and start. The helpers chain together: open writes the shots to tempclone and starts an
 * editor with their PicList, brushAndNext strokes each later shot's layer and presses Next, and
 * answerSaved runs the image editor and feeds its result back to the clone editor. Files under the
 * emulated external storage and the static Smart_Utils.tempbitmap carry state between these steps.
 * The remaining tests call the editors' static helpers directly, including a media-store delete
 * against a fake provider.
 */
package com.vellatra.clonecameramultiphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import smart.freehandcut.Smart_Utils;

/** The clone editors, from a PicList of real shots to the image editor's answer. */
@RunWith(RobolectricTestRunner.class)
public class CloneEditorsTest {

	/**
	 * Shot i is a solid COLORS[i], so the base shot is red and any red pixel in a composite is the
	 * base showing through.
	 */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
	/** Shot n + 1 is brushed along row ROWS[n - 1] of the editing area. */
	static final int[] ROWS = { 20, 45, 70 };

	static <T extends Activity> T open(Class<T> editor, int shots) throws Exception {
		return open(editor, shots, Pictures.WIDTH, Pictures.HEIGHT);
	}

	static <T extends Activity> T open(Class<T> editor, int shots, int width, int height) throws Exception {
		// copyOf keeps the first `shots` colours; for example, three shots are red, green and
		// blue.
		ArrayList<String> picList = Pictures.write(Pictures.storage("tempclone"), "Image-", width, height,
				Bitmap.CompressFormat.PNG, java.util.Arrays.copyOf(COLORS, shots));
		// setup runs the activity through create, start and resume, and window focus is then
		// delivered as it would be to a shown activity.
		return Robolectric.buildActivity(editor, new Intent().putStringArrayListExtra("PicList", picList)).setup().windowFocusChanged(true).get();
	}

	/**
	 * One straight horizontal stroke. The drawing view starts a path on DOWN and extends it on
	 * every other action, so MOVE draws the line and UP adds a zero-length segment at its end.
	 */
	static void stroke(View view, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
	}

	static void tap(Activity editor, int position) {
		GridView gv = editor.findViewById(R.id.gv);
		// The third argument is the item id, which equals the position for these adapters.
		gv.performItemClick(gv.getChildAt(position), position, position);
		// Runs the work the click posted before the caller inspects the layers.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The drawing layer that a tap on a shot's thumbnail has just added, last in the editing area. */
	static View topLayer(Activity editor) {
		android.view.ViewGroup area = editor.findViewById(R.id.rl_imgeditforclone);
		// The last child is the layer added most recently.
		return area.getChildAt(area.getChildCount() - 1);
	}

	/** Brushes each shot after the first along its row, presses Next and checks the composite and the saved file. */
	static Intent brushAndNext(Activity editor, int shots) throws Exception {
		// Shot 2's layer is already on top when the editor opens, so only later shots need a tap
		// first. Shot 2 is brushed on row 20, shot 3 on row 45 and shot 4 on row 70, each from x
		// 15 to 45.
		for (int n = 1; n < shots; n++) {
			if (n > 1) {
				tap(editor, n);
			}
			stroke(topLayer(editor), 15, 45, ROWS[n - 1]);
		}
		// A look at the locked base shot before Next.
		tap(editor, 0);
		editor.findViewById(R.id.btn_next).performClick();
		ShadowActivity shadow = shadowOf(editor);
		// The image editor is started only after work left pending by the click, so the test idles
		// until it appears.
		Pictures.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent started = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Smart_ImageEditorActivity.class.getName(), started.getComponent().getClassName());

		String savedPath = Uri.parse(started.getStringExtra("imguri")).getPath();
		assertEquals(Pictures.storage("tempclone/temp_img.png").getPath(), savedPath);
		Bitmap saved = BitmapFactory.decodeFile(savedPath);
		// The in-memory composite and the decoded file must agree. At x 30, inside every stroke,
		// each row shows its brushed shot's colour; at (100, 45), outside all strokes, the red
		// base shows.
		for (Bitmap composite : new Bitmap[] { Smart_Utils.tempbitmap, saved }) {
			for (int n = 1; n < shots; n++) {
				assertEquals(COLORS[n], composite.getPixel(30, ROWS[n - 1]));
			}
			assertEquals(Color.RED, composite.getPixel(100, 45));
		}
		// The shots are cleaned away once the editor is open.
		assertEquals(0, Pictures.storage("tempclone").list((dir, name) -> name.startsWith("Image-")).length);
		return started;
	}

	/** Runs the image editor on what the clone editor started, saves there, and hands its answer back. */
	static void answerSaved(Activity editor, Intent started) throws Exception {
		Activity imageEditor = Robolectric.buildActivity(Smart_ImageEditorActivity.class, started).setup().get();
		imageEditor.findViewById(R.id.ivSave).performClick();
		shadowOf(editor).receiveResult(started, shadowOf(imageEditor).getResultCode(),
				shadowOf(imageEditor).getResultIntent());
		// Exactly one img_<digits>.png must have been written to CloneYourSelfCam from the
		// accepted result.
		File[] kept = Pictures.storage("CloneYourSelfCam").listFiles((dir, name) -> name.matches("img_\\d+\\.png"));
		assertEquals(1, kept.length);
		// Shot 2 was brushed on row 20, so the kept copy is green at (30, 20).
		assertEquals(COLORS[1], BitmapFactory.decodeFile(kept[0].getPath()).getPixel(30, ROWS[0]));
		// Next makes the composite again after a save.
		editor.findViewById(R.id.btn_next).performClick();
		Pictures.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		// The rebuilt composite still has shot 2's green on row 20.
		assertEquals(COLORS[1], Smart_Utils.tempbitmap.getPixel(30, ROWS[0]));
		assertNotNull(shadowOf(editor).getNextStartedActivityForResult());
	}

	@Test
	public void twoPicEditorClonesShotTwoAndSavesWhatTheImageEditorAccepts() throws Exception {
		Smart_CloneEditing_For_twoPic editor = open(Smart_CloneEditing_For_twoPic.class, 2);
		answerSaved(editor, brushAndNext(editor, 2));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threePicEditorClonesShotsTwoAndThreeAndSavesWithAToast() throws Exception {
		Smart_CloneEditing_For_ThreePic editor = open(Smart_CloneEditing_For_ThreePic.class, 3);
		answerSaved(editor, brushAndNext(editor, 3));
		assertEquals("Save Image Successfully in folder CloneYourSelfCam", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fourPicEditorClonesShotsTwoToFourAndSavesWithAToast() throws Exception {
		Smart_CloneEditing editor = open(Smart_CloneEditing.class, 4);
		answerSaved(editor, brushAndNext(editor, 4));
		assertEquals("Save Image Successfully in folder CloneYourSelfCam", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Indexed by shots minus 2: two shots go to the two-picture editor, three to the three-picture
	 * one and four to Smart_CloneEditing, the same choice the camera makes.
	 */
	static final java.util.List<Class<? extends Activity>> EDITORS = java.util.Arrays.asList(
			Smart_CloneEditing_For_twoPic.class, Smart_CloneEditing_For_ThreePic.class, Smart_CloneEditing.class);

	@Test
	public void shotsLargerThanTheEditingAreaAreClonedAtItsSize() throws Exception {
		for (int shots = 2; shots <= 4; shots++) {
			// 1600x1200 shots, larger than the editing area.
			Activity editor = open(EDITORS.get(shots - 2), shots, 1600, 1200);
			View area = editor.findViewById(R.id.rl_imgeditforclone);
			stroke(topLayer(editor), 15, 45, ROWS[0]);
			editor.findViewById(R.id.btn_next).performClick();
			Pictures.idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
			shadowOf(editor).getNextStartedActivityForResult();
			Bitmap saved = BitmapFactory.decodeFile(Pictures.storage("tempclone/temp_img.png").getPath());
			assertEquals(COLORS[1], saved.getPixel(30, ROWS[0]));
			// getPixel would fail outside the bitmap, so a red pixel at the area's bottom-right
			// corner shows the saved image covers the whole area.
			assertEquals(Color.RED, saved.getPixel(area.getWidth() - 1, area.getHeight() - 1));
		}
	}

	@Test
	public void nextWithoutAnAppFolderOpensNoImageEditor() throws Exception {
		for (int shots = 2; shots <= 4; shots++) {
			Activity editor = open(EDITORS.get(shots - 2), shots);
			File storage = Pictures.storage("");
			// A file where the external storage folder should be, so no app folder can be made in it.
			ShadowEnvironment.setExternalStorageDirectory(new File(Pictures.storage("tempclone"), "Image-1.png").toPath());
			editor.findViewById(R.id.btn_next).performClick();
			// Waits for the editor's dialog to close before checking that nothing was started.
			Pictures.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertNull(shadowOf(editor).getNextStartedActivityForResult());
			// Restores the storage folder for the next round of the loop.
			ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		}
	}

	@Test
	public void toolsActOnTheLayerOfTheShotTappedLast() throws Exception {
		for (int shots = 3; shots <= 4; shots++) {
			Activity editor = open(EDITORS.get(shots - 2), shots);
			// Tapping the last shot puts its layer on top. The stroke crosses both sample points,
			// and undo must leave that layer empty.
			tap(editor, shots - 1);
			View layer = topLayer(editor);
			stroke(layer, 15, 105, 45);
			editor.findViewById(R.id.btn_undo_b).performClick();
			assertArrayEquals(new boolean[] { false, false }, mask(layer));
		}
	}

	@Test
	public void cancelledImageEditorOpensTheGallery() throws Exception {
		Smart_CloneEditing_For_twoPic editor = open(Smart_CloneEditing_For_twoPic.class, 2);
		Intent started = brushAndNext(editor, 2);
		Activity imageEditor = Robolectric.buildActivity(Smart_ImageEditorActivity.class, started).setup().get();
		imageEditor.onBackPressed();
		shadowOf(editor).receiveResult(started, shadowOf(imageEditor).getResultCode(), null);
		assertEquals(Smart_GalleryPhoto.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void baseShotIsLockedBackAsksBeforeTheCameraAndTheRightButtonGoesHome() throws Exception {
		Smart_CloneEditing_For_ThreePic editor = open(Smart_CloneEditing_For_ThreePic.class, 3);
		tap(editor, 0);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.al_not_allow_to_edit).getVisibility());
		assertFalse(editor.findViewById(R.id.btn_brush_b).isShown());
		tap(editor, 1);
		assertEquals(View.GONE, editor.findViewById(R.id.al_not_allow_to_edit).getVisibility());
		assertTrue(editor.findViewById(R.id.btn_brush_b).isShown());

		editor.findViewById(R.id.btn_back).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(editor).getNextStartedActivity());
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals(Smart_CameraActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		editor.findViewById(R.id.btn_right1).performClick();
		assertEquals(Smart_mainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brushDrawsEraserErasesAndUndoRedoTakeBackAndRestoreStrokes() throws Exception {
		Smart_CloneEditing editor = open(Smart_CloneEditing.class, 4);
		View layer = topLayer(editor);
		// Trace: the brush from 15 to 105 covers x 30 and x 90, and the eraser from 60 clears x
		// 90. The first undo brings x 90 back, the second empties the layer, and redo restores the
		// brush stroke. The new brush stroke on row 75 clears the redo list, so the last redo
		// changes nothing.
		stroke(layer, 15, 105, 45);
		editor.findViewById(R.id.btn_eraser_b).performClick();
		stroke(layer, 60, 105, 45);
		assertArrayEquals(new boolean[] { true, false }, mask(layer));
		editor.findViewById(R.id.btn_undo_b).performClick();
		assertArrayEquals(new boolean[] { true, true }, mask(layer));
		editor.findViewById(R.id.btn_undo_b).performClick();
		assertArrayEquals(new boolean[] { false, false }, mask(layer));
		editor.findViewById(R.id.btn_redo_b).performClick();
		assertArrayEquals(new boolean[] { true, true }, mask(layer));
		editor.findViewById(R.id.btn_brush_b).performClick();
		stroke(layer, 15, 30, 75);
		editor.findViewById(R.id.btn_redo_b).performClick();
		assertArrayEquals(new boolean[] { true, true }, mask(layer));
		((smart.freehandcut.Smart_B_DrawWithUndoRedoView) layer).setRectF();
		assertEquals(new android.graphics.RectF(5, 35, 115, 85), ((smart.freehandcut.Smart_B_DrawWithUndoRedoView) layer).rectF);
	}

	/** Whether the layer's drawing cache, the editors' mask, is opaque left and right of its middle on row 45. */
	static boolean[] mask(View layer) {
		// The layer's drawing cache is the mask the editors cut with, and full alpha marks a
		// brushed pixel.
		layer.setDrawingCacheEnabled(true);
		layer.buildDrawingCache();
		Bitmap cache = layer.getDrawingCache();
		return new boolean[] { Color.alpha(cache.getPixel(30, 45)) == 255, Color.alpha(cache.getPixel(90, 45)) == 255 };
	}

	@Test
	public void imageEditorSavesTheShownImageAsPngAndAnswersItsUri() throws Exception {
		String shown = Pictures.write(Pictures.storage("tempclone"), "shown", Bitmap.CompressFormat.PNG, Color.BLUE).get(0);
		File output = new File(Pictures.storage("CloneYourSelfCam"), "edited.png");
		// FileOutputStream does not create missing folders, so the output's parent is made here.
		output.getParentFile().mkdirs();
		Activity imageEditor = Robolectric.buildActivity(Smart_ImageEditorActivity.class, new Intent()
				.putExtra("imguri", "file://" + shown).putExtra("output", output.getPath())).setup().get();
		imageEditor.findViewById(R.id.ivSave).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(imageEditor).getResultCode());
		assertEquals(Uri.fromFile(output).toString(), shadowOf(imageEditor).getResultIntent().getStringExtra("muri"));
		// The PNG copy keeps the shown image's blue.
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(output.getPath()).getPixel(60, 45));
		assertTrue(imageEditor.isFinishing());
	}

	/**
	 * Lets the three editors' static calculateInSampleSize methods be looped over as one type.
	 */
	interface SampleSize {
		int of(BitmapFactory.Options options, int reqWidth, int reqHeight);
	}

	@Test
	public void inSampleSizeIsTheLargestPowerOfTwoThatKeepsBothHalvedSidesAboveTheRequest() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 4000;
		options.outHeight = 3000;
		for (SampleSize sampleSize : new SampleSize[] { Smart_CloneEditing::calculateInSampleSize,
				Smart_CloneEditing_For_ThreePic::calculateInSampleSize, Smart_CloneEditing_For_twoPic::calculateInSampleSize }) {
			// For 4000x3000 the halved sides are 2000x1500. For a 1000x750 request, dividing by 2
			// gives 1000x750, which is not above the request, so 2 stays. For 100x400, dividing by
			// 4 gives 500x375, and 375 is not above 400, so 4 stays. A width of 2500 is already
			// above 2000, so the result is 1.
			assertEquals(2, sampleSize.of(options, 1000, 750));
			assertEquals(4, sampleSize.of(options, 100, 400));
			assertEquals(1, sampleSize.of(options, 2500, 100));
			assertEquals(1, sampleSize.of(options, 4000, 3000));
		}
	}

	@Test
	public void deleteDirectoryRemovesNestedFoldersAndFailsOnAMissingOne() throws Exception {
		// Each editor's deleteDirectory returns true on success, so it fits Predicate<File>.
		for (java.util.function.Predicate<File> deleteDirectory : java.util.Arrays.<java.util.function.Predicate<File>>asList(
				Smart_CloneEditing::deleteDirectory, Smart_CloneEditing_For_ThreePic::deleteDirectory,
				Smart_CloneEditing_For_twoPic::deleteDirectory)) {
			File folder = Pictures.storage("tempclone");
			// Files two folders deep check that removal recurses.
			Pictures.write(new File(folder, "sub/deeper"), "Image-", Bitmap.CompressFormat.PNG, Color.RED);
			Pictures.write(folder, "Image-", Bitmap.CompressFormat.PNG, Color.RED);
			assertTrue(deleteDirectory.test(folder));
			assertFalse(folder.exists());
			// A second call on the folder that is now gone answers false.
			assertFalse(deleteDirectory.test(folder));
		}
	}

	@Test
	public void fileNameFiltersMatchTheNamePrefix() {
		for (java.io.FilenameFilter filter : new java.io.FilenameFilter[] { new Smart_CloneEditing.MyFileNameFilter("Image-"),
				new Smart_CloneEditing_For_ThreePic.MyFileNameFilter("Image-"),
				new Smart_CloneEditing_For_twoPic.MyFileNameFilter("Image-") }) {
			assertTrue(filter.accept(null, "Image-3.jpg"));
			// Rejected even though it contains the prefix, so the filter matches only at the start
			// of the name.
			assertFalse(filter.accept(null, "my-Image-3.jpg"));
			assertFalse(filter.accept(null, "temp_img.png"));
		}
	}

	/** The media store's files table, as rows of file paths. */
	public static class MediaFiles extends android.content.ContentProvider {
		/**
		 * Paths that exist as rows in the files table.
		 */
		final java.util.Set<String> rows = new java.util.HashSet<String>();
		/**
		 * Each path the caller asked to delete, in order, so the test can check which form was
		 * tried first.
		 */
		final ArrayList<String> asked = new ArrayList<String>();

		@Override
		public int delete(Uri uri, String where, String[] args) {
			// The caller must delete by the _data column equal to the path.
			assertEquals("_data=?", where);
			asked.add(args[0]);
			// Answers 1 only when the row existed, which tells the caller whether to try another
			// form of the path.
			return rows.remove(args[0]) ? 1 : 0;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void deleteFileFromMediaStoreTriesTheCanonicalPathThenTheAbsoluteOne() throws Exception {
		// Registered under the media authority that MediaStore URIs use.
		MediaFiles media = Robolectric.setupContentProvider(MediaFiles.class, "media");
		File real = Pictures.storage("CloneYourSelfCam");
		File link = Pictures.storage("link");
		real.mkdirs();
		// Through the symbolic link, the file's canonical path differs from its absolute one.
		java.nio.file.Files.createSymbolicLink(link.toPath(), real.toPath());
		File file = new File(link, "img_1.png");
		String canonical = file.getCanonicalPath();

		// The row holds the absolute path, so the canonical attempt deletes nothing and the
		// absolute one follows and finds it.
		media.rows.add(file.getAbsolutePath());
		Smart_CloneEditing_For_twoPic.deleteFileFromMediaStore(editorResolver(), file);
		assertEquals(java.util.Arrays.asList(canonical, file.getAbsolutePath()), media.asked);
		assertTrue(media.rows.isEmpty());

		media.asked.clear();
		// The row holds the canonical path, so the first attempt deletes it and the absolute path
		// is never asked.
		media.rows.add(canonical);
		Smart_CloneEditing_For_twoPic.deleteFileFromMediaStore(editorResolver(), file);
		assertEquals(java.util.Arrays.asList(canonical), media.asked);
		assertTrue(media.rows.isEmpty());
	}

	static android.content.ContentResolver editorResolver() {
		// The application's resolver routes the media authority to the fake provider set up above.
		return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
	}
}
