/*
 * The three narration voices a reader can pick on the options screen.
 */
package hk.com.teltavio.android.lambbible.BookOptions;

public enum BookOptionVoiceMode {
	kVoiceMandarin, kVoiceCantonese, kVoiceEnglish
}
