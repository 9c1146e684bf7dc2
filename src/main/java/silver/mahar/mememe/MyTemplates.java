/*
 * Lists the user's saved meme templates from a local SQLite table and lets the user open, rename
 * or delete each one. On start it loads every row into templateList. If the table is empty, it
 * first imports the files found in the hidden .memetemplates folder on external storage and then
 * loads again. TemplateAdapter draws the list from templateList by position, and the context menu
 * handlers use those same positions to find the Template whose row or file they change. Each
 * database helper method reopens the database field and closes it when done.
 */
package silver.mahar.mememe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class MyTemplates extends ListActivity {
	
	/**
	 * In-memory copy of the table rows, sorted by name; list, adapter and context-menu positions
	 * all index into this list.
	 */
	private ArrayList<Template> templateList;
	/**
	 * Opened per operation and closed afterwards by loadTemps, deleteRow and renameTemp, so it is
	 * often closed between calls.
	 */
	private SQLiteDatabase database;
	public TemplateAdapter TList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  	
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// Fullscreen is on unless the "fullscreen" setting has been stored as false.
    	SharedPreferences sPref = getSharedPreferences("SPREF", Context.MODE_WORLD_READABLE);
		if (sPref.getBoolean("fullscreen", true) == true) {
			 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.choosetemp);
        TextView chIMG = (TextView) findViewById(R.id.choosetxt);
        chIMG.setText(getString(R.string.my_templates));
        chIMG.setTypeface(Main.impFont);
        
        TempSQLiteOpenHelper helper = new TempSQLiteOpenHelper(this);
 		database = helper.getWritableDatabase();
 		loadTemps();
 		
 		// Import runs only when the table has no rows, so files already imported are not inserted
 		// a second time.
 		if(templateList.size() < 1){
			File kaust = new File(Environment.getExternalStorageDirectory()+"/.memetemplates");
			if(kaust.exists()){
				File[] arr = kaust.listFiles();
				if(arr != null && arr.length>0){
					// loadTemps has just closed the database, so it must be reopened before the
					// inserts below.
					if(!database.isOpen()){
						database = helper.getWritableDatabase();
					}
					for(File file : arr){
						// These two file names are excluded from import; every other entry in the
						// folder becomes a row holding its file name and absolute path.
						if(!file.getName().equals("Meme Me.jpg") && !file.getName().equals("Meme Me QR.jpg")){
							ContentValues values = new ContentValues();
							values.put(TempSQLiteOpenHelper.TEMPLATE_NAME, file.getName());
							values.put(TempSQLiteOpenHelper.TEMPLATE_PATH, file.getAbsolutePath());
							database.insert(TempSQLiteOpenHelper.TEMPLATE_TABLE, null, values);
						}
					}
					// Reload so templateList picks up the new rows; the row ids are assigned by
					// the table's autoincrement key.
					loadTemps();
					database.close();			
				}
			}
		}
 		
 		ImageButton chBack = (ImageButton) findViewById(R.id.chooseBack);
 		chBack.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	finish();
	        }
	    });
		
	    TList = new TemplateAdapter(this);
		setListAdapter(TList);
		registerForContextMenu(getListView());

		// Ads load only while the "reklaam" preference is true, which is also its default.
		SharedPreferences adprefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
	    boolean onOff = adprefs.getBoolean("reklaam", true);
	    if(onOff == true){
	        	AdView adView = (AdView)findViewById(R.id.adView1);
	        	AdRequest request = new AdRequest(); 
        	    request.addTestDevice("3BCB78F0B6A96C03598DE7E36B1C50DE");
                adView.loadAd(request);
	    }
	        
	}
	/**
	 * Rebuilds templateList from scratch, sorted by the name column, and closes the database, so a
	 * caller that writes afterwards must reopen it. On an empty table moveToFirst fails,
	 * isAfterLast is true and the list stays empty.
	 */
	private void loadTemps(){
		templateList = new ArrayList<Template>();
 		Cursor tempCursor = database.query(TempSQLiteOpenHelper.TEMPLATE_TABLE, new String[] {
								TempSQLiteOpenHelper.TEMPLATE_ID, TempSQLiteOpenHelper.TEMPLATE_NAME, TempSQLiteOpenHelper.TEMPLATE_PATH },
								null, null, null, null, TempSQLiteOpenHelper.TEMPLATE_NAME);
				tempCursor.moveToFirst();
				if (!tempCursor.isAfterLast()) {
					do {
						long id = tempCursor.getLong(0);
						String name = tempCursor.getString(1);
						String path = tempCursor.getString(2);
			
						Template t = new Template(name);
						t.setId(id);
						t.setPath(path);
						templateList.add(t);
					} while (tempCursor.moveToNext());
				}
				database.close();
				tempCursor.close();			
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		String path=templateList.get(position).getPath();
		File temp = new File(path);
		if(temp.exists()){
			Intent makeMe = new Intent(MyTemplates.this, Makeme.class);
			makeMe.putExtra("adre", path);
			makeMe.putExtra("mytemplate", true);
			makeMe.putExtra("custom", true);
			startActivity(makeMe);
		}else{
			Toast.makeText(getApplicationContext(), getString(R.string.tempmissing), Toast.LENGTH_SHORT).show();
		}
	}
	
	static class ViewHolder {
        TextView nome;
        ImageView picta;
    }
	
	private class TemplateAdapter extends BaseAdapter {
    	private Context mContext; 
    	public TemplateAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return templateList.size();
        }

        public Template getItem(int position) {
            return templateList.get(position);
        }

        /**
         * Returns the list position, not the database row id.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row for every call and decodes the image twice: first the bounds only,
         * then a subsampled bitmap of about 60 pixels across.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	LayoutInflater inflater = getLayoutInflater();
    		View row = inflater.inflate(R.layout.temp_list_item, parent, false);
    		TextView textview = (TextView) row.findViewById(R.id.listTxt);
            ImageView imageview = (ImageView) row.findViewById(R.id.listPic);
               
            textview.setText(getItem(position).getName());
            textview.setTypeface(Main.impFont);
            
            Bitmap bm;
            String pat = getItem(position).getPath();
            try {

    			BitmapFactory.Options options = new BitmapFactory.Options();
    			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no
    			// pixels are loaded.
    			options.inJustDecodeBounds = true;

    			InputStream in = new FileInputStream(pat);
    			BitmapFactory.decodeStream(in, null, options);

    			int inWidth = options.outWidth;
    			int inHeight = options.outHeight;
    			in.close();

    			BitmapFactory.Options options1 = new BitmapFactory.Options();
    			// thumbnail size in pixels
    			final int targetsize = 60;
    			// Example with a 600x400 image: imagetmpsize = 10, the inner term is (400*60)/10 =
    			// 2400, 400/2400 = 0, so the sample size is max(10, 0) = 10 and the thumbnail is
    			// 60x40. For images narrower than 60 pixels the result is 0, which BitmapFactory
    			// treats like 1.
    			int imagetmpsize = Math.max(1, inWidth / targetsize);
    			final int maxsize = Math.max(inWidth / targetsize, inHeight
    					/ ((inHeight * targetsize) / imagetmpsize));

    			options1.inSampleSize = maxsize;

    			InputStream in2 = new FileInputStream(pat);
    			bm = BitmapFactory.decodeStream(in2, null, options1);
    			in2.close();
    			
    			imageview.setImageBitmap(bm);

    		} catch (Exception e) {
    			// Any failure, such as a missing file, an unreadable image, or a zero height that
    			// makes the inner division throw, shows the placeholder drawable instead.
    			imageview.setImageDrawable(getResources().getDrawable(R.drawable.picplace));
    		}
    		
    		return row;
        }

    }
	
	/**
	 * Deletes the template's file first and then its row by id. The row is removed whether or not
	 * the file delete succeeds.
	 */
	private void deleteRow(Template t){
	TempSQLiteOpenHelper helper = new TempSQLiteOpenHelper(this);
	database = helper.getWritableDatabase();
	
	File kustuta = new File(t.getPath());
	kustuta.delete();
		
	long id = t.getId();
	database.delete(TempSQLiteOpenHelper.TEMPLATE_TABLE, TempSQLiteOpenHelper.TEMPLATE_ID + "=" + id, null);
	database.close();	
	}
	
	/**
	 * Changes only the stored name; the path and the file on disk stay as they are.
	 */
	private void renameTemp(Template t, String s){
		TempSQLiteOpenHelper helper = new TempSQLiteOpenHelper(this);
		database = helper.getWritableDatabase();
		
		long id = t.getId();
		
		ContentValues values = new ContentValues();
		values.put(TempSQLiteOpenHelper.TEMPLATE_NAME, s);

		database.update(TempSQLiteOpenHelper.TEMPLATE_TABLE, values, TempSQLiteOpenHelper.TEMPLATE_ID + "=" + id, null);
		database.close();	
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.deletemenu, menu);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
    	
        // info.position is the index of the long-pressed row in templateList.
        final AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        Template te;
        int pos;
		switch (item.getItemId()) {
            
        case R.id.deleteTemp:  
            		pos = info.position;
            		te = templateList.get(pos);
            		deleteRow(te);
            		// The list entry is removed only after deleteRow, because te was fetched by
            		// this same position.
            		templateList.remove(pos);
            		TList.notifyDataSetChanged();
            		return true;      
            		 
        case R.id.renameTemp:
        		final EditText getName = new EditText(this);
        		getName.setImeOptions(EditorInfo.IME_ACTION_DONE );
        		getName.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        		
        		new AlertDialog.Builder(this)
			    	.setMessage(getString(R.string.rename))
			    	.setView(getName)
			    	.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener(){
			    		public void onClick(DialogInterface dialog, int whichButton) {
			    			// The entered name is trimmed; an empty result is stored as is.
			    			String fNimi = getName.getText().toString().trim();
			    			// info is final so the dialog callback can read the position after
			    			// this method has returned.
			    			int pos = info.position;
			    	        Template te = templateList.get(pos);
			    			renameTemp(te, fNimi);
			    			// The cached Template is updated as well so the list shows the new
			    			// name without reloading from the database.
			    			te.setName(fNimi);
			    			templateList.set(pos, te);
			    			TList.notifyDataSetChanged();
			    		}
			    	})
			    	.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
			    		public void onClick(DialogInterface dialog, int whichButton){

			    		}
			    	})
			    	.show();
        		return true;
            
        default:
            return super.onContextItemSelected(item);
        }
    }
	
	@Override
	protected void onDestroy() {
		// Closes whatever handle the field holds at the end of the activity's life.
		database.close();
		super.onDestroy();
	}
   
}
