/*
 * Supplies the prebuilt e-book SQLite database shipped in the app's assets by copying it to a
 * fixed path under the app's databases directory. The constructor copies it when the version
 * stored in shared preferences is below DB_VERSION. getReadableDatabase copies it again if the
 * file is missing. Both database getters then open that file directly instead of going through the
 * superclass, and onCreate and onUpgrade also recopy the asset.
 */
package hk.com.teltavio.android.lambbible.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BookPageDatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = BookPageDatabaseHelper.class.getSimpleName();
	public static final String DB_PATH = "/data/data/hk.com.teltavio.android.lambbible/databases";
	public static final String DB_NAME = "ebook.db";
	public static final String DB_FULLPATH = DB_PATH + "/" + DB_NAME;
	public static final int DB_VERSION = 1;
	
	private final String DB_VERSION_KEY = "hk.com.teltavio.android.lambbible.data.dbVersion";
	private final String PREF_NAME = "appConfig";
	private SharedPreferences sharedPref = null;
	
	private final Context context;
		
	private SQLiteDatabase dbConnection;
	
	public BookPageDatabaseHelper(Context context) 
	{
		super(context, DB_NAME, null, DB_VERSION);
		
		this.context = context;
		
		sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    	// A missing key reads as 0, so the first run on a device copies the database; after a
    	// successful copy the stored version stops later constructions from copying again.
    	int currentDBVersion = sharedPref.getInt(DB_VERSION_KEY, 0);
    	if (currentDBVersion < DB_VERSION) {
    		try
			{
				copyDB();
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putInt(DB_VERSION_KEY, DB_VERSION);
				// On a failed copy the version is never saved, so the next construction retries.
				editor.commit();
    		}
			catch (IOException e) {
    			Log.e(TAG, "! failed to create/upgrade db");
    		}
    	}
	}

	/**
	 * Overwrites the target file with the asset's bytes, streaming 8192 bytes at a time until read
	 * reports no more data.
	 */
	private void copyDB()
			throws IOException {
		try (InputStream dbInputStream = context.getAssets().open(DB_NAME)) {
	
			File dbPath = new File(DB_PATH);
			if (!dbPath.exists())
			{
				if (!dbPath.mkdirs()) {
					Log.w(TAG, String.format("! failed to create dbPath: %s", dbPath.getAbsolutePath() ) );
				}
	
				Log.i(TAG, String.format("! context.getFilesDir().getAbsolutePath = %s", 
						context.getDatabasePath(DB_NAME) ) );
			}
	
			// opened only once the target directory exists
			try (OutputStream dbOutputStream = new FileOutputStream(DB_FULLPATH)) {
	
				byte[] buffer = new byte[8192];
				while (true) {
					int length = dbInputStream.read(buffer);
					if (length <= 0) {
						break;
					}
					dbOutputStream.write(buffer, 0, length);
				}
	
				dbOutputStream.flush();
			}
		}
	}

	@Override
	public 
	synchronized 
	SQLiteDatabase getReadableDatabase()
	{
		Log.d(TAG, String.format("! getReadableDatabase (dbPath=%s)", DB_FULLPATH) );
			
		if (isDBExist() == false)
		{
			try
			{
				copyDB();
				this.close();
			}
			catch (IOException ex)
			{
				Log.e(TAG, "! failed to copy db", ex);
			}
		}
		
		// NO_LOCALIZED_COLLATORS opens the file without setting up the LOCALIZED collator.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_FULLPATH, 
				null, 
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		
		Log.d(TAG, String.format("! dbVersion=%d",db.getVersion() ) );
		
		return db;
	}
	
	@Override
	public
	synchronized 
	SQLiteDatabase getWritableDatabase() {
		return SQLiteDatabase.openDatabase(DB_FULLPATH, 
					null, 
					SQLiteDatabase.OPEN_READWRITE);
	}
	
	private boolean isDBExist() {
		File dbFile = new File(DB_FULLPATH);
		
		return dbFile.isFile();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "! onCreate");
		
		getReadableDatabase();
		this.close();
		
		// A copy failure here is rethrown as an Error, so it propagates instead of only being
		// logged as in the constructor.
		try {
			copyDB();
		}
		catch (IOException ex)
		{
			throw new Error("! failed to initialize ebook db");
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int fromVer, int toVer) {
		Log.d(TAG, String.format("! onUpgrade(fromVer=%d; toVer=%d)", fromVer, toVer) );
		
		try {
			// Any upgrade replaces the file with the asset copy, whatever fromVer and toVer are.
			copyDB();
		}
		catch (IOException ex)
		{
			throw new Error("! failed to initialize ebook db");
		}
	}

}
