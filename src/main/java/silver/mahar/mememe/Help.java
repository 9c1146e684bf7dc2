/*
 * Removes the title, goes fullscreen unless the "fullscreen" preference is false, locks to
 * portrait, then shows the layout that layout() returns, so a subclass changes the page by
 * overriding layout() alone.
 */
package silver.mahar.mememe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * A scrolling page of help text.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getSharedPreferences("SPREF", MODE_WORLD_READABLE).getBoolean("fullscreen", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(layout());
	}

	protected int layout() {
		return R.layout.help;
	}
}
