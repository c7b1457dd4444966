/*
 * Lock state of a chapter; Chapter.unlock moves it from locked to unlocked.
 */
package hk.com.teltavio.android.lambbible.data;

public enum ChapterStatus {
	locked, unlocked
}
