/*
 * Supplies the animation database by copying a prebuilt animation.db from the app's assets into a
 * fixed databases folder and opening that file directly. The constructor copies the asset each
 * time an instance is made and records the version in shared preferences. getReadableDatabase
 * first ensures the folder and file exist, then opens the file read-only. Both open overrides
 * bypass SQLiteOpenHelper's own open path, so onCreate and onUpgrade are not run by them. The
 * string constants give the table and column names of that database.
 */
package hk.com.teltavio.android.lambbible.animation;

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

public class AnimationSQLiteHelper extends SQLiteOpenHelper {

	private static final String TAG = AnimationSQLiteHelper.class.getSimpleName();

	private static final String DATABASE_NAME = "animation.db";
	/**
	 * Passed to SQLiteOpenHelper and written to preferences; the file contents always come from
	 * the asset.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Absolute folder that both the copy and the open use, rather than the path the context
	 * reports.
	 */
	private static final String DATABASE_PATH = "/data/data/hk.com.teltavio.android.lambbible/databases";

	public static final String TABLE_RESOURCE = "resource";
	public static final String COLUMN_RESOURCE_ID = "id";
	public static final String COLUMN_RESOURCE_CHAPTER = "chapter";
	public static final String COLUMN_RESOURCE_PAGE = "page";
	public static final String COLUMN_RESOURCE_RESNAME = "resName";
	public static final String COLUMN_RESOURCE_RESTYPE = "resType";
	public static final String COLUMN_RESOURCE_POSX = "posX";
	public static final String COLUMN_RESOURCE_POSY = "posY";
	public static final String COLUMN_RESOURCE_WIDTH = "width";
	public static final String COLUMN_RESOURCE_HEIGHT = "height";
	public static final String COLUMN_RESOURCE_ZINDEX = "zIndex";
	public static final String COLUMN_RESOURCE_SCALE = "scale";

	public static final String TABLE_ANIMATION = "animation";
	public static final String COLUMN_ANIMATION_ANIMATIONID = "animationId";
	public static final String COLUMN_ANIMATION_RESOURCEID = "resourceId";
	public static final String COLUMN_ANIMATION_ANIMATIONTYPE = "animationType";

	public static final String TABLE_ALPHA = "alpha";
	public static final String COLUMN_ALPHA_ANIMATIONID = "animationId";
	public static final String COLUMN_ALPHA_FROMALPHA = "fromAlpha";
	public static final String COLUMN_ALPHA_TOALPHA = "toAlpha";
	public static final String COLUMN_ALPHA_STARTOFFSET = "startOffset";
	public static final String COLUMN_ALPHA_DURATION = "duration";
	public static final String COLUMN_ALPHA_INTERPOLATORTYPE = "interpolatorType";
	public static final String COLUMN_ALPHA_ISREVERSE = "isReverse";
	public static final String COLUMN_ALPHA_REPEATCOUNT = "repeatCount";

	public static final String TABLE_TRANSLATE = "translate";
	public static final String COLUMN_TRANSLATE_ANIMATIONID = "animationId";
	public static final String COLUMN_TRANSLATE_FROMX = "fromX";
	public static final String COLUMN_TRANSLATE_TOX = "toX";
	public static final String COLUMN_TRANSLATE_FROMY = "fromY";
	public static final String COLUMN_TRANSLATE_TOY = "toY";
	public static final String COLUMN_TRANSLATE_STARTOFFSET = "startOffset";
	public static final String COLUMN_TRANSLATE_DURATION = "duration";
	public static final String COLUMN_TRANSLATE_INTERPOLATORTYPE = "interpolatorType";
	public static final String COLUMN_TRANSLATE_ISREVERSE = "isReverse";
	public static final String COLUMN_TRANSLATE_REPEATCOUNT = "repeatCount";

	public static final String TABLE_FRAME = "frame";
	public static final String COLUMN_FRAME_ANIMATIONID = "animationId";
	public static final String COLUMN_FRAME_FRAMEDURATION = "frameDuration";
	public static final String COLUMN_FRAME_REPEATCOUNT = "repeatCount";

