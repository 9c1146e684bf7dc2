/*
 * The activity is the app's start screen. A preference picks one of two layouts: an icon grid
 * whose positions a click switch maps to actions, or a set of buttons. Image picks, camera shots
 * and images returned by a companion app come back through onActivityResult, which turns each into
 * a Makeme launch with a path and flags. shareFun offers store links as text, or a QR image that
 * SheeriKood writes to storage and then shares. Fields titles, cells and wantRages must stay in
 * step with the grid's click switch. busyBar must be set by shareFun before any SheeriKood runs.
 */
package silver.mahar.mememe;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Main extends Activity {
	
	/**
	 * Set by getPath on each call and read by onActivityResult straight after, to decide whether
	 * the orientation lookup runs.
	 */
	boolean isOK = true;
	/**
	 * Selects which QR image ShareCode writes: 0 for the app one, 1 for the web one. It is set on
	 * the UI thread before SheeriKood starts and read on its background thread.
	 */
	int kumb = 0;
	/**
	 * The three request codes must stay distinct, since onActivityResult tells results apart only
	 * by these values.
	 */
	private static final int RAGE = 553;
	private static final int GALLERY = 1;
	/**
	 * Public and static, and reloaded from assets on every onCreate before either layout uses it.
	 */
	public static Typeface impFont;
	private static final int CAMERA_REQUEST = 8888; 
	/**
	 * True only when external storage was mounted at create time. It gates the camera Uri and the
	 * creation of the templates folder.
	 */
	boolean isSD = false;
	/**
	 * titles and cells are parallel arrays: index i is grid position i, and both are rebuilt
	 * together from wantRages.
	 */
	String[] titles;
	GridView menuGrid;
	/**
	 * Stays null unless the grid layout is used and storage is mounted.
	 */
	Uri cameraUri;
	/**
	 * Read from "showrage", default true. When true, the grid gains an extra item at position 5,
	 * which shifts every later position by one.
	 */
	boolean wantRages;
	int[] cells;
	/**
	 * Points at the progress bar of the most recently opened share dialog.
	 */
	ProgressBar busyBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// Window features and flags must be set before setContentView, or Android rejects the
			// feature request.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			if(getSharedPreferences("SPREF",Activity.MODE_WORLD_READABLE).getBoolean("fullscreen", true)){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Loaded before the layout branch, because both layouts and the shared banner apply
			// it.
			impFont = Typeface.createFromAsset(this.getAssets(), "fonts/impact.ttf");
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				isSD = true;
			}
			wantRages = getSharedPreferences("PREFERENCE",Activity.MODE_PRIVATE).getBoolean("showrage", true);
			
			// A "classic" value of true, which is also the default, selects the grid layout
			// mainnew; false selects the button layout main.
			if(getSharedPreferences("SPREF",Activity.MODE_WORLD_READABLE).getBoolean("classic", true)){
				setContentView(R.layout.mainnew);
				if(isSD){
					// A single fixed file in the hidden templates folder, so each capture
					// overwrites the previous one.
					cameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me.jpg"));
					File kaust = new File(Environment.getExternalStorageDirectory() + "/.memetemplates");
		            if(!kaust.exists()){
		            	kaust.mkdir();
		            }
				}
				// Both arrays must exist before setAdapter, because the adapter's getCount reads
				// cells.length.
				titles = getTitles();
				cells = getCells();
				menuGrid = (GridView) findViewById(R.id.menuGrid);
					menuGrid.setAdapter(new MenuAdapter(getApplicationContext()));
					menuGrid.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// There are two switches because the grid has no rage item when
							// wantRages is false. For example, position 6 means share with rages
							// shown and settings without. Each switch must match the order in
							// getTitles and getCells.
							if(wantRages){
								switch (position) {
									case 0:
										goChoose();
										break;
									case 1:
										goCustom();
										break;
									case 2:
										goCamera();
										break;
									case 3:
										goFavorites();
										break;
									case 4:
										goGallery();
										break;
									case 5:
										getRage();
										break;
									case 6:
										shareFun();
										break;
									case 7:
										goSettings();
										break;
									case 8:
										goHelp();
										break;
									case 9:
										showNews();
										break;
									case 10:
										goMail();
										break;

									default:
										break;
								}
							}else {
								switch (position) {
									case 0:
										goChoose();
										break;
									case 1:
										goCustom();
										break;
									case 2:
										goCamera();
										break;
									case 3:
										goFavorites();
										break;
									case 4:
										goGallery();
										break;
									case 5:
										shareFun();
										break;
									case 6:
										goSettings();
										break;
									case 7:
										goHelp();
										break;
									case 8:
										showNews();
										break;
									case 9:
										goMail();
										break;

									default:
										break;
								}
							}
						}

						private void goMail() {
							// ACTION_SENDTO with mailto data matches only apps that handle email.
							// When none exists, the chooser launch throws and a toast is shown.
							Intent meil = new Intent(Intent.ACTION_SENDTO);
							meil.setData(Uri.parse("mailto:support@mememe.example?subject=Meme Me"));
							try {
							startActivity(Intent.createChooser(meil, getResources().getString(R.string.emailme)));
							}catch (ActivityNotFoundException anfe) {
								Toast.makeText(Main.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
							}
						}

						private void goHelp() {
							Intent gotoHelp = new Intent(Main.this,Help.class);
							startActivity(gotoHelp);
							
						}

						private void goSettings() {
							Intent gotoSettings = new Intent(Main.this,Settings.class);
							startActivity(gotoSettings);
						}

						private void goGallery() {
							Intent gotoGallery = new Intent(Main.this,MemeGallery.class);
							startActivity(gotoGallery);
						}

						private void goFavorites() {
							Intent gotoMyTemplates = new Intent(Main.this,MyTemplates.class);
							startActivity(gotoMyTemplates);
						}

						private void goCamera() {
							try{
								Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera is told to write straight to cameraUri, and
								// onActivityResult reads the same path.
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					    		// The result returns to onActivityResult under CAMERA_REQUEST. A
					    		// failure to start the camera is swallowed and nothing is shown.
					    		startActivityForResult(cameraIntent, CAMERA_REQUEST);
						    }catch(Exception e){}
							
						}

						private void goCustom() {
							Intent cusImg = new Intent();
							cusImg.setType("image/*");
							cusImg.setAction(Intent.ACTION_GET_CONTENT);
							 // The picked image comes back to onActivityResult under GALLERY, the
							 // same path the custom button uses in the other layout.
							 startActivityForResult(Intent.createChooser(cusImg, getString(R.string.slctpic)), GALLERY);	
							
						}

						private void goChoose() {
							Intent gotoChooseImage = new Intent(Main.this, Choosepic.class);
							startActivity(gotoChooseImage);
						}
					});

				
			}else {
				// menuGrid stays null in this layout. getRage, which touches the grid, is reached
				// only from the grid's click switch.
				setContentView(R.layout.main);

				Button chooseImg = (Button)findViewById(R.id.mainChooseImg);
				chooseImg.setTypeface(impFont);
				Button customImg = (Button)findViewById(R.id.mainCustomImg);
				customImg.setTypeface(impFont);
				ImageButton helpButton = (ImageButton) findViewById(R.id.helpQuestion);
				Button myTemplates = (Button) findViewById(R.id.mainMyTemplates);
				myTemplates.setTypeface(impFont);
				ImageButton shareFun = (ImageButton) findViewById(R.id.shareFunBtn);
				shareFun.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						shareFun();						
					}
				});
				
				helpButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// opens the help screen
						Intent helpMe = new Intent(Main.this, HelpSettings.class);
						startActivity(helpMe);				
					}
				});
				
				chooseImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent gotoChooseImage = new Intent(Main.this, Choosepic.class);
						startActivity(gotoChooseImage);
					}
				});
				myTemplates.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent gotoMyTemplates = new Intent(Main.this,MyTemplates.class);
						startActivity(gotoMyTemplates);
						
					}
				});
				
				customImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent cusImg = new Intent();
						cusImg.setType("image/*");
						cusImg.setAction(Intent.ACTION_GET_CONTENT);
						 startActivityForResult(Intent.createChooser(cusImg, getString(R.string.slctpic)), GALLERY);					
					}
				});
			}
					
					// These views are looked up whichever layout was set, so both layouts need the
					// mainBannerText and rateButton ids.
					TextView mbText = (TextView)findViewById(R.id.mainBannerText);
					mbText.setTypeface(impFont);
					ImageButton rateButton = (ImageButton) findViewById(R.id.rateButton);
					rateButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
							// Opens the app's own store page through the market: scheme.
							marketLaunch.setData(Uri.parse("market://details?id=silver.mahar.mememe"));
							startActivity(marketLaunch);
							
						}
					});
					

			// Get current version name and save to preference file
			PackageInfo pInfo;
			try {
				pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String version = pInfo.versionName;
				// firstrun defaults to true. On the first run the current version is stored, the
				// flag is cleared and the first-run news is shown.
				boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true);
		    	
		    	if(firstrun){
		    		getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putString("version",version).commit();
		    		getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun",false).commit();
		    		showFirstNews();
		    	}
		    	else{
		    		// The stored version defaults to the current one, so a missing key counts as
		    		// unchanged. If "1.2" is stored and the app is now "1.3", the new version is
		    		// saved and the news shows once; the next launch compares equal.
		    		if(!version.equals(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("version", version))){
		    			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putString("version",version).commit();
		    			showFirstNews();
		    		}
		    	}
			} catch (NameNotFoundException e) {
			}
            
	}

	/**
	 * Looks up the companion package. If it is installed, its main activity is started for a
	 * result under RAGE. If the lookup throws NameNotFoundException, a dialog offers the store
	 * page, hiding the menu item, or closing.
	 */
	private void getRage() {
		PackageManager pm = getPackageManager();
		boolean isInstalled = false;
		try {
			PackageInfo info = pm.getPackageInfo("silver.mahar.lerage", 0);
		    isInstalled = info != null;
			if(isInstalled){
				Intent r = new Intent(Intent.ACTION_GET_CONTENT);
				/* Set the existing class name */
				String mPackage = "silver.mahar.lerage";
				String mClass = ".Main";

				/* Set as component to Intent object */
				r.setComponent(new ComponentName(mPackage, mPackage + mClass));
				r.putExtra("tekst", "JUHHHUUU!");
				startActivityForResult(r, RAGE);
				
			}else{
				Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
			}
		} catch (NameNotFoundException e) {
				
			// Custom Alert Dialog and Le Rage Market launch
			 final Dialog rageDial = new Dialog(this);
			 // The left-icon feature must be requested before setContentView, and its drawable is
			 // set only afterwards.
			 rageDial.requestWindowFeature(Window.FEATURE_LEFT_ICON );
			rageDial.setContentView(R.layout.ragedial);
			rageDial.setTitle(getResources().getString(R.string.ragefaces));
			rageDial.setCancelable(true);
			// set up title icon
			rageDial.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.rage_icon);
			//Button that launches Market
			Button getR = (Button) rageDial.findViewById(R.id.button1);
			getR.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
					marketLaunch.setData(Uri.parse("market://details?id=silver.mahar.lerage"));
					startActivity(marketLaunch);
					
				}
			});
			
			//Button that hides Rage Faces option
			 Button hideR = (Button) rageDial.findViewById(R.id.button2);
			 hideR.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Saves the choice, then rebuilds titles and cells before invalidateViews,
						// so the redraw already sees the shorter arrays. Setting wantRages moves
						// the click handling to the switch without rages.
						getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("showrage", false).commit();
						wantRages = false;
						titles = getTitles();
						cells = getCells();
						menuGrid.invalidateViews();
						rageDial.dismiss();
					}
				});
			 
			//Button that closes the Dialog
			 Button closeR = (Button) rageDial.findViewById(R.id.button3);
			 closeR.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rageDial.dismiss();
					}
				});
			
			rageDial.show();
		
		}	
	}

	/**
	 * Resolves a content Uri to a file path through the DATA column and sets isOK. On any failure
	 * it falls back to the Uri's own path and clears isOK, which stops the orientation lookup.
	 */
	public String getPath(Uri uri) {
		String thePath; 
		isOK = true;
		try{
	   String[] projection = { MediaStore.Images.Media.DATA };
	   // managedQuery hands the cursor to the activity to manage, so it is not closed here.
	   Cursor cursor = managedQuery(uri, projection, null, null, null);
	   int column_index = cursor
	       .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	   // With no rows, getString throws and the catch supplies the Uri's own path.
	   cursor.moveToFirst();
	   thePath = cursor.getString(column_index);
	  
		}catch (Exception e) {
			isOK = false;
			thePath = uri.getPath();
		}
		  return thePath;
	 }
 

	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    { 
	        // Makeme receives the path under "adre", with "custom" true and "mytemplate" false;
	        // the other two branches below send the same flags.
	        if (requestCode == GALLERY && resultCode != RESULT_CANCELED) { 	            
	            Uri mImageUri=data.getData();   
	            Intent makeMe = new Intent(this, Makeme.class);
	            makeMe.putExtra("adre", getPath(mImageUri));
	            makeMe.putExtra("custom", true);
	            makeMe.putExtra("mytemplate", false);
	            // isOK is false when getPath's lookup failed for this pick; it then sends rotation 0.
	            if(isOK){
	            	// A rotation extra is added only when the orientation is not 0. For example,
	            	// 90 sends rotation 90, 0 sends nothing, and -1 from a query without exactly
	            	// one row is also sent. The lookup runs twice, once to test and once to send.
	            	if(getOrientation(getApplicationContext(), mImageUri) != 0 ){
	            		makeMe.putExtra("rotation", getOrientation(getApplicationContext(), mImageUri));
	            	}
	            }else{
	            	makeMe.putExtra("rotation", 0);
	            }
	            startActivity(makeMe);
	        } 
	        
	        // cameraUri is set only in the classic layout with storage mounted. Both the null check and
	        // the exists check are needed, because the camera may return without writing the file.
	        if(requestCode == CAMERA_REQUEST && resultCode != RESULT_CANCELED && cameraUri != null){
	        	File fi = new File(cameraUri.getPath());
	        	if(fi.exists()){
	        	Intent makeMe = new Intent(this, Makeme.class);
	            makeMe.putExtra("adre", cameraUri.getPath());
	            makeMe.putExtra("custom", true);
	            makeMe.putExtra("mytemplate", false);
	            startActivity(makeMe);
	        	}
	        }
	        
	      //----- Le Rage image import
	        if(requestCode == RAGE && resultCode != RESULT_CANCELED){
	        	Intent makeMe = new Intent(this, Makeme.class);
	            makeMe.putExtra("adre", data.getData().getPath());
	            makeMe.putExtra("custom", true);
	            makeMe.putExtra("mytemplate", false);
	            startActivity(makeMe);
	        }
	        
	    }
	    
	    /**
	     * Reads the ORIENTATION column, in degrees, for the image. Exactly one row is required;
	     * any other count closes the cursor and returns -1.
	     */
	    public static int getOrientation(Context context, Uri photoUri) {

	        Cursor cursor = context.getContentResolver().query(photoUri,
	                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

	        if (cursor.getCount() != 1) {
	            cursor.close();
	            return -1;
	        }

	        cursor.moveToFirst();
	        int orientation = cursor.getInt(0);
	        cursor.close();
	        return orientation;
	    }
	    
	   /**
	    * Each call replaces busyBar with this dialog's progress bar, which SheeriKood shows and hides.
	    */
	   public void shareFun(){
		 // The dialog holds two link buttons, which share text, and two QR buttons, which share an
		 // image through SheeriKood.
		 final Dialog shareDialog = new Dialog(this);
			shareDialog.setContentView(R.layout.sharedialog);
			shareDialog.setTitle(getResources().getString(R.string.sharem));
			shareDialog.setCancelable(true);
			
			Button appLink = (Button) shareDialog.findViewById(R.id.appLinkBtn);
			Button webLink = (Button) shareDialog.findViewById(R.id.webLinkBtn);
			ImageButton appImageBtn = (ImageButton) shareDialog.findViewById(R.id.appImageBtn);
			ImageButton webImageBtn = (ImageButton) shareDialog.findViewById(R.id.webImageBtn);
			busyBar = (ProgressBar) shareDialog.findViewById(R.id.veryBusy);
			busyBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ringloader));
			
			
			
			// Share app link
			appLink.setOnClickListener(new OnClickListener() {

                @Override

                public void onClick(View v) {

                	// Both link buttons go to shareLink, which tells them apart by view id.
                	shareLink(v);

                        }

                        });
			// Share web market link
			webLink.setOnClickListener(new OnClickListener() {

				@Override

				public void onClick(View v) {

					shareLink(v);

                        }

                        });
			
			// Share app QR code image
			appImageBtn.setOnClickListener(new OnClickListener() {

                @Override

                public void onClick(View v) {
                	// kumb must be set before execute, because ShareCode reads it on the worker
                	// thread.
                	kumb=0;
                	new SheeriKood().execute();

                        }

                        });
			
			// Share web QR code image
			webImageBtn.setOnClickListener(new OnClickListener() {

                @Override

                public void onClick(View v) {
                	kumb = 1;
                	new SheeriKood().execute();
                        }

                        });
			shareDialog.show();
		} 
	    
	   public void shareLink(View v){
		   // Stays empty if the view is neither link button; only those two buttons call this
		   // method.
		   String link = "";
		   if (v.getId()==R.id.appLinkBtn)
		   {
		   link = "market://details?id=silver.mahar.mememe";
		   }
		   if (v.getId()==R.id.webLinkBtn)
		   {
		   // A web address for the same store page as the market: link above.
		   link = "https://play.google.com/store/apps/details?id=silver.mahar.mememe";
		   }
		   Intent sharef =new Intent(android.content.Intent.ACTION_SEND);

        sharef.setType("text/plain");

        //Adding subject line

        sharef.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharemtitle));

        sharef.putExtra(android.content.Intent.EXTRA_TEXT, link);

        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sharef, getResources().getString(R.string.sharem)));
	   }		   
	   // Writes the selected QR code image to the templates folder
	   private void ShareCode()
	   {
	   Bitmap seiviks;
	   // 0 selects the app QR drawable; any other value selects the web one.
	   if (kumb==0)
	   {
	   seiviks = BitmapFactory.decodeResource(this.getResources(), R.drawable.qr_app);
	   }
	   else
	   {
	   seiviks = BitmapFactory.decodeResource(this.getResources(), R.drawable.qr_web);
	   }
	   File tF = new File(Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me QR.jpg");
	   // An existing file is deleted first, and only when storage is mounted.
	   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && tF.exists())

	   {
		   tF.delete();
	   }
	   String loc = Environment.getExternalStorageDirectory() + "/.memetemplates/";
	   String imgName = "Meme Me QR.jpg";
	   // Only the grid look makes the folder at start, so it is made here when missing.
	   new File(loc).mkdirs();
	   try {

				OutputStream os = new FileOutputStream(loc + imgName);
				// Written as JPEG at quality 80 on a 0 to 100 scale, then flushed and closed. Any
				// IOException is dropped.
				seiviks.compress(CompressFormat.JPEG, 80, os);
				os.flush();
				os.close();

				} catch (IOException e) {
				}
	   // The bitmap is recycled after the write, since nothing uses it afterwards.
	   seiviks.recycle();
        
	   }
	   
