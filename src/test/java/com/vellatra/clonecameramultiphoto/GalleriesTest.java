/*
 * Checks both galleries of the folder at Smart_GalleryPhoto1.BASE under Robolectric. Before each
 * test, external storage is pointed at that folder's parent and the folder is refilled with three
 * pictures: img_1, img_2 and img_3, in red, green and blue. The helpers build on each other: grid
 * waits until every item has a child view, menuTitles taps a picture to open its context menu,
 * choose picks an entry by title, and answerRemove answers the remove question. The tests then
 * check listing order, the menu entries, the intents each entry starts and deletion on disk.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The two galleries of the CloneYourSelfCam folder, with their context menu's actions. */
@RunWith(RobolectricTestRunner.class)
public class GalleriesTest {

	File base = new File(Smart_GalleryPhoto1.BASE);

	@Before
	public void emptyBase() throws Exception {
		// BASE is fixed when the classes first load; the folder Smart_GalleryPhoto lists is to be the same one.
		ShadowEnvironment.setExternalStorageDirectory(base.getParentFile().toPath());
		// Clears what an earlier test left before writing the three pictures.
		Smart_CloneEditing.deleteDirectory(base);
		Pictures.write(base, "img_", Bitmap.CompressFormat.PNG, Color.RED, Color.GREEN, Color.BLUE);
	}

	static GridView grid(Activity gallery) throws InterruptedException {
		GridView grid = gallery.findViewById(R.id.grvFiles);
		// Loading happens after setup, and later steps reach pictures by child position, so the
		// test waits until every item has its view.
		Pictures.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	/** Taps the picture at the position, which opens the context menu, and chooses the entry with that title. */
	static void choose(GridView grid, int position, String title) {
		// Each title's index in the menu string is its position in the menu's list.
		int entry = java.util.Arrays.asList(menuTitles(grid, position).split(";")).indexOf(title);
		assertTrue(title + " is in the menu", entry >= 0);
		// The menu acts on the position alone, so no item view is passed.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, entry, entry);
	}

	/** Taps the picture at the position and reads the titles of the context menu it opens. */
	static String menuTitles(GridView grid, int position) {
		// The adapter makes a tap on the picture open the activity's context menu, which
		// Robolectric shows as an alert dialog.
		grid.getChildAt(position).findViewById(R.id.ivGphoto).performClick();
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			// Each menu item's text is its title.
			titles.append(items.getItem(i)).append(';');
		}
		return titles.toString();
	}

	static void answerRemove(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void galleryListsPngsNewestNameFirstAndDeletesThroughTheMenu() throws Exception {
		// Neither extra file is listed; the count below stays at 3.
		new File(base, "notes.txt").createNewFile();
		new File(base, "shot.PNG").createNewFile();
		Smart_GalleryPhoto gallery = Robolectric.buildActivity(Smart_GalleryPhoto.class).setup().get();
		GridView grid = grid(gallery);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("View;Share;Set as;Delete;", menuTitles(grid, 0));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Newest name first: img_3 comes first and img_1 last.
		assertEquals(base + "/img_3.png", grid.getAdapter().getItem(0));
		assertEquals(base + "/img_1.png", grid.getAdapter().getItem(2));
		ImageView first = grid.getChildAt(0).findViewById(R.id.ivGphoto);
		// The image loader fills the view after layout, so the test waits for a drawable.
		Pictures.idleUntil(() -> first.getDrawable() != null);
		assertNotNull(first.getDrawable());

		// Position 1 is img_2. After the remove is confirmed, the list shrinks to two and img_1
		// moves up to position 1.
		choose(grid, 1, "Delete");
		answerRemove(DialogInterface.BUTTON_POSITIVE);
		Pictures.idleUntil(() -> grid.getAdapter().getCount() == 2);
		assertFalse(new File(base, "img_2.png").exists());
		assertEquals(base + "/img_1.png", grid.getAdapter().getItem(1));
	}

	@Test
	public void galleryViewsSharesAndSetsAsTheTappedPicture() throws Exception {
		Smart_GalleryPhoto gallery = Robolectric.buildActivity(Smart_GalleryPhoto.class).setup().get();
		GridView grid = grid(gallery);
		// Newest-first order puts img_2 at position 1.
		Uri second = Uri.fromFile(new File(base, "img_2.png"));
		choose(grid, 1, "View");
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(second, view.getData());
		choose(grid, 1, "Share");
		// Share goes through a chooser, whose EXTRA_INTENT holds the ACTION_SEND intent.
		Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(second, share.getParcelableExtra(Intent.EXTRA_STREAM));
		choose(grid, 1, "Set as");
		// Set as is started for a result, also through a chooser.
		Intent setAs = shadowOf(gallery).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals(second, setAs.getData());
		assertEquals("image/png", setAs.getType());

		gallery.findViewById(R.id.back).performClick();
		assertEquals(Smart_mainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gallery1ListsTheFilesOfBaseHidesSetAsAndDeletesThroughTheMenu() throws Exception {
		// A subfolder in the base folder is not counted as a picture.
		new File(base, "folder").mkdir();
		Smart_GalleryPhoto1 gallery = Robolectric.buildActivity(Smart_GalleryPhoto1.class).setup().get();
		GridView grid = grid(gallery);
		assertEquals(3, grid.getAdapter().getCount());
		// This gallery's menu has no Set as entry.
		assertEquals("View;Share;Delete;", menuTitles(grid, 0));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		choose(grid, 0, "Delete");
		answerRemove(DialogInterface.BUTTON_POSITIVE);
		Pictures.idleUntil(() -> grid.getChildCount() == 2);
		assertEquals(2, grid.getAdapter().getCount());
		// Only two PNGs remain on disk.
		assertEquals(2, base.list((dir, name) -> name.endsWith(".png")).length);

		gallery.findViewById(R.id.btn_back).performClick();
		assertEquals(Smart_mainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		// The back button starts only the main screen and finishes the gallery.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void cancellingTheRemoveQuestionKeepsThePicture() throws Exception {
		for (Class<? extends Activity> type : java.util.Arrays.<Class<? extends Activity>>asList(Smart_GalleryPhoto.class,
				Smart_GalleryPhoto1.class)) {
			GridView grid = grid(Robolectric.buildActivity(type).setup().get());
			choose(grid, 0, "Delete");
			// Answering no must leave both the list and the files untouched.
			answerRemove(DialogInterface.BUTTON_NEGATIVE);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(3, grid.getAdapter().getCount());
			// The names are sorted because File.list gives no fixed order.
			assertArrayEquals(new String[] { "img_1.png", "img_2.png", "img_3.png" }, sorted(base.list()));
		}
	}

	static String[] sorted(String[] names) {
		java.util.Arrays.sort(names);
		return names;
	}
}
