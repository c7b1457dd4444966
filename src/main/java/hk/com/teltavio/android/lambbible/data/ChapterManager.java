/*
 * Keeps the reader's position in the book, a 1-based chapter and page number, plus the current
 * chapter's pages and reflection text loaded from the e-book database. Chapter metadata is a fixed
 * in-memory list built at construction. Whenever the chapter changes, the pages and debrief are
 * reloaded through BookPageDatabaseHelper. The shared instance comes from getInstance, and
 * setContext must be called before any reload, since the helper and the device check use that
 * context. Navigation methods move the position and return the new number, or -1 at either end.
 */
package hk.com.teltavio.android.lambbible.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hk.com.teltavio.android.common.AndroidUIHelper;

import java.util.ArrayList;

public class ChapterManager {
	public static final String TAG = ChapterManager.class.getName();

	private static ChapterManager chapterManager;
	private Context context;
	private AssetManager assetManager;
	private ArrayList<Chapter> chapters;
	private ArrayList<Page> pages;
	private Debrief debrief;
	
	/**
	 * Both positions start at 1 and are 1-based, so list lookups subtract 1.
	 */
	private int currentChapterNum = 1;
	private int currentPageNum = 1;
	
	private AndroidUIHelper uiHelper;
	
	public ChapterManager() {
		initChapterDB();
		
		uiHelper = AndroidUIHelper.getInstance();
	}
	
	public static ChapterManager getInstance() {
		synchronized(ChapterManager.class) {
			if (chapterManager == null) {
				chapterManager = new ChapterManager();
			}
		}
		
		return chapterManager;
	}
	
	public AssetManager getAssetManager() {
		return assetManager;
	}
	
	public void setCurrentPageNum(int currentPageNum) {
		this.currentPageNum = currentPageNum;
	}
	
