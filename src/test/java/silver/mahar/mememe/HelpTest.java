/*
 * Checks that the help page opens from the ninth main grid item. With the "classic" preference
 * false, the question button opens the variant page, which shows the same help text and has a
 * button that starts Settings.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HelpTest extends AppTest {

	/**
	 * True when the first view holding text is a TextView, so the help string really appears on
	 * screen.
	 */
	static boolean shows(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty() && found.get(0) instanceof TextView;
	}

	@Test
	public void helpFromTheGridAndHelpSettingsFromTheOldLook() {
		Help help = follow(Help.class, tapGrid(startMain(), 8));
		
assertTrue(shows(help.getWindow().getDecorView(), help.getString(R.string.helptxt0)));

		// Turning "classic" off gives the old look, which has the question button instead of a
		// grid.
		RuntimeEnvironment.getApplication().getSharedPreferences("SPREF", Context.MODE_PRIVATE).edit().putBoolean("classic", false).commit();
		Main main = startMain();
		// The old look opens the help page that also has a Settings button.
		main.findViewById(R.id.helpQuestion).performClick();
		HelpSettings helpSettings = follow(HelpSettings.class, shadowOf(main).getNextStartedActivity());
		assertTrue(shows(helpSettings.getWindow().getDecorView(), help.getString(R.string.helptxt0)));
		helpSettings.findViewById(R.id.settings).performClick();
		Intent settings = shadowOf(helpSettings).getNextStartedActivity();
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
	}
}
