/*
 * Robolectric tests of OptionsActivity. They tap buttons, then check the shared BookOptions modes
 * and, by resource name, the drawable each ImageView shows. setUp resets the three modes because
 * BookOptions keeps them across tests. Config qualifiers set the locale for the Chinese cases. The
 * last test also changes the default Locale and calls refreshOptionButtons to redraw without a
 * restart. start checks that every option image fits its button's width.
 */
package hk.com.teltavio.android.lambbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.BookOptions.BookOptionReadingMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptionTextMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptionVoiceMode;
import hk.com.teltavio.android.lambbible.BookOptions.BookOptions;
import hk.com.teltavio.android.lambbible.data.ChapterManager;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The reading options: each group shows its chosen button on, in the preferred language's images.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	/**
	 * The same instance the activity reads and writes, so a tap's effect shows here at once.
	 */
	private final BookOptions bookOptions = BookOptions.getInstance();
	private OptionsActivity options;

	@Before
	public void setUp() {
		bookOptions.setReadingMode(BookOptionReadingMode.kReadForMe);
		bookOptions.setTextMode(BookOptionTextMode.kTextEnglish);
		bookOptions.setVoiceMode(BookOptionVoiceMode.kVoiceEnglish);
	}

	@Test
	public void eachTapStoresItsModeAndTurnsOnlyThatButtonOn() {
		options = start();
		// The title name is built from the current chapter number; chapter 2 would expect
		// "chapter2_title_english".
		assertShows("chapter" + ChapterManager.getInstance().getCurrentChapterNum() + "_title_english", R.id.chapterTitle);
		assertShows("coverpagelabel_english", R.id.optionsLabel);
		assertShows("background_setting", R.id.optionsBackground);
		assertShows("not_mute_on", R.id.readForMeButton);
		assertShows("options_english_on", R.id.englishButton);

		tap(R.id.readByMyselfButton);
		tap(R.id.chineseTextButton);
		tap(R.id.cantoneseButton);

		assertEquals(BookOptionReadingMode.kReadByMyself, bookOptions.getReadingMode());
		assertEquals(BookOptionTextMode.kTextChinese, bookOptions.getTextMode());
		assertEquals(BookOptionVoiceMode.kVoiceCantonese, bookOptions.getVoiceMode());
		assertEnglishScreenShowsStoredModes();

		// Going back finishes the screen; the restarted screen must read the same modes from
		// BookOptions, which shows they outlive one screen.
		tap(R.id.goBackButton);
		assertTrue(options.isFinishing());
		options = start();
		assertEnglishScreenShowsStoredModes();

		// Voice buttons are exclusive: choosing mandarin turns cantonese and english off.
		tap(R.id.mandarinButton);
		assertShows("options_pth_eng_on", R.id.mandarinButton);
		assertShows("options_canto_eng_off", R.id.cantoneseButton);
		assertShows("options_english_off", R.id.englishButton);
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void traditionalChineseLocaleShowsTraditionalImages() {
		options = start();
		tap(R.id.chineseTextButton);
		tap(R.id.mandarinButton);

		// With a Taiwan locale the text and voice buttons use the traditional images; the English
		// text button still shows options_english_off.
		assertShows("options_chinese_trad_on", R.id.chineseTextButton);
		assertShows("options_english_off", R.id.englishTextButton);
		assertShows("options_pth_trad_on", R.id.mandarinButton);
		assertShows("options_canto_trad_off", R.id.cantoneseButton);
		assertShows("chapter" + ChapterManager.getInstance().getCurrentChapterNum() + "_title_trad_chinese", R.id.chapterTitle);
		assertShows("coverpagelabel_trad_chinese", R.id.optionsLabel);
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void otherChineseLocalesShowSimplifiedImagesButHantScriptIsTraditional() {
		options = start();
		tap(R.id.cantoneseButton);

		// A mainland locale gives the simplified images.
		assertShows("options_chinese_simp_off", R.id.chineseTextButton);
		assertShows("options_canto_simp_on", R.id.cantoneseButton);
		assertShows("options_pth_simp_off", R.id.mandarinButton);
		assertShows("coverpagelabel_simp_chinese", R.id.optionsLabel);

		// Country SG is not one of the traditional regions, so only the Hant script leads to
		// traditional images here.
		Locale.setDefault(Locale.forLanguageTag("zh-Hant-SG"));
		options.refreshOptionButtons();
		assertShows("options_canto_trad_on", R.id.cantoneseButton);
	}

	private void assertEnglishScreenShowsStoredModes() {
		assertShows("mute_on", R.id.readByMyselfButton);
		assertShows("not_mute_off", R.id.readForMeButton);
		assertShows("options_chinese_eng_on", R.id.chineseTextButton);
		assertShows("options_english_off", R.id.englishTextButton);
		assertShows("options_canto_eng_on", R.id.cantoneseButton);
		assertShows("options_pth_eng_off", R.id.mandarinButton);
		assertShows("options_english_off", R.id.englishButton);
	}

	private OptionsActivity start() {
		OptionsActivity started = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		// Holds the nine values of each button's image matrix.
		float[] matrix = new float[9];
		for (int id : new int[] { R.id.readForMeButton, R.id.readByMyselfButton, R.id.chineseTextButton,
				R.id.englishTextButton, R.id.mandarinButton, R.id.cantoneseButton, R.id.englishButton }) {
			ImageView button = (ImageView) started.findViewById(id);
			button.getImageMatrix().getValues(matrix);
			// Drawn width is intrinsic width times the horizontal scale. A 200-pixel image at
			// scale 0.5 draws 100, which fits a 120-pixel button with 5 padding each side (110
			// free).
			float drawnWidth = button.getDrawable().getIntrinsicWidth() * matrix[Matrix.MSCALE_X];
			assertTrue("whole image on " + button, drawnWidth <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
		}
		return started;
	}

	private void tap(int id) {
		options.findViewById(id).performClick();
	}

	private void assertShows(String drawableName, int viewId) {
		ImageView view = (ImageView) options.findViewById(viewId);
		// getIdentifier gives 0 for an unknown name, so the next line catches a misspelled
		// drawable before the comparison.
		int expected = options.getResources().getIdentifier(drawableName, "drawable", options.getPackageName());
		assertTrue(drawableName, expected != 0);
		// The shadow records the resource id the drawable was created from, which is compared to
		// the expected id.
		assertEquals(drawableName, expected, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
