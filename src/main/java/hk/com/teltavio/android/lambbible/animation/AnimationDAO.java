/*
 * Loads animation data from animation.db through AnimationSQLiteHelper. It reads a page's
 * resources, then the animation rows of each resource, then the step rows of each animation id
 * from the alpha, translate, scale, frame and frame-resource tables. Each getter runs one query,
 * turns each row into a new data object, closes the cursor and returns the list, which is empty
 * when no row matches. open must run first, because every getter uses the database field. Columns
 * are found by name, so a column that is missing throws.
 */
package hk.com.teltavio.android.lambbible.animation;

import static hk.com.teltavio.android.lambbible.animation.AnimationSQLiteHelper.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the rows of animation.db into the data classes. Call open before reading.
 */
public class AnimationDAO {

	private final AnimationSQLiteHelper dbHelper;
	/**
	 * Null until open; every query goes through it.
	 */
	private SQLiteDatabase database;

	public AnimationDAO(Context context) {
		dbHelper = new AnimationSQLiteHelper(context);
	}

	public void open() {
		// Each call replaces the held connection with the helper's readable database.
		database = dbHelper.getReadableDatabase();
	}

	/**
	 * Closes the helper only. The connection from open stays usable, because AnimationHelper
	 * reads the frame resources in setAllAnimations, after readDatabase has closed the dao.
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * The resources of one page, bottom first (by zIndex), so that later views draw on top.
	 */
	public List<ResourceData> getResourceData(int chapter, int page) {
		List<ResourceData> list = new ArrayList<ResourceData>();
		// The ids are bound as strings through the placeholders. Ordering by zIndex and then id
		// breaks ties: rows (id 7, z 1), (id 3, z 1) and (id 5, z 0) come back as 5, 3, 7.
		Cursor cursor = database.query(TABLE_RESOURCE, null,
				COLUMN_RESOURCE_CHAPTER + " = ? AND " + COLUMN_RESOURCE_PAGE + " = ?",
				new String[] { Integer.toString(chapter), Integer.toString(page) },
				null, null, COLUMN_RESOURCE_ZINDEX + ", " + COLUMN_RESOURCE_ID);
		while (cursor.moveToNext()) {
			ResourceData data = new ResourceData();
			data.setId(getInt(cursor, COLUMN_RESOURCE_ID));
			data.setResName(getString(cursor, COLUMN_RESOURCE_RESNAME));
			// Enum valueOf needs the exact constant name and throws on an unknown or null value;
			// there is no fallback like the one for interpolator types.
			data.setResType(ResourceType.valueOf(getString(cursor, COLUMN_RESOURCE_RESTYPE)));
			data.setPosX(getInt(cursor, COLUMN_RESOURCE_POSX));
			data.setPosY(getInt(cursor, COLUMN_RESOURCE_POSY));
			data.setScale(getFloat(cursor, COLUMN_RESOURCE_SCALE));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<AnimationData> getAnimationData(int resourceId) {
		List<AnimationData> list = new ArrayList<AnimationData>();
		// Ordered by animation id, so a resource's animations come back in id order.
		Cursor cursor = queryById(TABLE_ANIMATION, COLUMN_ANIMATION_RESOURCEID, resourceId, COLUMN_ANIMATION_ANIMATIONID);
		while (cursor.moveToNext()) {
			AnimationData data = new AnimationData();
			data.setAnimationId(getInt(cursor, COLUMN_ANIMATION_ANIMATIONID));
			// Same strict valueOf rule: a type name that no constant matches throws.
			data.setAnimationType(AnimationType.valueOf(getString(cursor, COLUMN_ANIMATION_ANIMATIONTYPE)));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<AlphaData> getAlphaData(int animationId) {
		List<AlphaData> list = new ArrayList<AlphaData>();
		Cursor cursor = queryById(TABLE_ALPHA, COLUMN_ALPHA_ANIMATIONID, animationId, null);
		while (cursor.moveToNext()) {
			AlphaData data = new AlphaData();
			// The animation id comes from the argument, not from the row.
			data.setAnimationId(animationId);
			data.setFromAlpha(getFloat(cursor, COLUMN_ALPHA_FROMALPHA));
			data.setToAlpha(getFloat(cursor, COLUMN_ALPHA_TOALPHA));
			// Start offset and duration are stored as int and widen to the long setters.
			data.setStartOffset(getInt(cursor, COLUMN_ALPHA_STARTOFFSET));
			data.setDuration(getInt(cursor, COLUMN_ALPHA_DURATION));
			data.setInterpolatorType(getString(cursor, COLUMN_ALPHA_INTERPOLATORTYPE));
			// An int flag: any nonzero value turns on reverse repeat mode.
			data.setReverse(getInt(cursor, COLUMN_ALPHA_ISREVERSE));
			// A negative count becomes Animation.INFINITE inside setRepeatCount.
			data.setRepeatCount(getInt(cursor, COLUMN_ALPHA_REPEATCOUNT));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<TranslateData> getTranslateData(int animationId) {
		List<TranslateData> list = new ArrayList<TranslateData>();
		Cursor cursor = queryById(TABLE_TRANSLATE, COLUMN_TRANSLATE_ANIMATIONID, animationId, null);
		while (cursor.moveToNext()) {
			TranslateData data = new TranslateData();
			data.setAnimationId(animationId);
			data.setFromX(getInt(cursor, COLUMN_TRANSLATE_FROMX));
			data.setToX(getInt(cursor, COLUMN_TRANSLATE_TOX));
			data.setFromY(getInt(cursor, COLUMN_TRANSLATE_FROMY));
			data.setToY(getInt(cursor, COLUMN_TRANSLATE_TOY));
			data.setStartOffset(getInt(cursor, COLUMN_TRANSLATE_STARTOFFSET));
			data.setDuration(getInt(cursor, COLUMN_TRANSLATE_DURATION));
			data.setInterpolatorType(getString(cursor, COLUMN_TRANSLATE_INTERPOLATORTYPE));
			data.setReverse(getInt(cursor, COLUMN_TRANSLATE_ISREVERSE));
			data.setRepeatCount(getInt(cursor, COLUMN_TRANSLATE_REPEATCOUNT));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<ScaleData> getScaleData(int animationId) {
		List<ScaleData> list = new ArrayList<ScaleData>();
		Cursor cursor = queryById(TABLE_SCALE, COLUMN_SCALE_ANIMATIONID, animationId, null);
		while (cursor.moveToNext()) {
			ScaleData data = new ScaleData();
			data.setAnimationId(animationId);
			data.setScale(getFloat(cursor, COLUMN_SCALE_SCALE));
			data.setStartOffset(getInt(cursor, COLUMN_SCALE_STARTOFFSET));
			data.setDuration(getInt(cursor, COLUMN_SCALE_DURATION));
			data.setInterpolatorType(getString(cursor, COLUMN_SCALE_INTERPOLATORTYPE));
			data.setReverse(getInt(cursor, COLUMN_SCALE_ISREVERSE));
			data.setRepeatCount(getInt(cursor, COLUMN_SCALE_REPEATCOUNT));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<FrameData> getFrameData(int animationId) {
		List<FrameData> list = new ArrayList<FrameData>();
		// No orderBy is given, so the rows come in whatever order the query returns.
		Cursor cursor = queryById(TABLE_FRAME, COLUMN_FRAME_ANIMATIONID, animationId, null);
		while (cursor.moveToNext()) {
			FrameData data = new FrameData();
			data.setAnimationId(animationId);
			data.setFrameDuration(getInt(cursor, COLUMN_FRAME_FRAMEDURATION));
			data.setRepeatCount(getInt(cursor, COLUMN_FRAME_REPEATCOUNT));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	public List<FrameResourceData> getFrameResourceData(int animationId) {
		List<FrameResourceData> list = new ArrayList<FrameResourceData>();
		// Sorted by sequence so frames come back in play order; the animation id is not stored on
		// these objects.
		Cursor cursor = queryById(TABLE_FRAMERESOURCE, COLUMN_FRAMERES_ANIMATIONID, animationId, COLUMN_FRAMERES_SEQUENCE);
		while (cursor.moveToNext()) {
			FrameResourceData data = new FrameResourceData();
			data.setResName(getString(cursor, COLUMN_FRAMERES_RESNAME));
			data.setSequence(getInt(cursor, COLUMN_FRAMERES_SEQUENCE));
			list.add(data);
		}
		cursor.close();
		return list;
	}

	private Cursor queryById(String table, String idColumn, int id, String orderBy) {
		// Null columns selects every column; there is no grouping or having clause.
		return database.query(table, null, idColumn + " = ?", new String[] { Integer.toString(id) }, null, null, orderBy);
	}

	private int getInt(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column name is not in the
		// result.
		return cursor.getInt(cursor.getColumnIndexOrThrow(column));
	}

	private float getFloat(Cursor cursor, String column) {
		return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
	}

	private String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
