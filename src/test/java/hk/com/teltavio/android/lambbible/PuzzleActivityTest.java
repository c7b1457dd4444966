/*
 * Robolectric tests that play PuzzleActivity by sending touch events to the window's decor view,
 * then read the board as the first child of each of nine containers. setUp resets chapter 3 to
 * locked in the shared ChapterManager singleton and records every media source the player is
 * given. It then builds the activity for puzzle 2 and looks up the containers and part views by
 * resource name. drag and center turn views into touch points, and solve builds on drag's swap
 * behaviour. sound rebuilds the data source the player should have been handed for a given asset,
 * so it can be compared with the recorded ones.
 */
package hk.com.teltavio.android.lambbible;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Chronometer;

import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.data.ChapterStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/**
 * Playing a puzzle: dragging parts with their sounds, the timer, completion and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

	/**
	 * Every data source the media info provider sees, in the order given; lastSound reads the
	 * final entry, so clearing it makes the next check see only later sounds.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private PuzzleActivity puzzle;
	/**
	 * containers[i] and parts[i] come from ids named with i + 1, and solve's final assertion shows
	 * that parts[i] is the view that belongs in containers[i].
	 */
	private ViewGroup[] containers = new ViewGroup[9];
	private View[] parts = new View[9];

	@Before
	public void setUp() {
		// The singleton outlives each test and another test class unlocks chapter 3, so it is
		// reset here to give every test the same lock state.
		ChapterManager.getInstance().getChapter(3).setChapterStatus(ChapterStatus.locked);
		// Sounds are told apart by where their asset starts in the apk.
		DataSource.setFileDescriptorTransform((fd, offset) -> Long.toString(offset));
		// Returns default media info for every source, after adding it to played.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
			played.add(dataSource);
			return new ShadowMediaPlayer.MediaInfo();
		});

		// KEY carries the full picture's drawable and PUZZLE_ID its number; assertReturnedToList
		// expects that same drawable back as selectedResId.
		Intent intent = new Intent().putExtra("KEY", R.drawable.puzzle_full_2).putExtra("PUZZLE_ID", 2);
		// setup() takes the activity through create, start and resume, so views are laid out and
		// touches can be dispatched.
		puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
		for (int i = 0; i < 9; i++) {
			containers[i] = (ViewGroup) puzzle.findViewById(puzzle.getResources().getIdentifier("puzzleImageContainer" + (i + 1), "id", puzzle.getPackageName()));
			parts[i] = puzzle.findViewById(puzzle.getResources().getIdentifier("puzzleImageView" + (i + 1), "id", puzzle.getPackageName()));
		}
	}

	@Test
	public void dragOntoAnotherPartSwapsThemWithMoveSoundAndStartsTimer() throws Exception {
		Chronometer timer = (Chronometer) puzzle.findViewById(R.id.elapsedTime);
		// The clock moves 5 seconds past activity creation first, so a timer base at or after
		// firstTouch can only come from the drag, not from launch.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		long firstTouch = SystemClock.elapsedRealtime();
		View a = containers[0].getChildAt(0);
		View b = containers[4].getChildAt(0);

		// Dropping a on the center of b, a part in another place, swaps the two parts between
		// their containers.
		drag(a, center(b));

		assertSame(b, containers[0].getChildAt(0));
		assertSame(a, containers[4].getChildAt(0));
		assertEquals(sound("puzzle_move.mp3"), lastSound());
		assertTrue(timer.getBase() >= firstTouch);
	}

	@Test
	public void dropOnOwnPlaceOrEmptySpaceChangesNothingWithWrongMoveSound() throws Exception {
		View[] before = board();

		// Dropping a part on its own center is a drop on its own place.
		drag(before[3], center(before[3]));
		assertArrayEquals(before, board());
		assertEquals(sound("puzzle_move_wrong.mp3"), lastSound());

		// Cleared so that lastSound can only report the sound of the second drop.
		played.clear();
		View root = puzzle.getWindow().getDecorView();
		// The window's bottom-left corner is the empty space here, a point this test expects to
		// lie outside every part.
		drag(before[3], new int[] { 1, root.getHeight() - 1 });
		assertArrayEquals(before, board());
		assertEquals(sound("puzzle_move_wrong.mp3"), lastSound());
	}

	@Test
	public void solvingShowsFullPictureAndMenuAndIgnoresFurtherDrags() {
		solve();

		assertEquals(View.VISIBLE, puzzle.findViewById(R.id.puzzleMenuContainer).getVisibility());
		assertTrue(puzzle.findViewById(R.id.puzzleBoard).getAnimation() instanceof AlphaAnimation);
		assertTrue(puzzle.findViewById(R.id.puzzleFullImage).getAnimation() instanceof AlphaAnimation);
		// After solving, parts[0] is dropped on parts[8], but it stays in container 0, so drags
		// are ignored.
		drag(parts[0], center(parts[8]));
		assertSame(parts[0], containers[0].getChildAt(0));
		// performClick is true, so back has a listener, yet once solved it does not finish the
		// activity, unlike the unsolved back press in
		// morePuzzlesAndBackReturnToListWithThisPuzzleSelected.
		assertTrue(puzzle.findViewById(R.id.backButton).performClick());
		assertFalse(puzzle.isFinishing());
	}

	@Test
	public void menuRestartReshufflesAndPlayGoesOn() {
		solve();

		puzzle.findViewById(R.id.puzzleMenuRestartButton).performClick();

		assertEquals(View.GONE, puzzle.findViewById(R.id.puzzleMenuContainer).getVisibility());
		assertEquals(View.GONE, puzzle.findViewById(R.id.puzzleFullImage).getVisibility());
		for (ViewGroup container : containers) {
			// Each place still holds exactly one part after the reshuffle.
			assertEquals(1, container.getChildCount());
		}
		View a = containers[0].getChildAt(0);
		drag(a, center(containers[1].getChildAt(0)));
		// a moving to container 1 shows that drags are honoured again after a restart.
		assertSame(a, containers[1].getChildAt(0));
	}

	@Test
	public void morePuzzlesAndBackReturnToListWithThisPuzzleSelected() {
		solve();
		puzzle.findViewById(R.id.puzzleMenuMorePuzzlesButton).performClick();
		assertReturnedToList();

		// Builds a fresh, unsolved activity and refreshes puzzle, containers and parts; played
		// keeps its older entries.
		setUp();
		puzzle.findViewById(R.id.backButton).performClick();
		assertReturnedToList();
	}

	@Test
	public void homeClosesThePuzzle() {
		solve();
		puzzle.findViewById(R.id.puzzleMenuHomeButton).performClick();
		assertTrue(puzzle.isFinishing());
	}

	private void assertReturnedToList() {
		// getNextStartedActivity hands back the intent the activity started, so each call checks
		// one departure.
		Intent intent = shadowOf(puzzle).getNextStartedActivity();
		assertEquals(PuzzleCoverFlowActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the comparison.
		assertEquals(R.drawable.puzzle_full_2, intent.getIntExtra("selectedResId", -1));
		assertTrue(puzzle.isFinishing());
	}

	/** Drags the part that belongs in each place onto whatever stands there. */
	private void solve() {
		// Going through places in order, each drag swaps parts[i] into place i, and places before
		// i already hold their own parts, so later drags never touch them. For example, if place 0
		// holds parts[4] and parts[0] sits in place 2, one drag puts parts[0] in place 0 and
		// parts[4] in place 2.
		for (int i = 0; i < 9; i++) {
			if (containers[i].getChildAt(0) != parts[i]) {
				drag(parts[i], center(containers[i].getChildAt(0)));
			}
		}
		assertArrayEquals(parts, board());
	}

	private View[] board() {
		// A snapshot of the board at this moment, taken as the first child of each container.
		View[] board = new View[9];
		for (int i = 0; i < 9; i++) {
			board[i] = containers[i].getChildAt(0);
		}
		return board;
	}

	private DataSource lastSound() {
		// Throws when nothing has been played since played was last cleared.
		return played.get(played.size() - 1);
	}

	private void drag(View part, int[] to) {
		int[] from = center(part);
		View root = puzzle.getWindow().getDecorView();
		// Down at the part's center, one move and an up at the target, all with event time 0, sent
		// through the decor view as the window would route real touches.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
	}

	private int[] center(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Half the size is added to the on-screen corner, using integer division; a view at (100,
		// 200) sized 90 by 90 gives (145, 245).
		return new int[] { location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2 };
	}

	private DataSource sound(String file) throws Exception {
		// The offset string matches the one the file descriptor transform produces, so it equals a
		// recorded source only when the player was given this asset.
		return DataSource.toDataSource(Long.toString(puzzle.getAssets().openFd(file).getStartOffset()));
	}
}
