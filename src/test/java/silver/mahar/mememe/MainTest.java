package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTest {

	@Test
	public void firstStartShowsGridWithRageItemAndNews() {
		Main main = startMain();
		assertEquals(11, main.menuGrid.getAdapter().getCount());
		assertEquals("Rage faces", main.titles[5]);
		Dialog news = ShadowDialog.getLatestDialog();
		assertTrue(news.isShowing());
		assertEquals(main.getString(R.string.firstnews), ((TextView) news.findViewById(R.id.newsBox)).getText().toString());
	}
}
