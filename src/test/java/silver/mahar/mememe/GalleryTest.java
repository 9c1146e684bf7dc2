/*
 * Drives the saved-meme gallery reached through the fifth main grid item. The tests cover listing,
 * opening, sharing and deleting files, the viewer's bar toggle, share and rename, and pick mode,
 * where a tap returns the file to the caller. The files are created in the external "meme" folder
 * before the gallery starts, so it finds them when it first scans.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GalleryTest extends AppTest {

	/**
	 * The folder where the gallery looks for saved memes.
	 */
	static File memes() {
		return new File(Environment.getExternalStorageDirectory(), "meme");
	}

	/**
	 * Creates the named files empty before the gallery opens, then idles so its background scan
	 * delivers the list.
	 */
	static MemeGallery open(String... memes) throws Exception {
		Main main = startMain();
		memes().mkdirs();
		for (String name : memes) {
			new File(memes(), name).createNewFile();
		}
		MemeGallery gallery = follow(MemeGallery.class, tapGrid(main, 4));
		idle();
		return gallery;
	}

	static GridView grid(Activity gallery) {
		return (GridView) gallery.findViewById(R.id.galleryGrid);
	}

	@Test
	public void galleryListsJpegsOpensOneAndDeletes() throws Exception {
		// With no files, only the empty view is visible.
		assertEquals(View.VISIBLE, open().findViewById(R.id.emptyview).getVisibility());

		// Only names ending in jpg count, in any letter case, so 3 of these 4 files are listed.
		MemeGallery gallery = open("a.jpg", "b.JPG", "c.jpg", "d.png");
		assertEquals(3, grid(gallery).getAdapter().getCount());
		assertRowsOnScreen(grid(gallery));
		assertEquals(View.GONE, gallery.findViewById(R.id.emptyview).getVisibility());
		// A fast fling has to set isBusy, which pauses thumbnail loading while scrolling.
		grid(gallery).fling(5000);
		assertTrue("a fling pauses thumbnail loading", gallery.isBusy);
		grid(gallery).performItemClick(null, 0, 0);
		Intent view = shadowOf(gallery).getNextStartedActivity();
		assertEquals(MemeViewer.class.getName(), view.getComponent().getClassName());
		String name = view.getStringExtra("name");
		// The viewer gets the file name and the full path built from that name in the meme folder.
		assertEquals(new File(memes(), name).getPath(), view.getStringExtra("path"));

		gallery.onContextItemSelected(contextItem(R.id.imgShare, 0));
		Intent sent = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(memes(), name)), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		// The loop deletes row 0 three times; after each delete the file is gone, a toast shows,
		// and the count drops 2, 1, 0.
		new File(memes(), "d.png").delete();
		for (int left = 2; left >= 0; left--) {
			gallery.onContextItemSelected(contextItem(R.id.imgDelete, 0));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
			assertFalse(new File(memes(), name).exists());
			assertEquals(gallery.getString(R.string.imgdeleted), ShadowToast.getTextOfLatestToast());
			assertEquals("the grid follows the folder", left, grid(gallery).getCount());
		}
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.emptyview).getVisibility());
	}

	@Test
	public void viewerTogglesItsBarSharesAndRenames() throws Exception {
		MemeGallery gallery = open("a.jpg");
		// Narrower than the screen and taller than it.
		ImageIO.write(new BufferedImage(10, 5000, BufferedImage.TYPE_INT_RGB), "png", new File(memes(), "a.jpg"));
		grid(gallery).performItemClick(null, 0, 0);
		MemeViewer viewer = follow(MemeViewer.class, shadowOf(gallery).getNextStartedActivity());
		idle();
		ImageView shown = (ImageView) viewer.findViewById(R.id.placeImgHere);
		assertEquals(5000, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
		TextView title = (TextView) viewer.findViewById(R.id.imageName);
		assertEquals("a.jpg", title.getText().toString());
		// Tapping the picture hides the bar that holds the viewer's buttons.
		viewer.findViewById(R.id.placeImgHere).performClick();
		assertEquals(View.GONE, viewer.findViewById(R.id.kolmenupuhoidja).getVisibility());

		viewer.findViewById(R.id.shareB).performClick();
		Intent sent = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(new File(memes(), "a.jpg")), sent.getParcelableExtra(Intent.EXTRA_STREAM));

		viewer.findViewById(R.id.renameB).performClick();
		// The typed name gets the jpg extension: "funny" becomes "funny.jpg", and the title
		// follows it.
		answerDialog("funny");
		assertTrue(new File(memes(), "funny.jpg").exists());
		assertEquals("funny.jpg", title.getText().toString());
		assertTrue(MemeGallery.check);
	}

	@Test
	public void pickModeReturnsTheTappedFile() throws Exception {
		Main main = startMain();
		// The custom-picture item's chooser wraps an intent that resolves to the gallery itself.
		Intent pick = ((Intent) tapGrid(main, 1).getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(MemeGallery.class.getName(),
				main.getPackageManager().queryIntentActivities(pick, 0).get(0).activityInfo.name);
		memes().mkdirs();
		new File(memes(), "a.jpg").createNewFile();
		MemeGallery gallery = follow(MemeGallery.class, pick);
		idle();
		grid(gallery).performItemClick(null, 0, 0);
		// In pick mode a tap finishes with RESULT_OK and the file's path as data.
		assertTrue(gallery.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(new File(memes(), "a.jpg").getPath(), shadowOf(gallery).getResultIntent().getData().getPath());
	}
}
