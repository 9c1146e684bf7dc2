/*
 * Lists the .jpg files in the meme folder on external storage as a two-column grid of thumbnails.
 * A tap opens the image in MemeViewer, or, when the gallery was started for ACTION_GET_CONTENT,
 * returns its file URI to the caller. onCreate scans the folder on a background task, and doAll
 * builds the grid only when that scan finds files; otherwise the empty text is shown. imageList is
 * shared by the adapter, the tap handler and the context menu's share, rename and delete, and
 * refreshGrid rescans it after a change. The static check flag lets MemeViewer ask for that
 * rescan, which onResume performs on return.
 */
package silver.mahar.mememe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class MemeGallery extends Activity implements OnScrollListener {

	/**
	 * Set by MemeViewer after it deletes or renames a file; onResume clears it once the grid has
	 * been rescanned.
	 */
	public static boolean check = false;
	/**
	 * Side of each square thumbnail cell in pixels, half the screen width so two columns fill a
	 * row.
	 */
	int boxWidth;
	ArrayList<ImgItems> imageList = null;
	/**
	 * True only when external storage was mounted at creation; without it no scan runs, and rename
	 * and delete are refused.
	 */
	boolean isok = false;
	private GridView galleryGrid = null;
	/**
	 * Skips a rescan on the onResume that follows onCreate, since the initial scan is already
	 * running.
	 */
	boolean isStart = true;

	/**
	 * True while the grid is flinging; getView then returns cells without starting a thumbnail
	 * load.
	 */
	boolean isBusy = false;
	/**
	 * True when launched for ACTION_GET_CONTENT, which turns a tap into picking a result instead
	 * of opening the viewer.
	 */
	boolean content = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView, so the title bar and the
		// fullscreen flag are set first. Fullscreen is on when the preference is absent.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences mePrefs = getSharedPreferences("SPREF", MODE_WORLD_READABLE);
		boolean full = mePrefs.getBoolean("fullscreen", true);
		if (full == true) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memegallery);

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isok = true;
		}
		isStart = true;

		// Selle kw on siis -> kui tehakse katke lisamine
		if (getIntent() != null && getIntent().getAction() != null && (getIntent().getAction().equals(Intent.ACTION_GET_CONTENT))) {
			content = true;
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int dispWidth = displaymetrics.widthPixels;
		// For example, a 720-pixel-wide screen gives 360-pixel cells.
		boxWidth = dispWidth / 2;

		TextView mTitle = (TextView) findViewById(R.id.galleryTitle);
		mTitle.setTypeface(Main.impFont);

		imageList = new ArrayList<ImgItems>();

		// The grid and its listeners are wired only in doAll after a non-empty scan, so with an
		// empty folder galleryGrid stays null.
		if (isok) {

			AsyncTask<Void, Void, Void> goAsync = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... arg0) {

					// Fillime listi info
					listImages();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (imageList.size() != 0) {
						doAll();

					} else {
						TextView emptyText = (TextView) findViewById(R.id.emptyview);
						emptyText.setVisibility(View.VISIBLE);
					}
				}

			};

			goAsync.execute();// => does background processing
		}
		ImageButton goBack = (ImageButton) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		SharedPreferences savePrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		boolean reklaamOn = savePrefs.getBoolean("reklaam", true);

		// Ads are requested unless the saved preference turns them off; the keywords only shape
		// which ads are asked for.
		if (reklaamOn == true) {
			AdView ad = (AdView) findViewById(R.id.theAd);
			AdRequest as = new AdRequest();
			String keywords[] = { "meme", "images", "fun", "internet", "photo", "generator", "me gusta", "epic", "smile", "fail", "Galaxy S",
					"phone case", "battery", "android" };
			for (String s : keywords) {
				as.addKeyword(s);
			}
			as.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");

			ad.loadAd(as);
		}

	}

	/**
	 * Attaches the adapter and listeners to the grid. It must run after imageList is filled, since
	 * the adapter reads its size and items directly.
	 */
	public void doAll() {
		galleryGrid = (GridView) findViewById(R.id.galleryGrid);
		galleryGrid.setAdapter(new GalleryAdapter(getApplicationContext()));
		galleryGrid.setNumColumns(2);
		galleryGrid.setOnScrollListener(this);
		galleryGrid.setEmptyView(findViewById(R.id.emptyview));
		galleryGrid.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent showMeMyMeme;
				if (content) {
					setResult(RESULT_OK, getIntent().setData(Uri.parse("file://" + imageList.get(position).getPath())));
					finish();
				} else {
					showMeMyMeme = new Intent(MemeGallery.this, MemeViewer.class);
					showMeMyMeme.putExtra("name", imageList.get(position).getName());
					showMeMyMeme.putExtra("path", imageList.get(position).getPath());
					startActivity(showMeMyMeme);
				}
			}
		});
		// A long press on a cell opens the menu built in onCreateContextMenu and handled in
		// onContextItemSelected.
		registerForContextMenu(galleryGrid);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {

		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.gallerycontext, menu);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Teeme info, et teha teame, millise pildiga on tegu
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// The position indexes imageList, which the adapter shows in the same order.
		final int position = info.position;

		switch (item.getItemId()) {
		case R.id.imgShare:

			Intent sh = new Intent(Intent.ACTION_SEND);
			sh.setType("image/jpeg");
			sh.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imageList.get(position).getPath())));
			startActivity(Intent.createChooser(sh, getString(R.string.chooseapp)));

			break;
		case R.id.imgRename:

			final File tF = new File(imageList.get(position).getPath());
			if (isok && tF.exists()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				final EditText temName = new EditText(this);
				// Every ".jpg" in the name is removed for editing, so "cat.jpg" shows as "cat".
				temName.setText(tF.getName().replace(".jpg", ""));
				temName.setImeOptions(EditorInfo.IME_ACTION_DONE);
				temName.setInputType(EditorInfo.TYPE_CLASS_TEXT);
				alert.setView(temName).setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String fNimi = temName.getText().toString().trim();

						// A blank entry closes the dialog without renaming.
						if (!fNimi.equals("")) {

							// Kui lopus puudub .jpg, panime
							final String uusNimi = fNimi.endsWith(".jpg") ? fNimi : fNimi + ".jpg";
							// A name equal to the current one is skipped; for example, typing
							// "cat" for cat.jpg builds "cat.jpg" and nothing happens.
							if (!uusNimi.equals(tF.getName())) {
								AsyncTask<Void, Void, Boolean> renFile = new AsyncTask<Void, Void, Boolean>() {
									@Override
									protected Boolean doInBackground(Void... arg0) {
										boolean boo = false;
										// The target is always inside the meme folder under
										// external storage.
										File uus = new File(Environment.getExternalStorageDirectory() + "/meme/" + uusNimi);
										if (tF.renameTo(uus))
											boo = true;
										return boo;
									}

									@Override
									protected void onPostExecute(Boolean result) {
										// The grid is rescanned only when renameTo reports
										// success.
										if (result)
											refreshGrid(galleryGrid);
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
			break;
		case R.id.imgDelete:

			final File tFd = new File(imageList.get(position).getPath());
			if (isok && tFd.exists()) {
				AlertDialog ad = new AlertDialog.Builder(this).setPositiveButton(getResources().getString(R.string.delete),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								AsyncTask<Void, Void, Boolean> go = new AsyncTask<Void, Void, Boolean>() {
									@Override
									protected Boolean doInBackground(Void... params) {
										return tFd.delete();
									}

									@Override
									protected void onPostExecute(Boolean result) {
										if (result)
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.imgdeleted), Toast.LENGTH_SHORT)
													.show();
										// The grid is rescanned after every delete attempt, while
										// the toast appears only on success.
										refreshGrid(galleryGrid);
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

			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Runs on a background thread. Only names ending in .jpg, in any letter case, are added. A
	 * missing folder or one that cannot be listed leaves imageList as it was.
	 */
	public void listImages() {

		File kaust = new File(Environment.getExternalStorageDirectory() + "/meme");
		if (kaust.exists()) {
			File[] arr = kaust.listFiles();
			if (arr != null) {
				// A new list replaces the old one before it is filled, so a rescan drops entries
				// for files that are gone.
				imageList = new ArrayList<ImgItems>();
				for (File file : arr) {
					if (file.getName().toLowerCase().endsWith(".jpg")) {
						ImgItems itemp = new ImgItems(file.getAbsolutePath(), file.getName());
						imageList.add(itemp);
					}
				}
			}
		}
	}

	/**
	 * Rescans the folder in the background, then tells the grid's adapter that the data changed. A
	 * null grid, as when doAll never ran, skips that notice.
	 */
	private void refreshGrid(final GridView gv) {
		AsyncTask<Void, Void, Boolean> list = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Fillime listi info
				listImages();
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result && gv != null) {
					// The grid takes the new count; an empty list shows the empty text.
					((BaseAdapter) gv.getAdapter()).notifyDataSetChanged();
				}
			}

		};
		list.execute();

	}

	/**
	 * Adapter over imageList: the count comes from the list, getItem and getItemId return null and
	 * 0, and each cell loads its own thumbnail.
	 */
	class GalleryAdapter extends BaseAdapter {
		private Context mContext;

		public GalleryAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return imageList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call builds a new ImageView without using convertView, so a cell loads its
			// thumbnail every time the grid requests it.
			final ImageView icon = new ImageView(mContext);
			icon.setScaleType(ScaleType.CENTER_CROP);
			icon.setLayoutParams(new GridView.LayoutParams(boxWidth, boxWidth));

			// During a fling the cell is returned empty and stays empty until the grid asks for it
			// again.
			if (!isBusy) {

				AsyncTask<Void, Void, Bitmap> letsgo = new AsyncTask<Void, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Void... params) {
						Bitmap bm;
						try {
							String pat = imageList.get(position).getPath();

							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inJustDecodeBounds = true;
							InputStream in = new FileInputStream(pat);

							BitmapFactory.decodeStream(in, null, options);
							int inWidth = options.outWidth;
							int inHeight = options.outHeight;
							in.close();

							BitmapFactory.Options options1 = new BitmapFactory.Options();
							// Subsamples toward a cell about 120 pixels wide. For 1200x900 the
							// first term is 1200/120 = 10 and the second is 900/(120*900/10) =
							// 900/10800 = 0, so the sample size is 10 and the bitmap decodes at
							// about 120x90.
							options1.inSampleSize = Math.max(inWidth / 120, inHeight / (120 * inHeight / Math.max(1, inWidth / 120)));
							in = new FileInputStream(pat);

							bm = BitmapFactory.decodeStream(in, null, options1);
							in.close();

						} catch (Exception e) {
							// Any exception while opening or decoding the file yields the
							// placeholder picture instead.
							bm = BitmapFactory.decodeResource(getResources(), R.drawable.picplace);
						}

						return bm;
					}

					@Override
					protected void onPostExecute(Bitmap result) {

						try {
							icon.setImageBitmap(result);
						} catch (Exception e) {
							icon.setImageDrawable(getResources().getDrawable(R.drawable.picplace));
						}

					}
				};
				letsgo.execute();
			}

			return icon;
		}
	}

	@Override
	protected void onResume() {
		// The first resume after onCreate only clears isStart. Later resumes rescan once if
		// MemeViewer set check, then clear the flag.
		if (!isStart) {
			if (check) {
				refreshGrid(galleryGrid);
				check = false;
			}

		} else {
			isStart = false;
		}

		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Not being used
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// Touch scrolling still loads thumbnails; only a fling pauses them.
		case OnScrollListener.SCROLL_STATE_IDLE:

			isBusy = false;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

			isBusy = false;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:

			isBusy = true;
			break;
		}
	}

}
