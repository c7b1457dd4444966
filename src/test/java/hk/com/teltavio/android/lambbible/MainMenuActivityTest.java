/*
 * Robolectric tests of MainMenuActivity. They follow the manifest's launcher to the puzzle list
 * and options, go from the puzzle screen's unlock button through the dialog to a purchase, and
 * check the restore at start. setUp clears IabHelper's record of paid skus and relocks chapter 3,
 * because ChapterManager and IabHelper keep their state across tests in one process. Payment
 * succeeds only for a sku passed to IabHelper.markPaidForTest; otherwise the purchase reports the
 * unpaid message.
 */
package hk.com.teltavio.android.lambbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.view.View;

import hk.com.teltavio.android.lambbible.data.Chapter;
import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.data.ChapterStatus;
import hk.com.teltavio.android.lambbible.inapp.google.IabHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the launcher from the manifest, its two buttons, and the chapter unlock through the
 * billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	/**
	 * The value given to markPaidForTest; the unlock assertions pass only if chapter 3 reports
	 * this sku.
	 */
	private static final String CHAPTER3_SKU = "hk.com.teltavio.android.lambbible.easter.chapter3";

	private Chapter chapter3;

	@Before
	public void setUp() {
		IabHelper.clearPaidForTest();
		chapter3 = ChapterManager.getInstance().getChapter(3);
		// Relocked before each test so an unlock from an earlier test does not carry over.
		chapter3.setChapterStatus(ChapterStatus.locked);
	}

	@Test
	public void launcherShowsMenuWhoseButtonsOpenPuzzleListAndOptions() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher comes from the package manager rather than being named, so the test checks
		// that the manifest's launcher is the menu with these buttons.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();

		menu.findViewById(R.id.puzzleButton).performClick();
		// Pops the intent the click recorded; the activity is not started by this alone.
		Intent puzzles = shadowOf(menu).getNextStartedActivity();
		assertEquals(PuzzleCoverFlowActivity.class.getName(), puzzles.getComponent().getClassName());
		// puzzleCount replays the intent into a real list; with chapter 3 locked it holds 4
		// pictures.
		assertEquals(4, puzzleCount(puzzles));

		menu.findViewById(R.id.optionsButton).performClick();
		Intent options = shadowOf(menu).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
		Activity optionsScreen = Robolectric.buildActivity(OptionsActivity.class, options).setup().get();
		// The options screen is built from the recorded intent to check that it opens and shows
		// the voice buttons.
		assertTrue(optionsScreen.findViewById(R.id.mandarinButton).isShown());
	}

	@Test
	public void unlockDialogLeavesChapterLockedWhenStoreAnswersUnpaid() {
		AlertDialog dialog = openUnlockDialogFromPuzzleMenu();

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted purchase callback before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(chapter3.isLockedChapter());
		assertEquals("Billing unavailable: no payment was made.", ShadowToast.getTextOfLatestToast());
		// An unpaid purchase leaves the list at 4 pictures.
		assertEquals(4, puzzleCount(new Intent()));
	}

	@Test
	public void unlockDialogUnlocksChapterWhenPaid() {
		AlertDialog dialog = openUnlockDialogFromPuzzleMenu();
		assertTrue(chapter3.isLockedChapter());
		// Marked paid only after the dialog opens, so the dialog comes up while the chapter is
		// still locked.
		IabHelper.markPaidForTest(CHAPTER3_SKU);

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(chapter3.isLockedChapter());
		// After the unlock the list rises to 12, and a new puzzle screen hides its unlock button
		// as INVISIBLE.
		assertEquals(12, puzzleCount(new Intent()));
		assertEquals(View.INVISIBLE, startPuzzle().findViewById(R.id.puzzleMenuUnlockButton).getVisibility());
	}

	@Test
	public void purchaseOwnedBeforeStartIsRestored() {
		IabHelper.markPaidForTest(CHAPTER3_SKU);

		// setup runs onCreate through onResume; the billing setup callback restores the purchase
		// during it.
		Robolectric.buildActivity(MainMenuActivity.class).setup();

		assertFalse(chapter3.isLockedChapter());
		// Chapter 1 must stay unlocked after the restore.
		assertFalse(ChapterManager.getInstance().getChapter(1).isLockedChapter());
	}

	/** The puzzle menu's unlock button, shown while a chapter is locked, opens the dialog. */
	private AlertDialog openUnlockDialogFromPuzzleMenu() {
		PuzzleActivity puzzle = startPuzzle();
		View unlock = puzzle.findViewById(R.id.puzzleMenuUnlockButton);
		// The button is only checked as visible here because setUp has relocked chapter 3.
		assertEquals(View.VISIBLE, unlock.getVisibility());
		unlock.performClick();
		Intent intent = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), intent.getComponent().getClassName());

		// The recorded intent carries show_iap_dialog, so creating the menu from it opens the
		// dialog.
		Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private PuzzleActivity startPuzzle() {
		// Extras KEY and PUZZLE_ID pick puzzle 1 and its full image.
		Intent intent = new Intent().putExtra("KEY", R.drawable.puzzle_full_1).putExtra("PUZZLE_ID", 1);
		return Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
	}

	private int puzzleCount(Intent intent) {
		// A new Intent with no extras is enough when the list alone is counted.
		Activity list = Robolectric.buildActivity(PuzzleCoverFlowActivity.class, intent).setup().get();
		Adapter adapter = ((CoverFlow) list.findViewById(R.id.coverflow)).getAdapter();
		return adapter.getCount();
	}
}
