/*
 * Robolectric tests that start PuzzleCoverFlowActivity with different intents and check the
 * CoverFlow's item count and selection, the intent started by a click, and closing. setUp resets
 * chapter 3 to locked because one test unlocks it in the shared ChapterManager singleton. start
 * builds a new resumed activity each time it is called.
 */
package hk.com.teltavio.android.lambbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.data.ChapterStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing a puzzle: which puzzles are listed, what a click opens, reselection and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleCoverFlowActivityTest {

	@Before
	public void setUp() {
		// Without this reset, the unlock in lockedPuzzlesAreListedOnlyWhenEveryChapterIsUnlocked
		// would carry over to later tests.
		ChapterManager.getInstance().getChapter(3).setChapterStatus(ChapterStatus.locked);
	}

	@Test
	public void clickOpensThatPuzzleWithItsPictureAndNumber() {
		PuzzleCoverFlowActivity list = start(new Intent());
		CoverFlow coverFlow = (CoverFlow) list.findViewById(R.id.coverflow);
		// With chapter 3 locked, 4 puzzles are listed, and the first is selected on start.
		assertEquals(4, coverFlow.getCount());
		ImageView shown = (ImageView) coverFlow.getSelectedView();
		assertEquals(R.drawable.puzzle_full_1, shadowOf(shown.getDrawable()).getCreatedFromResId());

		// Position 2 opens the third puzzle: its picture is puzzle_full_3 and its PUZZLE_ID is 3,
		// one more than the position.
		coverFlow.performItemClick(null, 2, 2);

		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(R.drawable.puzzle_full_3, intent.getIntExtra("KEY", 0));
		assertEquals(3, intent.getIntExtra("PUZZLE_ID", 0));
		// The list finishes when it opens a puzzle; the puzzle starts a new list when it goes
		// back.
		assertTrue(list.isFinishing());
	}

	@Test
	public void lockedPuzzlesAreListedOnlyWhenEveryChapterIsUnlocked() {
		ChapterManager.getInstance().getChapter(3).unlock();
		CoverFlow coverFlow = (CoverFlow) start(new Intent()).findViewById(R.id.coverflow);

		assertEquals(12, coverFlow.getCount());
		// Items are drawable ids, and position 11, the last of 12, is puzzle_full_12.
		assertEquals(R.drawable.puzzle_full_12, coverFlow.getItemAtPosition(11));
	}

	@Test
	public void returningPuzzleIsReselectedUnlessItIsNotListed() {
		CoverFlow coverFlow = (CoverFlow) start(new Intent().putExtra("selectedResId", R.drawable.puzzle_full_4)).findViewById(R.id.coverflow);
		// puzzle_full_4 is at position 3 among the 4 puzzles listed.
		assertEquals(3, coverFlow.getSelectedItemPosition());

		coverFlow = (CoverFlow) start(new Intent().putExtra("selectedResId", R.drawable.puzzle_full_9)).findViewById(R.id.coverflow);
		// puzzle_full_9 is not listed while chapter 3 is locked, so the selection falls back to
		// position 0.
		assertEquals(0, coverFlow.getSelectedItemPosition());
	}

	@Test
	public void backCloses() {
		PuzzleCoverFlowActivity list = start(new Intent());
		list.findViewById(R.id.backButton).performClick();
		assertTrue(list.isFinishing());
	}

	private PuzzleCoverFlowActivity start(Intent intent) {
		return Robolectric.buildActivity(PuzzleCoverFlowActivity.class, intent).setup().get();
	}
}