@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.whatsnew, menu);
        return true;
    }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
       // Handle item selection
    if(item.getItemId() == R.id.whatsn){
    	// Falls through to super, whose result is returned for every item.
    	showNews();
    }
       
       return super.onOptionsItemSelected(item);
}

/**
 * Identical to showFirstNews except for the news string resource it shows.
 */
public void showNews(){
	final Dialog newsDialog = new Dialog(this);
	newsDialog.setContentView(R.layout.newsdial);
	newsDialog.setTitle(getResources().getString(R.string.whatsnew));
	newsDialog.setCancelable(true);
	TextView newsBox = (TextView) newsDialog.findViewById(R.id.newsBox);
	newsBox.setText(Html.fromHtml(getString(R.string.news)));
	newsDialog.show(); // There is no need negative or positive action on button click
}

public void showFirstNews(){
	final Dialog newsDialog = new Dialog(this);
	newsDialog.setContentView(R.layout.newsdial);
	newsDialog.setTitle(getResources().getString(R.string.whatsnew));
	newsDialog.setCancelable(true);
	TextView newsBox = (TextView) newsDialog.findViewById(R.id.newsBox);
	newsBox.setText(Html.fromHtml(getString(R.string.firstnews)));
	newsDialog.show(); // There is no need negative or positive action on button click
}

