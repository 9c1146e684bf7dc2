package silver.mahar.mememe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app the way a device would: external storage mounted, background tasks run at once
 * and their results delivered when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Main startMain() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Fails unless the list or grid, once the main looper has laid it out, shows rows on screen. */
	static void assertRowsOnScreen(AbsListView list) {
		idle();
		assertTrue("the list has no height", list.getHeight() > 0);
		assertTrue("the list shows no rows", list.getChildCount() > 0);
	}

	/** Taps the grid item at position and returns the intent that Main started. */
	static Intent tapGrid(Main main, int position) {
		main.menuGrid.performItemClick(null, position, 0);
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	/** A context menu item for the row at position, as a long press on it gives. */
	static MenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	/** Types text into the latest dialog's text box and presses its positive button. */
	static void answerDialog(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Starts the activity that intent names, as the system would. */
	static <T extends Activity> T follow(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
