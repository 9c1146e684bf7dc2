/*
 * Creates and opens the SQLite database that stores saved templates, with one table whose rows
 * hold an autoincremented id, a display name and a file path.
 */
package silver.mahar.mememe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TempSQLiteOpenHelper extends SQLiteOpenHelper{

//table name
public static final String  TEMPLATE_TABLE = "TemplateTable";

//table columns
public static final String TEMPLATE_ID = "id";
public static final String TEMPLATE_NAME = "name";
public static final String TEMPLATE_PATH = "path";


public static final String DB_NAME = "myTemp_db.sqlite";
public static final int VERSION = 1;
//constructor
public TempSQLiteOpenHelper(Context context){
	 super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	 // Runs only when the database file does not exist yet, so the table is created once.
	 createTable(db);
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		
 }
	
	protected void createTable(SQLiteDatabase db) {
 	 		
     // The id column is an autoincrementing primary key; name and path are plain text and may be
     // null.
     db.execSQL("create table " + TEMPLATE_TABLE
	   + " (" 
	   + TEMPLATE_ID + " INTEGER PRIMARY KEY" + " autoincrement not null" 	   
	   + "," + TEMPLATE_NAME + " text" + ","
	   + TEMPLATE_PATH + " text" 
	   + ");");
 	}
}
