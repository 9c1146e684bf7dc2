/*
 * Shows one image full screen, taken from the path and name extras of the launching intent. A tap
 * or the Menu key slides a title and a share, delete and rename bar in and out. The image is
 * decoded on a background task and subsampled only when it is larger than the screen. tF holds the
 * current file and is replaced after a successful rename, so later actions use the new name. A
 * delete or rename sets MemeGallery.check so the gallery rescans when it resumes.
 */
package silver.mahar.mememe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class MemeViewer extends Activity {

	private Animation slideInUp, slideOutDwn, slideInDwn, slideOutUp;
	/**
	 * Holds the share, delete and rename buttons; showHideBtns toggles it together with title.
	 */
	private View knh;
	TextView title;
	/**
	 * Screen size in pixels, the bound used to choose the sample size for the full image.
	 */
	int width, height;
	String name, path;
	/**
	 * The file that share, delete and rename act on; path keeps the value from the intent.
	 */
	File tF;
	/**
	 * True only when external storage was mounted at creation; delete and rename do nothing
	 * otherwise.
	 */
	boolean isok = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memeviewer);

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isok = true;
		}

		// The launcher must supply both extras, as MemeGallery does when a cell is tapped.
		path = getIntent().getExtras().getString("path");
		name = getIntent().getExtras().getString("name");
		tF = new File(path);

		slideInUp = AnimationUtils.loadAnimation(this, R.anim.slidein_up);
		slideOutDwn = AnimationUtils.loadAnimation(this, R.anim.slideout_down);
		slideInDwn = AnimationUtils.loadAnimation(this, R.anim.slidein_down);
		slideOutUp = AnimationUtils.loadAnimation(this, R.anim.slideout_up);

		final ImageView iv = (ImageView) findViewById(R.id.placeImgHere);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		title = (TextView) findViewById(R.id.imageName);
		title.setText(getIntent().getExtras().getString("name"));

		knh = (LinearLayout) findViewById(R.id.kolmenupuhoidja);

		iv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showHideBtns();
			}
		});

		ImageButton shareMe = (ImageButton) findViewById(R.id.shareB);
		shareMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent sh = new Intent(Intent.ACTION_SEND);
				sh.setType("image/jpeg");
				sh.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(tF));
				startActivity(Intent.createChooser(sh, getString(R.string.chooseapp)));
			}
		});

		ImageButton deleteMe = (ImageButton) findViewById(R.id.deleteB);
		deleteMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isok && tF.exists()) {
					AlertDialog ad = new AlertDialog.Builder(MemeViewer.this).setPositiveButton(getResources().getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									AsyncTask<Void, Void, Boolean> go = new AsyncTask<Void, Void, Boolean>() {
										@Override
										protected Boolean doInBackground(Void... params) {
											return tF.delete();
										}

										@Override
										protected void onPostExecute(Boolean result) {
											// A file that could not be deleted stays, and so does the viewer.
											if (!result)
												return;
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.imgdeleted),
													Toast.LENGTH_SHORT).show();
											// Asks the gallery to rescan on resume, then closes
											// the viewer of the deleted file.
											MemeGallery.check = true;
											finish();
											super.onPostExecute(result);
										}

									};
									go.execute();
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).show();
				}
			}
		});

		ImageButton renameB = (ImageButton) findViewById(R.id.renameB);
		renameB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (isok && tF.exists()) {
					AlertDialog.Builder alert = new AlertDialog.Builder(MemeViewer.this);
					final EditText temName = new EditText(MemeViewer.this);
					// The dialog starts from name with every ".jpg" removed. A new name without
					// that ending gets it appended, so "dog" becomes "dog.jpg".
					temName.setText(name.replace(".jpg", ""));
					temName.setImeOptions(EditorInfo.IME_ACTION_DONE);
					temName.setInputType(EditorInfo.TYPE_CLASS_TEXT);
					alert.setMessage(getResources().getString(R.string.namefile)).setView(temName)
							.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

									String fNimi = temName.getText().toString().trim();

									if (!fNimi.equals("")) {

										// Kui lopus puudub .jpg, panime
										final String uusNimi = fNimi.endsWith(".jpg") ? fNimi : fNimi + ".jpg";
										// Compared with name, which follows the last successful
										// rename, so entering the current name again does nothing.
										if (!uusNimi.equals(name)) {

											AsyncTask<Void, Void, Boolean> renFile = new AsyncTask<Void, Void, Boolean>() {
												@Override
												protected Boolean doInBackground(Void... arg0) {
													boolean boo = false;
													File uus = new File(Environment.getExternalStorageDirectory() + "/meme/" + uusNimi);
													if (tF.renameTo(uus)) {
														// Pointing tF at the new file keeps later share,
														// delete and rename on the renamed image.
														tF = uus;
														boo = true;
													}
													return boo;
												}

												@Override
												protected void onPostExecute(Boolean result) {

													// Runs whether or not the rename worked; on failure
													// tF is unchanged and the title shows the current
													// name again.
													title.setText(tF.getName());
													name = tF.getName();
													MemeGallery.check = true;
													super.onPostExecute(result);
												}
											};
											renFile.execute();
										}
									}
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
				}
			}
		});

		AsyncTask<Void, Void, Bitmap> go = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bm;
				try {

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					InputStream in = new FileInputStream(path);

					BitmapFactory.decodeStream(in, null, options);
					int inWidth = options.outWidth;
					int inHeight = options.outHeight;
					in.close();

					BitmapFactory.Options options1 = new BitmapFactory.Options();

					if (inWidth > width || inHeight > height) {
						// For a 1440x2560 image on a 720x1280 screen, 1440/720 = 2 and
						// 2560/(1280*2560/2) = 0, so the sample size is 2 and the image decodes at
						// 720x1280. A sample size of 0 or 1 decodes at full size.
						options1.inSampleSize = Math.max(inWidth / width, inHeight / (height * inHeight / Math.max(1, inWidth / width)));
					} else {
						options1.inSampleSize = 1;
					}

					in = new FileInputStream(path);

					bm = BitmapFactory.decodeStream(in, null, options1);
					in.close();

				} catch (Exception e) {
					// Any failure to open or decode the file shows the placeholder picture
					// instead.
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.picplace);
				}

				return bm;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				try {
					iv.setImageBitmap(result);
				} catch (Exception e) {
					iv.setImageDrawable(getResources().getDrawable(R.drawable.picplace));
				}
			}

		};
		go.execute();

	}

	/**
	 * Menu toggles the bar and returns false. Back closes the viewer and still passes the key to
	 * the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent msg) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showHideBtns();
			return false;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyUp(keyCode, msg);

	}

	/**
	 * Showing makes the views visible before sliding them in; hiding starts the slide-out, then
	 * sets them gone at once.
	 */
	private void showHideBtns() {
		if (knh.getVisibility() == View.GONE) {
			knh.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			knh.startAnimation(slideInUp);
			title.startAnimation(slideInDwn);
		} else {
			knh.startAnimation(slideOutDwn);
			title.startAnimation(slideOutUp);
			knh.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}
	}

}
