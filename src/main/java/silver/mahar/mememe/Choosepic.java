/*
 * Builds one list row per name in a string array of templates: a caption made from the name and a
 * thumbnail drawable found by the name plus "_thumb". A tap starts the editor with the matching
 * drawable id. onCreate has to fill the name array before it sets the adapter, because the adapter
 * reads that array for its count and for every row. The window is set up before setContentView,
 * and an ad banner loads only while a preference allows it.
 */
package silver.mahar.mememe;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Lists the built-in templates named in R.array.nimekiri, each with its "_thumb" drawable, and
 * opens the tapped one in Makeme.
 */
public class Choosepic extends ListActivity {

	/**
	 * Drawable resource names in list order; a row's position is its index here, both when drawing
	 * rows and when handling taps.
	 */
	private String[] nimekiri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (getSharedPreferences("SPREF", MODE_WORLD_READABLE).getBoolean("fullscreen", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.choosepic);
		TextView chIMG = (TextView) findViewById(R.id.choosetxt);
		chIMG.setText(getString(R.string.choose_img));
		chIMG.setTypeface(Main.impFont);
		findViewById(R.id.chooseBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Must be filled before the adapter is attached, since the adapter's getCount reads it at
		// once.
		nimekiri = getResources().getStringArray(R.array.nimekiri);
		setListAdapter(new PicAdapter());

		SharedPreferences adprefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		if (adprefs.getBoolean("reklaam", true)) {
			AdView adView = (AdView) findViewById(R.id.adView1);
			AdRequest request = new AdRequest();
			request.addTestDevice("3BCB78F0B6A96C03598DE7E36B1C50DE");
			adView.loadAd(request);
		}
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name.
	 */
	private int drawable(String name) {
		return getResources().getIdentifier(name, "drawable", getPackageName());
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent makeMe = new Intent(Choosepic.this, Makeme.class);
		// The editor decodes this resource id because "custom" is false; "mytemplate" false marks
		// a built-in picture.
		makeMe.putExtra("pilt", drawable(nimekiri[position]));
		makeMe.putExtra("custom", false);
		makeMe.putExtra("mytemplate", false);
		startActivity(makeMe);
	}

	private class PicAdapter extends BaseAdapter {

		public int getCount() {
			return nimekiri.length;
		}

		public Object getItem(int position) {
			return nimekiri[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.list_item, parent, false);
			// Caption example: "admiral_ackbar_relationship_expert" becomes "Admiral ackbar
			// relationship expert"; every entry must be non-empty because charAt(0) is read.
			String name = nimekiri[position].replace('_', ' ');
			TextView textview = (TextView) row.findViewById(R.id.listTxt);
			textview.setText(Character.toUpperCase(name.charAt(0)) + name.substring(1));
			textview.setTypeface(Main.impFont);
			ImageView imageview = (ImageView) row.findViewById(R.id.listPic);
			// Every template name needs a companion drawable with the "_thumb" suffix for its row
			// image.
			imageview.setImageResource(drawable(nimekiri[position] + "_thumb"));
			return row;
		}
	}
}
