/*
 * The language the story text is shown in, chosen on options.
 */
package hk.com.teltavio.android.lambbible.BookOptions;

public enum BookOptionTextMode {
	kTextChinese, kTextEnglish
}
