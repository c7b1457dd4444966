/*
 * Serializable record of one chapter: its lock status, page count and SKU string, with a test for
 * the locked state and a method to unlock it.
 */
package hk.com.teltavio.android.lambbible.data;

import java.io.Serializable;

public class Chapter implements Serializable {
	private static final long serialVersionUID = -1863760063519810739L;
	
	private ChapterStatus chapterStatus;
	private int numPages;
	private String sku;
	
	public ChapterStatus getChapterStatus() {
		return chapterStatus;
	}
	public void setChapterStatus(ChapterStatus chapterStatus) {
		this.chapterStatus = chapterStatus;
	}
	
	public int getNumPages() {
		return numPages;
	}
	public void setNumPages(int numPages) {
		this.numPages = numPages;
	}
	
	public String getSku() {
		return sku;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	/**
	 * A chapter whose status was never set counts as not locked.
	 */
	public boolean isLockedChapter() {
		return (chapterStatus == ChapterStatus.locked);
	}
	
	public void unlock() {
		chapterStatus = ChapterStatus.unlocked;
	}
}