/**
 * Gives 11 icons with the rage item and 10 without. The order must match getTitles and the grid's
 * click switch position by position.
 */
private int[] getCells() {
	int[] cel;
	if(wantRages){
		cel = new int[]{R.drawable.w_openimg, R.drawable.w_custom, R.drawable.w_camera, R.drawable.w_syda,R.drawable.w_gallery,R.drawable.w_rage,R.drawable.w_share, R.drawable.w_settings,R.drawable.w_help,R.drawable.w_whatnew,R.drawable.w_email};
	}else {
		cel = new int[]{R.drawable.w_openimg, R.drawable.w_custom, R.drawable.w_camera, R.drawable.w_syda,R.drawable.w_gallery, R.drawable.w_share, R.drawable.w_settings,R.drawable.w_help,R.drawable.w_whatnew,R.drawable.w_email};
	}
	return cel;
}

/**
 * Of the 11 titles, only the rage title is a literal rather than a string resource.
 */
private String[] getTitles() {
	String[] tit;
	if(wantRages){
		tit =  new String[]{getResources().getString(R.string.choose_img), getResources().getString(R.string.custom_img), getResources().getString(R.string.fromcamera), getResources().getString(R.string.my_templates), getResources().getString(R.string.gallery), "Rage faces", getResources().getString(R.string.share), getResources().getString(R.string.settings),getResources().getString(R.string.help),getResources().getString(R.string.whatsnew),getResources().getString(R.string.emailme)};
	}else {
		tit = new String[]{getResources().getString(R.string.choose_img), getResources().getString(R.string.custom_img), getResources().getString(R.string.fromcamera), getResources().getString(R.string.my_templates), getResources().getString(R.string.gallery), getResources().getString(R.string.share), getResources().getString(R.string.settings),getResources().getString(R.string.help),getResources().getString(R.string.whatsnew),getResources().getString(R.string.emailme)};
	}
	return tit;
}