	public void setAssetManager(AssetManager assetManager) {
		this.assetManager = assetManager;
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * Defines three chapters of 8, 7 and 7 pages; only the third starts locked and carries a SKU,
	 * while the first two have an empty one.
	 */
	protected void initChapterDB()
	{
		chapters = new ArrayList<Chapter>();
		
		Chapter chapter = new Chapter();
		chapter.setChapterStatus(ChapterStatus.unlocked);
		chapter.setNumPages(8);
		chapter.setSku("");
		chapters.add(chapter);
		
		chapter = new Chapter();
		chapter.setChapterStatus(ChapterStatus.unlocked);
		chapter.setNumPages(7);
		chapter.setSku("");
		chapters.add(chapter);
		
		chapter = new Chapter();
		chapter.setChapterStatus(ChapterStatus.locked);
		chapter.setNumPages(7);
		chapter.setSku("hk.com.teltavio.android.lambbible.easter.chapter3");
		chapters.add(chapter);
	}
	
	/**
	 * Numbers outside 1..size, such as 0 or 4 with three chapters, report unlocked instead of
	 * throwing.
	 */
	public boolean isLockedChapter(int chapterNumber) {
		boolean isLocked = false;
		
		if (chapterNumber <= chapters.size() && chapterNumber >= 1) {
			isLocked = chapters.get(chapterNumber-1).isLockedChapter();
		}
		
		return isLocked;
	}
	
	public int getCurrentChapterNum() {
		return currentChapterNum;
	}
	
	public Chapter getCurrentChapter() {
		return chapters.get(currentChapterNum-1);
	}
	
	public ArrayList<Page> getCurrentChapterPages()
	{
		return pages;
	}
	
	public int getCurrentPageNum() {
		return currentPageNum;
	}
	
	/**
	 * Valid only after a reload has filled pages, and only while currentPageNum is between 1 and
	 * the loaded page count.
	 */
	public Page getCurrentPage() {
		return pages.get(currentPageNum-1);
	}
	
	public Debrief getDebrief() {
		return debrief;
	}
	
	/**
	 * The number is not range-checked before the reloads query by it.
	 */
	public void setCurrentChapter(int currentChapter) {
		currentChapterNum = currentChapter;
		
		reloadPageContent();
		reloadDebriefContent();
	}
	
	public Chapter getChapter(int chapterNumber) {
		return chapters.get(chapterNumber-1);
	}
	
	public int getNumChapters()
	{
		return chapters.size();
	}
	
	public boolean hasNextChapter() {
		boolean hasNextChapterFlag = false;
		
		if (currentChapterNum < chapters.size() ) {
			hasNextChapterFlag = true;
		}
		
		return hasNextChapterFlag;
	}
	
	/**
	 * Moving back lands on the last page of the earlier chapter: from chapter 2, the reload fills
	 * pages for chapter 1 and currentPageNum becomes pages.size(), e.g. 8 if eight rows come back,
	 * and 1 is returned. At chapter 1 nothing changes and -1 is returned.
	 */
	public int previousChapter() {
		int previousChapterNum = 0;
		
		if (currentChapterNum <= 1)
		{
			previousChapterNum = -1;
		}
		else
		{
			currentChapterNum--;
			reloadPageContent();
			reloadDebriefContent();
			currentPageNum = pages.size();
			previousChapterNum = currentChapterNum;
		}
		
		return previousChapterNum;
	}
	
	public int previousPageNum() {
		int previousPageNum = 0;
		
		if (currentPageNum <= 1)
		{
			previousPageNum = -1;
		}
		else {
			previousPageNum = currentPageNum - 1;
			currentPageNum = previousPageNum;
		}
		
		return previousPageNum;
	}
	
	public int nextChapter() {
		int nextChapterNum = 0;
		
		if (currentChapterNum >= chapters.size())
		{
			nextChapterNum = -1;
		}
		else {
			// Setting page 1 first makes the new chapter open at its first page; the clamp in the
			// reload only alters it if no rows come back.
			currentPageNum = 1;
			
			currentChapterNum++;
			reloadPageContent();
			reloadDebriefContent();
			nextChapterNum = currentChapterNum;
		}
		
		return nextChapterNum;
	}
	
	public int nextPageNum() {
		int nextPageNum = 0;
		
		// The limit is the hard-coded page count from initChapterDB, not the number of rows
		// loaded; in chapter 2, page 7 returns -1.
		if (currentPageNum >= chapters.get(currentChapterNum-1).getNumPages())
		{
			nextPageNum = -1;
		}
		else {
			nextPageNum = currentPageNum + 1;
			currentPageNum = nextPageNum;
		}
		
		return nextPageNum;
	}
	
	public void reloadPageContent() {
		BookPageDatabaseHelper dbHelper = new BookPageDatabaseHelper(context);
		SQLiteDatabase dbConnection = dbHelper.getReadableDatabase();
		
		Cursor pageCursor;
		// Tablets and phones read different padding and size columns into the same indexes 7 to
		// 10, so both column lists must keep the same order.
		if (uiHelper.isTabletDevice( context.getResources().getConfiguration() ) == true)
		{
			pageCursor = dbConnection.query("book_pages", 
				new String[] {"chapter", 
					"page", 
					"english_text",
					"trad_chinese_text",
					"simp_chinese_text",
					"android_h_justification",
					"android_v_justification",
					"android_tablet_h_padding",
					"android_tablet_v_padding",
					"android_tablet_width",
					"android_tablet_height"},
					"chapter = ?", 
					new String[] { Integer.toString(currentChapterNum, 10) },
					null, null, "page");
		}
		else {
			pageCursor = dbConnection.query("book_pages", 
				new String[] {"chapter", 
					"page", 
					"english_text",
					"trad_chinese_text",
					"simp_chinese_text",
					"android_h_justification",
					"android_v_justification",
					"android_h_padding",
					"android_v_padding",
					"android_width",
					"android_height"},
					"chapter = ?", 
					new String[] { Integer.toString(currentChapterNum, 10) },
					null, null, "page");
		}
		
		// The previous list is replaced, and rows arrive sorted by page, so index i holds page i+1
		// when page numbers start at 1 without gaps.
		pages = new ArrayList<Page>();
		if (pageCursor != null)
		{
			while (pageCursor.moveToNext() ) {
				Page page = new Page();
				page.setChapter( pageCursor.getInt(0) );
				page.setPage( pageCursor.getInt(1) );
				page.setEnglishText( pageCursor.getString(2) );
				page.setTradChineseText( pageCursor.getString(3) );
				page.setSimpChineseText( pageCursor.getString(4) );
				page.setHJustification( pageCursor.getString(5).trim() );
				page.setVJustification( pageCursor.getString(6).trim() );
				page.sethPadding( pageCursor.getString(7).trim() );
				page.setvPadding( pageCursor.getString(8).trim() );
				page.setTextWidth( pageCursor.getString(9).trim() );
				page.setTextHeight( pageCursor.getString(10).trim() );

				pages.add(page);
			}

			// Keeps the position inside the loaded chapter; if no rows come back, the page becomes
			// 0.
			if (currentPageNum > pages.size() )
			{
				Log.w(TAG, "! detected currentPage > pages.size(), reset currentPage to last page");
				currentPageNum = pages.size();
			}
			
			pageCursor.close();
			dbConnection.close();
		}
		else
		{
			dbConnection.close();
		}
	}
	
	public void reloadDebriefContent() {
		BookPageDatabaseHelper dbHelper = new BookPageDatabaseHelper(context);
		SQLiteDatabase dbConnection = dbHelper.getReadableDatabase();
		
		Cursor cursor = dbConnection.query("reflections", 
			new String[] { "chapter", "english_text", "trad_chinese_text", "simp_chinese_text" },
			"chapter = ?", 
			new String[] { Integer.toString(currentChapterNum, 10) },
			null, null, null);
		
		// A fresh Debrief is created on every reload, so a chapter with no reflections row yields
		// chapter 0 and empty texts.
		debrief = new Debrief();
		if (cursor == null)
		{
			dbConnection.close();
		}
		else
		{
			// Only the first matching row is used.
			if (cursor.moveToNext() ) {
				debrief.setChapter( cursor.getInt(0) );
				debrief.setEnglishText( cursor.getString(1) );
				debrief.setTradChineseText( cursor.getString(2) );
				debrief.setSimpChineseText( cursor.getString(3) );
			}
			cursor.close();
			dbConnection.close();
		}
	}
}
