/*
 * Drives Makeme end to end through Main under Robolectric: openCustomPicture writes a solid blue
 * JPEG to external storage, feeds it back as the result of Main's picture chooser and follows the
 * Intent that Main starts next into Makeme. count then measures where text pixels ended up in the
 * saved image. The first test checks the saved file, its text placement, and the template row kept
 * in TempSQLiteOpenHelper. The second checks the orientation read from preferences and what
 * happens when storage is unmounted.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakemeTest extends AppTest {

	/** Picks a blue picture through Main's custom item and follows Main into Makeme. */
	static Makeme openCustomPicture() throws Exception {
		// A solid blue 400×300 picture makes any yellow pixel in the saved meme come from the
		// drawn text.
		File pic = new File(Environment.getExternalStorageDirectory(), "cat.jpg");
		Bitmap blue = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		FileOutputStream os = new FileOutputStream(pic);
		blue.compress(Bitmap.CompressFormat.JPEG, 95, os);
		os.close();
		Main main = startMain();
		Intent chooser = tapGrid(main, 1);
		// Main is handed the file's Uri as if the user had chosen it in the chooser, and Main then
		// starts Makeme.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		return follow(Makeme.class, shadowOf(main).getNextStartedActivity());
	}

	/** Counts the pixels of rows from..to that are near the colour. */
	static int count(Bitmap bm, int from, int to, int colour) {
		int n = 0;
		for (int y = from; y < to; y++) {
			for (int x = 0; x < bm.getWidth(); x++) {
				int p = bm.getPixel(x, y);
				// The pixel is counted when the sum of its red, green and blue distances to the
				// colour is under 90. For example, pixel (230,240,20) against yellow (255,255,0)
				// gives 25+15+20=60, which counts. Blue (0,0,255) against yellow gives 765, which
				// does not. Rows run from `from` inclusive to `to` exclusive.
				if (Math.abs(Color.red(p) - Color.red(colour)) + Math.abs(Color.green(p) - Color.green(colour))
						+ Math.abs(Color.blue(p) - Color.blue(colour)) < 90) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void savedMemeHasTheTextsAndKeepsThePictureAsTemplate() throws Exception {
		Makeme make = openCustomPicture();
		// The yellow default colour is written after Makeme has opened, so the yellow checks below
		// only hold if the colour is read at save time.
		make.getSharedPreferences("SPREF", Context.MODE_PRIVATE).edit().putInt("defaultColor", Color.YELLOW).commit();
		((EditText) make.findViewById(R.id.makeTxtTop)).setText("one does not");
		((EditText) make.findViewById(R.id.makeTxtBottom)).setText("simply");
		make.findViewById(R.id.makeSave).performClick();
		assertEquals(make.getString(R.string.imagesaved), ShadowToast.getTextOfLatestToast());

		File[] saved = new File(Environment.getExternalStorageDirectory(), "meme").listFiles();
		assertEquals(1, saved.length);
		Bitmap meme = BitmapFactory.decodeFile(saved[0].getPath());
		int h = meme.getHeight();
		// The top text should land in the first quarter of rows and the bottom text in the last
		// quarter. The middle third, all blue, must contain no yellow.
		assertTrue(count(meme, 0, h / 4, Color.YELLOW) > 200);
		assertTrue(count(meme, 3 * h / 4, h, Color.YELLOW) > 200);
		assertEquals(0, count(meme, h / 3, 2 * h / 3, Color.YELLOW));

		Cursor rows = new TempSQLiteOpenHelper(make).getReadableDatabase().query(TempSQLiteOpenHelper.TEMPLATE_TABLE,
				new String[] { TempSQLiteOpenHelper.TEMPLATE_NAME, TempSQLiteOpenHelper.TEMPLATE_PATH }, null, null, null, null, null);
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("cat.jpg", rows.getString(0));
		// The picture is copied into .memetemplates, and the row keeps the chosen file's name
		// "cat.jpg".
		assertTrue(rows.getString(1).startsWith(Environment.getExternalStorageDirectory() + "/.memetemplates/"));
		assertTrue(new File(rows.getString(1)).exists());

		// The second save is a new file, and the template is not kept twice.
		make.findViewById(R.id.makeShare).performClick();
		// After the share, the meme folder holds two files, and the template table still has the
		// one row from the first save.
		assertEquals(2, saved[0].getParentFile().listFiles().length);
		Intent chooser = shadowOf(make).getNextStartedActivity();
		assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		assertEquals(1, new TempSQLiteOpenHelper(make).getReadableDatabase().query(TempSQLiteOpenHelper.TEMPLATE_TABLE,
				null, null, null, null, null, null).getCount());
	}

	@Test
	public void withoutStorageNothingIsSavedAndOrientationFollowsSettings() throws Exception {
		// Orientation 2 goes into the "PREFERENCE" file before Makeme is opened, because the
		// assertion below reads the requested orientation immediately after creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putInt("orient", 2).commit();
		Makeme make = openCustomPicture();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, make.getRequestedOrientation());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		make.findViewById(R.id.makeSave).performClick();
		assertEquals(make.getString(R.string.insertsd), ShadowToast.getTextOfLatestToast());
		// With storage unmounted, saving shows insertsd and never creates the meme folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "meme").exists());
	}
}