/**
 * As an inner class, it reads the outer titles and cells on each call, so replacing those arrays
 * changes what the grid shows after invalidation. getItem and getItemId return placeholders
 * because the click listener uses only the position.
 */
class MenuAdapter extends BaseAdapter{
	
	
	private Context mContext;

	public MenuAdapter(Context c) {
		mContext = c;
	}

	@Override
	public int getCount() {
		return cells.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not reused.
		View row = getLayoutInflater().inflate(R.layout.menuitem, parent, false);
		TextView title = (TextView) row.findViewById(R.id.title);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		title.setText(titles[position]);
		icon.setImageDrawable(getResources().getDrawable(cells[position]));
		
		return row;
	}
	
}

/**
 * onPreExecute shows busyBar on the UI thread, doInBackground writes the QR file off the main
 * thread, and onPostExecute shares it. busyBar must already be set by shareFun.
 */
private class SheeriKood extends AsyncTask<Void, Void, Void> {
	 
    @Override
    protected void onPreExecute() {
	 busyBar.setVisibility(View.VISIBLE);
       super.onPreExecute();
    }
 
    @Override
    protected Void doInBackground(Void... arg0) {
       
    	ShareCode();
 
       return null;
    }
 
    @Override
    protected void onPostExecute(Void result) {
       super.onPostExecute(result);
       try{
       Intent sh =new Intent(Intent.ACTION_SEND);
       
       sh.setType("image/jpeg");

       // Builds a file: Uri from the same fixed path ShareCode writes.
       sh.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/.memetemplates/Meme Me QR.jpg"));

       startActivity(Intent.createChooser(sh, getString(R.string.chooseapp)));
       }
       finally{
       // Runs in finally so the progress bar is hidden even if starting the chooser throws.
       busyBar.setVisibility(View.GONE);
       }
    }
}	      
}
