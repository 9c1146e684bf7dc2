package silver.mahar.mememe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The old look's help page: the help text and a button to Settings, which the old look has no
 * other way to open.
 */
public class HelpSettings extends Help {

	@Override
	protected int layout() {
		return R.layout.helpsettings;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(HelpSettings.this, Settings.class));
			}
		});
	}
}
