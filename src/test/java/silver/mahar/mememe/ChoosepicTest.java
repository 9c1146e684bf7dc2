/*
 * Checks the template list reached through the first item of the main grid: how many rows it has,
 * a row's caption and thumbnail, and the intent that a tap sends to the editor.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics decode real bitmaps, so two templates really differ in pixel colour.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosepicTest extends AppTest {

	/**
	 * Starts the editor from intent and reads the centre pixel of the picture it shows, which
	 * tells two templates apart.
	 */
	static int shownColour(Intent intent) {
		Makeme make = follow(Makeme.class, intent);
		Bitmap shown = ((BitmapDrawable) ((ImageView) make.findViewById(R.id.makePilt)).getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	@Test
	public void templateListOpensTheTappedTemplateInMakeme() {
		Choosepic choose = follow(Choosepic.class, tapGrid(startMain(), 0));
		ListView list = choose.getListView();
		assertEquals(225, list.getAdapter().getCount());
		assertRowsOnScreen(list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Admiral ackbar relationship expert", ((TextView) row.findViewById(R.id.listTxt)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.listPic)).getDrawable());

		// Position 2 is the "advice_dog" entry, so its drawable id must arrive as "pilt".
		list.performItemClick(null, 2, 2);
		Intent first = shadowOf(choose).getNextStartedActivity();
		assertEquals(choose.getResources().getIdentifier("advice_dog", "drawable", choose.getPackageName()), first.getIntExtra("pilt", 0));
		assertFalse(first.getBooleanExtra("custom", true));
		list.performItemClick(null, 100, 100);
		// A far-apart entry, position 100, must show a different centre colour, which proves that
		// the position picks the picture.
		assertNotEquals(shownColour(first), shownColour(shadowOf(choose).getNextStartedActivity()));
	}
}
