package silver.mahar.mememe;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The meme editor. "custom" true opens the image file in "adre", turned by "rotation" degrees;
 * "custom" false opens the built-in template whose drawable is in "pilt". "mytemplate" is true
 * when the picture already is one of My templates.
 */
public class Makeme extends Activity {

	SharedPreferences sPref;
	Bitmap pilt;
	Bitmap meme;
	ImageView makePilt;
	EditText topTxt, bottomTxt;
	String adre;
	boolean custom, mytemplate;
	// The texts that meme was generated from; save generates again when they changed.
	String doneTop, doneBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sPref = getSharedPreferences("SPREF", MODE_WORLD_READABLE);
		if (sPref.getBoolean("fullscreen", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Settings stores 0 auto, 1 portrait and 2 landscape.
		int orient = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt("orient", 0);
		if (orient == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (orient == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make);

		Intent in = getIntent();
		custom = in.getBooleanExtra("custom", false);
		mytemplate = in.getBooleanExtra("mytemplate", false);
		adre = in.getStringExtra("adre");
		if (custom) {
			pilt = loadPicture(adre, in.getIntExtra("rotation", 0));
		} else {
			pilt = BitmapFactory.decodeResource(getResources(), in.getIntExtra("pilt", R.drawable.picplace));
		}

		makePilt = (ImageView) findViewById(R.id.makePilt);
		makePilt.setImageBitmap(pilt);
		topTxt = (EditText) findViewById(R.id.makeTxtTop);
		topTxt.setTypeface(Main.impFont);
		bottomTxt = (EditText) findViewById(R.id.makeTxtBottom);
		bottomTxt.setTypeface(Main.impFont);

		findViewById(R.id.generateBtn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				generate();
			}
		});
		findViewById(R.id.makeSave).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.makeShare).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				File f = save();
				if (f != null) {
					Intent sh = new Intent(Intent.ACTION_SEND);
					sh.setType("image/jpeg");
					sh.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					startActivity(Intent.createChooser(sh, getString(R.string.chooseapp)));
				}
			}
		});
		findViewById(R.id.makeBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Decodes the file no larger than the screen needs and turns it by the given degrees. An
	 * unreadable file gives the placeholder picture.
	 */
	private Bitmap loadPicture(String path, int rotation) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(dm.widthPixels, dm.heightPixels);
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / side);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return BitmapFactory.decodeResource(getResources(), R.drawable.picplace);
		}
		// Main sends -1 when the picture's orientation is unknown.
		if (rotation > 0) {
			Matrix m = new Matrix();
			m.postRotate(rotation);
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		}
		return bm;
	}

	/**
	 * Draws both texts onto a copy of the picture and shows it.
	 */
	void generate() {
		doneTop = topTxt.getText().toString();
		doneBottom = bottomTxt.getText().toString();
		meme = pilt.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(meme);
		drawText(c, doneTop, true);
		drawText(c, doneBottom, false);
		makePilt.setImageBitmap(meme);
	}

	/**
	 * Centred text in the impact font with a dark outline, at the top or at the bottom, shrunk to
	 * fit the width. An empty text draws nothing.
	 */
	private void drawText(Canvas c, String text, boolean top) {
		if (text.trim().length() == 0) {
			return;
		}
		if (sPref.getBoolean("caps", true)) {
			text = text.toUpperCase();
		}
		Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setTypeface(Main.impFont);
		fill.setTextAlign(Paint.Align.CENTER);
		fill.setColor(sPref.getInt("defaultColor", Color.WHITE));
		float size = c.getHeight() / 7f;
		fill.setTextSize(size);
		float width = c.getWidth() * 0.95f;
		float measured = fill.measureText(text);
		if (measured > width) {
			size = size * width / measured;
			fill.setTextSize(size);
		}
		Paint outline = new Paint(fill);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(size / 10);
		outline.setColor(Color.BLACK);
		Paint.FontMetrics fm = fill.getFontMetrics();
		float margin = c.getHeight() / 40f;
		float y = top ? margin - fm.ascent : c.getHeight() - margin - fm.descent;
		c.drawText(text, c.getWidth() / 2f, y, outline);
		c.drawText(text, c.getWidth() / 2f, y, fill);
	}

	/**
	 * Writes the meme as a JPEG into the save folder under a new name, and keeps a custom picture
	 * as a template. Returns the file, or null when nothing was written.
	 */
	File save() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getString(R.string.insertsd), Toast.LENGTH_SHORT).show();
			return null;
		}
		if (meme == null || !topTxt.getText().toString().equals(doneTop) || !bottomTxt.getText().toString().equals(doneBottom)) {
			generate();
		}
		File kaust = new File(sPref.getString("saveDir", Environment.getExternalStorageDirectory() + "/meme/"));
		kaust.mkdirs();
		try {
			File f = File.createTempFile("meme_", ".jpg", kaust);
			writeJpeg(meme, f);
			if (custom && !mytemplate) {
				keepTemplate();
				mytemplate = true;
			}
			Toast.makeText(this, getString(R.string.imagesaved), Toast.LENGTH_SHORT).show();
			return f;
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.insertsd), Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * Copies the picture, turned as shown, into .memetemplates and adds its row to the template
	 * table under the picture's file name.
	 */
	private void keepTemplate() throws IOException {
		File kaust = new File(Environment.getExternalStorageDirectory() + "/.memetemplates");
		kaust.mkdirs();
		File f = File.createTempFile("template_", ".jpg", kaust);
		writeJpeg(pilt, f);
		ContentValues values = new ContentValues();
		values.put(TempSQLiteOpenHelper.TEMPLATE_NAME, new File(adre).getName());
		values.put(TempSQLiteOpenHelper.TEMPLATE_PATH, f.getAbsolutePath());
		SQLiteDatabase database = new TempSQLiteOpenHelper(this).getWritableDatabase();
		database.insert(TempSQLiteOpenHelper.TEMPLATE_TABLE, null, values);
		database.close();
	}

	private void writeJpeg(Bitmap bm, File f) throws IOException {
		OutputStream os = new FileOutputStream(f);
		bm.compress(CompressFormat.JPEG, 90, os);
		os.close();
	}
}
