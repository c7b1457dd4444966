/*
 * Serializable holder for one chapter's reflection text in English, traditional Chinese and
 * simplified Chinese, filled by ChapterManager from the reflections table.
 */
package hk.com.teltavio.android.lambbible.data;

import java.io.Serializable;

public class Debrief implements Serializable {
	private static final long serialVersionUID = 4888064760337589284L;
	
	private int chapter;
	/**
	 * Texts default to empty strings, so a debrief that was never filled returns empty rather than
	 * null text.
	 */
	private String englishText = "";
	private String tradChineseText = "";
	private String simpChineseText = "";
	
	public int getChapter() {
		return chapter;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	
	public String getEnglishText() {
		return englishText;
	}
	public void setEnglishText(String englishText) {
		this.englishText = englishText;
	}
	
	public String getTradChineseText() {
		return tradChineseText;
	}
	public void setTradChineseText(String tradChineseText) {
		this.tradChineseText = tradChineseText;
	}
	
	public String getSimpChineseText() {
		return simpChineseText;
	}
	public void setSimpChineseText(String simpChineseText) {
		this.simpChineseText = simpChineseText;
	}
}
