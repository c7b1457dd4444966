/*
 * Serializable value holder for one page of a chapter: its chapter and page numbers, the same text
 * in English, traditional Chinese and simplified Chinese, and settings for placing that text.
 * Every field has a plain getter and setter with no checks, so any value, including null, is
 * stored as given.
 */
package hk.com.teltavio.android.lambbible.data;

import java.io.Serializable;

public class Page implements Serializable{
	/**
	 * Fixed version number for Java serialization; changing it stops Page objects serialized under
	 * the old number from deserializing.
	 */
	private static final long serialVersionUID = 4888064760337589284L;
	private int chapter;
	private int page;
	/**
	 * Texts start as empty strings, so getters return "" rather than null unless a setter is given
	 * null.
	 */
	private String englishText = "";
	private String tradChineseText = "";
	private String simpChineseText = "";
	/**
	 * Layout values are kept as text, and sizes carry their unit, for example "5dp"; nothing here
	 * parses or validates them.
	 */
	private String hJustification = "left";
	private String vJustification = "bottom";
	private String hPadding = "5dp";
	private String vPadding = "5dp";
	private String textWidth = "800dp";
	private String textHeight = "0dp";
	
	public int getChapter() {
		return chapter;
	}
	
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	
	public int getPage() {
		return page;
	}
	
	public void setPage(int page) {
		this.page = page;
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
	
	
	public String getHJustification() {
		return hJustification;
	}
	
	public void setHJustification(String justification) {
		hJustification = justification;
	}
	
	public String getVJustification() {
		return vJustification;
	}
	
	public void setVJustification(String justification) {
		vJustification = justification;
	}
	
	public String gethPadding() {
		return hPadding;
	}
	
	public void sethPadding(String hPadding) {
		this.hPadding = hPadding;
	}
	
	public String getvPadding() {
		return vPadding;
	}
	
	public void setvPadding(String vPadding) {
		this.vPadding = vPadding;
	}
	
	public String getTextWidth() {
		return textWidth;
	}
	
	public void setTextWidth(String textWidth) {
		this.textWidth = textWidth;
	}
	
	public String getTextHeight() {
		return textHeight;
	}
	
	public void setTextHeight(String textHeight) {
		this.textHeight = textHeight;
	}
}
