/*
 * Shows and stores the app's user settings. Most of them go into the "SPREF" preferences through
 * one shared editor, and orientation and the rage-button switch go into "PREFERENCE". Each control
 * reads its current value on start and writes the new value back, with a commit, as soon as the
 * user changes it. The save folder is chosen from four radio buttons; the custom choice shows a
 * text field whose path is saved only when its OK button is pressed. The default text color is
 * picked from a dialog whose grid and click handler both index the same color array.
 */
package silver.mahar.mememe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

public class Settings extends Activity {

	
	/**
	 * One editor shared by every SPREF listener; each listener commits right after its put, so
	 * changes persist immediately.
	 */
	SharedPreferences.Editor editor;
	SharedPreferences sPref;
	/**
	 * Color swatch for the default text color; settingColor repaints it after a pick.
	 */
	ImageView colprev;
	TextView showOrient;
	
    @Override
	protected void onCreate (Bundle savedInstanceState) {
    	
    	// Window features must be requested before setContentView, which is called below.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
    	
    	SharedPreferences sPreff = getSharedPreferences("SPREF", MODE_WORLD_READABLE);
		if (sPreff.getBoolean("fullscreen", true) == true) {
			 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	    
         setContentView(R.layout.settings);
         super.onCreate(savedInstanceState);
         
         sPref = getSharedPreferences("SPREF",MODE_WORLD_READABLE);
		 editor = sPref.edit();

		 // Holds the custom path field; it is visible only while the custom radio button is
		 // selected.
		 final LinearLayout customContainer = (LinearLayout)findViewById(R.id.customDirContainer);				 
		 final EditText customDir = (EditText)findViewById(R.id.customDir);
		 customDir.setImeOptions(EditorInfo.IME_ACTION_DONE );
		 Button okBtn = (Button)findViewById(R.id.customDirOK);
		 okBtn.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 // The typed path is made to start and end with "/" and is appended to the
				 // external storage root. For example "memes" becomes "/memes/", and empty input
				 // becomes "/", which is the root itself.
				 String aju = customDir.getText().toString().trim();
				 if(!aju.endsWith("/")){
					 aju = aju+"/";
				 }
				 if(!aju.startsWith("/")){
					 aju = "/" + aju;
				 }
				 editor.putString("saveDir", Environment.getExternalStorageDirectory()+aju);
				 editor.commit();
			 }
		 });
		 
		 final RadioGroup saveDir = (RadioGroup)findViewById(R.id.radioGroup1);
		 // saveDirNr stores the view id of the checked radio button; folderMeme is checked when
		 // nothing has been stored.
		 saveDir.check(sPref.getInt("saveDirNr", R.id.folderMeme));
		 if(sPref.getInt("saveDirNr", R.id.folderMeme) == R.id.radio2){
			 customContainer.setVisibility(LinearLayout.VISIBLE);
			 String st = sPref.getString("saveDir", "");
			 // The saved full path has the storage root stripped off, so the field shows the same
			 // relative form the user typed.
			 if(st.startsWith(Environment.getExternalStorageDirectory().toString())){
				 st = st.substring(Environment.getExternalStorageDirectory().toString().length());			 
			 }
			 customDir.setText(st);
		 }
		 // For the three fixed choices the save path is written right away and the custom field is
		 // hidden.
		 saveDir.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.folderMeme:
					editor.putString("saveDir", Environment.getExternalStorageDirectory() + "/meme/");
					if (customContainer.getVisibility() == LinearLayout.VISIBLE) {
						customContainer.setVisibility(LinearLayout.GONE);
					}
					break;
				case R.id.radio1:
					String aju = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).toString();
					// A trailing slash is added so that file names can be appended directly to the
					// stored path.
					if (!aju.endsWith("/")) {
						aju = aju + "/";
					}
					editor.putString("saveDir", aju);
					if (customContainer.getVisibility() == LinearLayout.VISIBLE) {
						customContainer.setVisibility(LinearLayout.GONE);
					}
					break;
				case R.id.radio3:
					String aju1 = Environment
							.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES).toString();
					if (!aju1.endsWith("/")) {
						aju1 = aju1 + "/";
					}
					editor.putString("saveDir", aju1);
					if (customContainer.getVisibility() == LinearLayout.VISIBLE) {
						customContainer.setVisibility(LinearLayout.GONE);
					}
					break;
				// Choosing custom only reveals the field; saveDir keeps its old value until OK is
				// pressed.
				case R.id.radio2:
					customContainer.setVisibility(LinearLayout.VISIBLE);
					break;
				default:
					break;
				}
				// The checked id is stored for every choice, including ids that fall through to
				// the default branch.
				editor.putInt("saveDirNr", checkedId);
				editor.commit();
			}
         });
         
         final CheckBox upYes = (CheckBox)findViewById(R.id.checkBox1);
         // Each checkbox shows its stored flag (default true) and writes the new checked state on
         // every click.
         upYes.setChecked(sPref.getBoolean("caps", true));
         upYes.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        		 if(upYes.isChecked()){
        			 editor.putBoolean("caps", true);
        		 }else if(!upYes.isChecked()){
        			 editor.putBoolean("caps", false);
        		 }
        		 editor.commit();
        	 }
         });
         colprev = (ImageView)findViewById(R.id.colorprev);
         // White is used when no default color has been saved.
         int uus = sPref.getInt("defaultColor", Color.WHITE);
         colprev.setBackgroundColor(uus);
         colprev.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        		 settingColor();
        	 }
         });
         final CheckBox fullScr = (CheckBox)findViewById(R.id.fullScr);
         fullScr.setChecked(sPref.getBoolean("fullscreen", true));
         fullScr.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        		 if(fullScr.isChecked()){
        			 editor.putBoolean("fullscreen", true);
        		 }else if(!fullScr.isChecked()){
        			 editor.putBoolean("fullscreen", false);
        		 }
        		 editor.commit();
        	 }
         });
         final CheckBox mainLook = (CheckBox)findViewById(R.id.mainLook);
         mainLook.setChecked(sPref.getBoolean("classic", true));
         mainLook.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        		 if(mainLook.isChecked()){
        			 editor.putBoolean("classic", true);
        		 }else if(!mainLook.isChecked()){
        			 editor.putBoolean("classic", false);
        		 }
        		 editor.commit();
        	 }
         });

         LinearLayout setOrient = (LinearLayout)findViewById(R.id.setOrientation);
         showOrient = (TextView)findViewById(R.id.showOrient);
		
		 // Orientation is stored as 0 for auto, 1 for portrait and 2 for landscape; any other
		 // stored value leaves the label's text unchanged.
		 SharedPreferences adprefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		 int putOrient = adprefs.getInt("orient", 0);
		 if (putOrient == 0) {
			 showOrient.setText(getResources().getString(R.string.or_auto));
		 } else if (putOrient == 1) {
			 showOrient.setText(getResources().getString(R.string.or_port));
		 } else if (putOrient == 2) {
			 showOrient.setText(getResources().getString(R.string.or_land));
		 }
		 setOrient.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // The order of the items matches the stored numbers, so the index the dialog
				 // reports is written directly as the orient value.
				 final CharSequence[] items = {
						 getResources().getString(R.string.or_auto),
						 getResources().getString(R.string.or_port),
						 getResources().getString(R.string.or_land)};
							 
				 new AlertDialog.Builder(Settings.this)
				 .setCancelable(true)
				 .setItems(items,
						 new DialogInterface.OnClickListener() {
	     					public void onClick(DialogInterface dialog, int item) {
	     						switch(item){
	     						case 0:
	     							getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt("orient", 0).commit();
	     							showOrient.setText(getResources().getString(R.string.or_auto));
	     							break;                        					
	     		
						case 1:
							getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt("orient", 1).commit();
							showOrient.setText(getResources().getString(R.string.or_port));
							break;
						case 2:
							getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putInt("orient", 2).commit();
							showOrient.setText(getResources().getString(R.string.or_land));
							break;
						}
					}   				
				}).show();
							 	
			 }            
		 });	 
		 
		 final CheckBox showRage = (CheckBox)findViewById(R.id.showRageButton);
		 // This flag lives in PREFERENCE, so it is written through a fresh editor instead of the
		 // shared SPREF one.
		 showRage.setChecked(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("showrage", true));
		 showRage.setOnClickListener(new OnClickListener(){
        	 @Override
        	 public void onClick(View v){
        		 if(showRage.isChecked()){
        			 getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("showrage", true).commit();
        		 }else if(!showRage.isChecked()){
        			 getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("showrage", false).commit();
        		 }
        	 }
		 });
         
    }
    
    /**
     * Shows a grid of colors from R.array.colorlist. Tapping one repaints the preview, saves it as
     * defaultColor and closes the dialog.
     */
    public void settingColor(){
		final Dialog setColorDialog = new Dialog(Settings.this);
		setColorDialog.setContentView(R.layout.colordialog);
		setColorDialog.setTitle(getResources().getString(R.string.text_color));
		setColorDialog.setCancelable(true);

		GridView colorView = (GridView) setColorDialog.findViewById(R.id.gridview);
		colorView.setAdapter(new ImageAdapter(getApplicationContext()));
		// This is the same array ImageAdapter draws, so a click position maps to the color shown
		// at that cell.
		final int[] varvid = getResources().getIntArray(R.array.colorlist);
		colorView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				colprev.setBackgroundColor(varvid[position]);
				editor.putInt("defaultColor", varvid[position]);
				editor.commit();
				setColorDialog.dismiss();
			}
		});

		setColorDialog.show();    	
    }
    
    /**
     * Draws one swatch per entry of the color array; the click handler above works from the
     * position alone.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private int[] mThumbIds = getResources().getIntArray(R.array.colorlist);
        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return mThumbIds.length;
        }

        /**
         * No item objects or ids are provided, because the grid's click handler needs only the
         * position.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
        	LayoutInflater inflater = getLayoutInflater();
    		View row = inflater.inflate(R.layout.color_item, parent, false);
            ImageView imageview = (ImageView)row.findViewById(R.id.paneVarv);
            imageview.setBackgroundColor(mThumbIds[position]);
            return row;
        }
    }
    
    
}
