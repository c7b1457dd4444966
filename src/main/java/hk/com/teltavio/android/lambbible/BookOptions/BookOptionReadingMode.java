/*
 * The two ways a story can be read, chosen on the options screen.
 */
package hk.com.teltavio.android.lambbible.BookOptions;

public enum BookOptionReadingMode {
	kReadForMe, kReadByMyself
}
