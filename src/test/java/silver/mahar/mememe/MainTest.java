package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

	/**
	 * Returns null when no dialog exists or the latest one is closed, otherwise the text in its
	 * news box.
	 */
	static String newsText() {
		Dialog news = ShadowDialog.getLatestDialog();
		return news == null || !news.isShowing() ? null : ((TextView) news.findViewById(R.id.newsBox)).getText().toString();
	}

	@Test
	public void firstStartShowsGridWithRageItemAndNews() {
		Main main = startMain();
		// The grid starts with 11 items, and index 5 is the rage item.
		assertEquals(11, main.menuGrid.getAdapter().getCount());
		assertEquals("Rage faces", main.titles[5]);
		assertEquals(main.getString(R.string.firstnews), newsText());
	}

	@Test
	public void newsShowsAgainOnlyForANewVersionAndFromTheMenu() {
		// The first start stores the version, so the second start, after the dialog record is
		// reset, shows no news.
		startMain();
		ShadowDialog.reset();
		Main main = startMain();
		assertNull(newsText());
		// An older stored version makes the next start show the first-run news again.
		main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putString("version", "0.9").commit();
		startMain();
		assertEquals(main.getString(R.string.firstnews), newsText());
		// The menu entry shows the general news text, which differs from the first-run text.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.whatsn));
		assertEquals(main.getString(R.string.news), newsText());
	}

	@Test
	public void oldLookButtonsOpenTheirScreens() {
		RuntimeEnvironment.getApplication().getSharedPreferences("SPREF", Context.MODE_PRIVATE).edit().putBoolean("classic", false).commit();
		Main main = startMain();
		// The old look builds no grid, so menuGrid stays null.
		assertNull(main.menuGrid);
		main.findViewById(R.id.mainChooseImg).performClick();
		assertEquals(Choosepic.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mainMyTemplates).performClick();
		assertEquals(MyTemplates.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.helpQuestion).performClick();
		assertEquals(HelpSettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mainCustomImg).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		main.findViewById(R.id.shareFunBtn).performClick();
		// The share dialog's image button writes the QR picture into the hidden templates folder.
		ShadowDialog.getLatestDialog().findViewById(R.id.webImageBtn).performClick();
		idle();
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me QR.jpg").length() > 0);
	}

	/** Plays the media store: one row with the picked picture's file and its orientation. */
	public static class Media extends ContentProvider {
		/**
		 * Set by the test before a query; it becomes the path column's value.
		 */
		static String data;
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// A query for the path column gets data; any other first column, such as orientation,
			// gets 90.
			c.addRow(new Object[] { projection[0].equals(MediaStore.Images.Media.DATA) ? data : 90 });
			return c;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void customPictureSendsItsPathAndRotationToMakeme() {
		Main main = startMain();
		Intent chooser = tapGrid(main, 1);
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		Robolectric.setupContentProvider(Media.class, "media");
		Media.data = "/sdcard/DCIM/cat.jpg";
		// A media-store URI yields the stored path and a rotation of 90.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent make = shadowOf(main).getNextStartedActivity();
		assertEquals(Makeme.class.getName(), make.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/cat.jpg", make.getStringExtra("adre"));
		assertEquals(90, make.getIntExtra("rotation", 0));
		assertTrue(make.getBooleanExtra("custom", false));
		// A file picked by an app that is no media store: its own path, not turned.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
		make = shadowOf(main).getNextStartedActivity();
		assertEquals("/sdcard/a.jpg", make.getStringExtra("adre"));
		assertEquals(0, make.getIntExtra("rotation", -5));
		// The next media store pick is turned again.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(90, shadowOf(main).getNextStartedActivity().getIntExtra("rotation", 0));
	}

	@Test
	public void cameraPhotoOpensInMakeme() throws Exception {
		Main main = startMain();
		Intent camera = tapGrid(main, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me.jpg", out.getPath());
		File photo = new File(out.getPath());
		// With the photo file deleted, a camera result opens nothing; once the file exists, the
		// editor gets its path.
		photo.delete();
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertNull("no photo written, nothing opens", shadowOf(main).getNextStartedActivity());
		assertTrue(photo.createNewFile());
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(out.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("adre"));
	}

	@Test
	public void rageItemOffersTheMarketOrHidesItself() {
		Main main = startMain();
		// With the rage app missing, the tap opens a dialog instead of an activity, so no intent
		// is started.
		assertNull(tapGrid(main, 5));
		Dialog rage = ShadowDialog.getLatestDialog();
		rage.findViewById(R.id.button1).performClick();
		assertEquals("market://details?id=silver.mahar.lerage", shadowOf(main).getNextStartedActivity().getDataString());
		// The hide button closes the dialog, drops the grid to 10 items and stores "showrage" as
		// false.
		rage.findViewById(R.id.button2).performClick();
		assertFalse(rage.isShowing());
		assertEquals(10, main.menuGrid.getAdapter().getCount());
		assertFalse(main.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("showrage", true));
	}

	@Test
	public void installedRageAppIsLaunchedAndItsFaceOpensInMakeme() {
		// Installing the rage app's package makes the same grid item launch that app's main
		// activity.
		PackageInfo lerage = new PackageInfo();
		lerage.packageName = "silver.mahar.lerage";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(lerage);
		Main main = startMain();
		Intent rage = tapGrid(main, 5);
		assertEquals("silver.mahar.lerage.Main", rage.getComponent().getClassName());
		// The file path the rage app returns goes to the editor as adre.
		shadowOf(main).receiveResult(rage, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/rage/troll.png")));
		assertEquals("/sdcard/rage/troll.png", shadowOf(main).getNextStartedActivity().getStringExtra("adre"));
	}

	@Test
	public void shareDialogSharesLinksAndTheQrImage() {
		Main main = startMain();
		tapGrid(main, 6);
		Dialog share = ShadowDialog.getLatestDialog();
		// The link button shares the app's store page as plain text through a chooser.
		share.findViewById(R.id.webLinkBtn).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=silver.mahar.mememe", sent.getStringExtra(Intent.EXTRA_TEXT));
		share.findViewById(R.id.appImageBtn).performClick();
		idle();
		File qr = new File(Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me QR.jpg");
		assertTrue(qr.length() > 0);
		sent = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(qr.getPath(), ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	@Test
	public void mailOpensAChooserOrToastsWithoutMailApp() {
		Main main = startMain();
		Intent mail = tapGrid(main, 10);
		assertTrue(((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString().startsWith("mailto:"));
		// With activity checking on, a mail intent that nothing resolves cannot start, and a toast
		// is shown instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tapGrid(main, 10);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rateButtonOpensTheMarket() {
		Main main = startMain();
		// The rate button opens this app's store page through a market URI.
		main.findViewById(R.id.rateButton).performClick();
		assertEquals("market://details?id=silver.mahar.mememe", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
