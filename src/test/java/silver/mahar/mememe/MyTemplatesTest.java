/*
 * Tests MyTemplates, which lists the picture files in .memetemplates on external storage and is
 * opened from position 3 of Main's grid. open creates empty files there before following the
 * Intent, and name reads each list item's Template name. The tests cover which files are listed
 * and in what order, opening a template in Makeme, a file that has vanished, a folder path that is
 * not a directory, and renaming or deleting through the context menu.
 */
package silver.mahar.mememe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyTemplatesTest extends AppTest {

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), ".memetemplates");
	}

	/** Puts the pictures into .memetemplates and opens My templates from Main's grid. */
	static MyTemplates open(String... pictures) throws Exception {
		Main main = startMain();
		for (String name : pictures) {
			new File(dir(), name).createNewFile();
		}
		return follow(MyTemplates.class, tapGrid(main, 3));
	}

	static String name(MyTemplates my, int position) {
		return ((Template) my.getListAdapter().getItem(position)).getName();
	}

	@Test
	public void importsTheFolderOnceAndOpensATemplate() throws Exception {
		// Of the three files, "Meme Me.jpg" is expected to be left out, and the other two are
		// expected in name order with a.jpg first.
		MyTemplates my = open("b.jpg", "a.jpg", "Meme Me.jpg");
		assertEquals(2, my.getListAdapter().getCount());
		assertRowsOnScreen(my.getListView());
		assertEquals("a.jpg", name(my, 0));

		my.getListView().performItemClick(null, 0, 0);
		Intent make = shadowOf(my).getNextStartedActivity();
		assertEquals(Makeme.class.getName(), make.getComponent().getClassName());
		// Makeme receives the file path in the "adre" extra and a true "mytemplate" flag.
		assertEquals(new File(dir(), "a.jpg").getPath(), make.getStringExtra("adre"));
		assertTrue(make.getBooleanExtra("mytemplate", false));

		new File(dir(), "b.jpg").delete();
		// b.jpg is removed from disk while it is still listed. Clicking it must start nothing and
		// show the tempmissing toast.
		my.getListView().performItemClick(null, 1, 1);
		assertNull(shadowOf(my).getNextStartedActivity());
		assertEquals(my.getString(R.string.tempmissing), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void folderThatCannotBeListedGivesNoTemplates() throws Exception {
		Main main = startMain();
		dir().delete();
		// The folder is replaced by an ordinary file of the same name, so it cannot be listed, and
		// the list must come out empty.
		dir().createNewFile();
		assertEquals(0, follow(MyTemplates.class, tapGrid(main, 3)).getListAdapter().getCount());
	}

	@Test
	public void renameKeepsTheFileAndDeleteRemovesIt() throws Exception {
		MyTemplates my = open("a.jpg", "b.jpg");
		my.onContextItemSelected(contextItem(R.id.renameTemp, 0));
		// The spaces around " Cats " are expected to be trimmed. Renaming changes only the shown
		// name, and a.jpg stays on disk.
		answerDialog(" Cats ");
		assertEquals("Cats", name(my, 0));
		assertTrue(new File(dir(), "a.jpg").exists());

		// A fresh MyTemplates is opened to show that the new name was stored, not just held by the
		// first list.
		my = follow(MyTemplates.class, new Intent(my, MyTemplates.class));
		ListAdapter list = my.getListAdapter();
		assertEquals("Cats", name(my, 0));
		my.onContextItemSelected(contextItem(R.id.deleteTemp, 0));
		// Deleting shrinks the list held in `list` and removes the file itself. Reopening then
		// shows b.jpg first.
		assertEquals(1, list.getCount());
		assertFalse(new File(dir(), "a.jpg").exists());
		assertEquals("b.jpg", name(follow(MyTemplates.class, new Intent(my, MyTemplates.class)), 0));
	}
}