	public static final String TABLE_FRAMERESOURCE = "frameResource";
	public static final String COLUMN_FRAMERES_ANIMATIONID = "animationId";
	public static final String COLUMN_FRAMERES_RESNAME = "resName";
	public static final String COLUMN_FRAMERES_SEQUENCE = "sequence";

	public static final String TABLE_SCALE = "scale";
	public static final String COLUMN_SCALE_ANIMATIONID = "animationId";
	public static final String COLUMN_SCALE_SCALE = "scale";
	public static final String COLUMN_SCALE_STARTOFFSET = "startOffset";
	public static final String COLUMN_SCALE_DURATION = "duration";
	public static final String COLUMN_SCALE_INTERPOLATORTYPE = "interpolatorType";
	public static final String COLUMN_SCALE_ISREVERSE = "isReverse";
	public static final String COLUMN_SCALE_REPEATCOUNT = "repeatCount";

	private static final String PREFERENCE_NAME = "appConfig";
	private static final String DATABASE_VERSION_KEY = "hk.com.teltavio.android.lambbible.animation.dbVersion";

	private final Context context;

	/**
	 * Overwrites any existing file with the asset on each construction. If the databases folder
	 * does not exist yet, creating the output file fails, the IOException is logged and no version
	 * is recorded.
	 */
	public AnimationSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

		SharedPreferences sharedPref = this.context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		try {
			copyDatabase();
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt(DATABASE_VERSION_KEY, DATABASE_VERSION);
			// commit writes the preference synchronously; its result is not checked.
			editor.commit();
		} catch (IOException e) {
			Log.e(TAG, "! failed to create/upgrade db");
		}
	}

	private String getDatabaseFullPath() {
		return new File(DATABASE_PATH, DATABASE_NAME).getAbsolutePath();
	}
	
	private boolean isDatabaseExist() {
		return new File(DATABASE_PATH, DATABASE_NAME).isFile();
	}

	/**
	 * Creates the folder when missing, then copies the asset only when no file is there. Failures
	 * are only logged, so the open that follows can still fail.
	 */
	private void validateDatabase() {
		File dbPath = new File(DATABASE_PATH);
		if(!dbPath.exists()) {
			if(!dbPath.mkdirs()) {
				Log.w(TAG, String.format("! failed to create dbPath: %s", dbPath.getAbsolutePath()));
			}

			Log.i(TAG, String.format("! context.getFilesDir().getAbsolutePath = %s", context.getDatabasePath(DATABASE_NAME)));
		}

		if(!isDatabaseExist()) {
			try {
				copyDatabase();
				// Releases any database this helper itself holds open after the file has been
				// replaced.
				close();
			}
			catch(IOException ex) {
				Log.e(TAG, "! failed to copy db", ex);
			}
		}
	}

	/**
	 * Streams the asset in 8 KB chunks. FileOutputStream truncates an existing file first, and
	 * try-with-resources closes both streams even when a read or write throws.
	 */
	private void copyDatabase() throws IOException {
		try (InputStream inputStream = context.getAssets().open(DATABASE_NAME);
				OutputStream outputStream = new FileOutputStream(getDatabaseFullPath())) {
			byte[] buffer = new byte[8192];
			int readLength;
			while ((readLength = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, readLength);
			}
			outputStream.flush();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "! onCreate");
		try {
			copyDatabase();
		} catch (IOException e) {
			throw new Error("! failed to initialize animation db");
		}
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		String fullPath = this.getDatabaseFullPath();
		Log.d(TAG, String.format("! getReadableDatabase (dbPath=%s)", fullPath));

        validateDatabase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(fullPath, null, SQLiteDatabase.OPEN_READONLY + SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Log.d(TAG, String.format("! dbVersion=%d", db.getVersion()));
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return SQLiteDatabase.openDatabase(this.getDatabaseFullPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, String.format("! onUpgrade(fromVer=%d; toVer=%d)", oldVersion, newVersion));
		try {
			copyDatabase();
		} catch (IOException e) {
			throw new Error("! failed to upgrade animation db");
		}
	}

}
