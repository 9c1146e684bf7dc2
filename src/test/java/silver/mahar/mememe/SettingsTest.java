/*
 * Tests Settings, opened from position 7 of Main's grid. The first test clicks each option and
 * reads the values back from two preference files, "SPREF" and "PREFERENCE". It then re-creates
 * Settings from the same Intent to check that every choice is shown again. The second test starts
 * Main again after toggling options, to see how the menu reflects them.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

	static Settings open() {
		return follow(Settings.class, tapGrid(startMain(), 7));
	}

	@Test
	public void eachChoiceIsStoredAndShownAgain() {
		Settings settings = open();
		SharedPreferences spref = settings.getSharedPreferences("SPREF", Context.MODE_PRIVATE);
		settings.findViewById(R.id.checkBox1).performClick();
		settings.findViewById(R.id.fullScr).performClick();
		// The getters fall back to true, so reading false shows that each click stored false.
		assertFalse(spref.getBoolean("caps", true));
		assertFalse(spref.getBoolean("fullscreen", true));

		settings.findViewById(R.id.colorprev).performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		((GridView) colours.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
		// Grid position 2 of the colour dialog stores Color.RED, and the dialog closes once a
		// colour is chosen.
		assertEquals(Color.RED, spref.getInt("defaultColor", 0));
		assertFalse(colours.isShowing());

		settings.findViewById(R.id.setOrientation).performClick();
		AlertDialog orient = ShadowAlertDialog.getLatestAlertDialog();
		orient.getListView().performItemClick(null, 2, 2);
		// The orientation goes into "PREFERENCE", not "SPREF", and the or_land label is shown for
		// value 2.
		assertEquals(2, settings.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getInt("orient", 0));
		assertEquals(settings.getString(R.string.or_land), ((TextView) settings.findViewById(R.id.showOrient)).getText().toString());

		RadioGroup folders = (RadioGroup) settings.findViewById(R.id.radioGroup1);
		folders.check(R.id.radio1);
		// Each folder choice is stored as a full path ending in "/". radio1 maps to the public
		// DCIM folder and folderMeme to the meme folder.
		assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/", spref.getString("saveDir", ""));
		folders.check(R.id.folderMeme);
		assertEquals(Environment.getExternalStorageDirectory() + "/meme/", spref.getString("saveDir", ""));
		folders.check(R.id.radio2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.customDirContainer).getVisibility());
		((EditText) settings.findViewById(R.id.customDir)).setText("pics");
		settings.findViewById(R.id.customDirOK).performClick();
		// The custom name "pics" is stored as the external storage path plus "/pics/" only after
		// customDirOK is clicked.
		assertEquals(Environment.getExternalStorageDirectory() + "/pics/", spref.getString("saveDir", ""));

		settings = follow(Settings.class, settings.getIntent());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkBox1)).isChecked());
		assertEquals(R.id.radio2, ((RadioGroup) settings.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		// Once reopened, the custom field shows only the part after the storage root, "/pics/".
		assertEquals("/pics/", ((EditText) settings.findViewById(R.id.customDir)).getText().toString());
		assertEquals(settings.getString(R.string.or_land), ((TextView) settings.findViewById(R.id.showOrient)).getText().toString());
	}

	@Test
	public void mainFollowsClassicLookAndRageItem() {
		Settings settings = open();
		settings.findViewById(R.id.mainLook).performClick();
		settings.findViewById(R.id.showRageButton).performClick();
		Main main = startMain();
		// With the classic look, Main has no menuGrid and shows the mainChooseImg button instead.
		assertNull(main.menuGrid);
		assertNotNull(main.findViewById(R.id.mainChooseImg));

		settings.findViewById(R.id.mainLook).performClick();
		main = startMain();
		// Returning to the grid look gives 10 items, and the showRageButton click has left out
		// "Rage faces".
		assertEquals(10, main.menuGrid.getAdapter().getCount());
		assertFalse(java.util.Arrays.asList(main.titles).contains("Rage faces"));
		// Two clicks bring mainLook back to its starting state, checked, which goes with the grid
		// look.
		assertTrue(((CheckBox) settings.findViewById(R.id.mainLook)).isChecked());
	}
}
