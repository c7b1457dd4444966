/*
 * One shared instance holds the reading, text and voice modes, which the options screen sets and
 * other screens read. Any class can ask getInstance for it. Values last only while the process
 * lives and reset to English read-for-me in a new one. Nothing here is written to storage.
 */
package hk.com.teltavio.android.lambbible.BookOptions;

/**
 * Process-wide reading options, kept in memory. Each mode starts at a value, so the getters never
 * return null.
 */
public class BookOptions {

	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static BookOptions bookOptions = null;

	private BookOptionReadingMode readingMode = BookOptionReadingMode.kReadForMe;
	private BookOptionTextMode textMode = BookOptionTextMode.kTextEnglish;
	private BookOptionVoiceMode voiceMode = BookOptionVoiceMode.kVoiceEnglish;

	public static BookOptions getInstance() {
		synchronized (BookOptions.class) {
			if (bookOptions == null) {
				bookOptions = new BookOptions();
			}
		}

		return bookOptions;
	}

	public BookOptionReadingMode getReadingMode() {
		return readingMode;
	}

	public void setReadingMode(BookOptionReadingMode readingMode) {
		this.readingMode = readingMode;
	}

	public BookOptionTextMode getTextMode() {
		return textMode;
	}

	public void setTextMode(BookOptionTextMode textMode) {
		this.textMode = textMode;
	}

	public BookOptionVoiceMode getVoiceMode() {
		return voiceMode;
	}

	public void setVoiceMode(BookOptionVoiceMode voiceMode) {
		this.voiceMode = voiceMode;
	}
}
