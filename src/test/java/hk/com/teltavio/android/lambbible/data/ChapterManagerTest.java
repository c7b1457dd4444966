/*
 * Robolectric tests that read chapter and page content from the shipped ebook.db through the
 * ChapterManager singleton and move between pages and chapters. setUp gives the singleton the
 * app's assets and context and puts it back on chapter 1, page 1, since earlier tests leave it
 * elsewhere. Navigation methods return the new number or -1 when they cannot move. The expected
 * counts follow the database: chapter 1 has 8 pages, chapter 2 has 7, and chapter 3 is the last.
 */
package hk.com.teltavio.android.lambbible.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Chapter and page content from the shipped ebook.db, and moving through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterManagerTest {

	private ChapterManager chapterManager;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		chapterManager = ChapterManager.getInstance();
		chapterManager.setAssetManager(context.getAssets());
		chapterManager.setContext(context);
		chapterManager.setCurrentPageNum(1);
		chapterManager.setCurrentChapter(1);
	}

	@Test
	public void chapterLoadsItsPagesInOrderAndItsReflection() {
		chapterManager.setCurrentChapter(2);

		List<Page> pages = chapterManager.getCurrentChapterPages();
		// Chapter 2's pages come back as 7 entries, numbered 1 to 7 in order.
		assertEquals(7, pages.size());
		for (int i = 0; i < pages.size(); i++) {
			assertEquals(2, pages.get(i).getChapter());
			assertEquals(i + 1, pages.get(i).getPage());
		}
		Page page = chapterManager.getCurrentPage();
		assertEquals("Chapter 2, page 1.", page.getEnglishText());
		assertEquals("第2章 第1頁。", page.getTradChineseText());
		assertEquals("第2章 第1页。", page.getSimpChineseText());
		// Layout values are read as the stored strings, units included.
		assertEquals("left", page.getHJustification());
		assertEquals("bottom", page.getVJustification());
		assertEquals("5dp", page.gethPadding());
		assertEquals("800dp", page.getTextWidth());
		// The debrief is the reflection for the current chapter.
		assertEquals(2, chapterManager.getDebrief().getChapter());
		assertEquals("Reflection on chapter 2.", chapterManager.getDebrief().getEnglishText());
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletReadsTabletLayoutColumns() {
		chapterManager.setCurrentChapter(1);

		assertEquals("10dp", chapterManager.getCurrentPage().gethPadding());
		assertEquals("1000dp", chapterManager.getCurrentPage().getTextWidth());
	}

	@Test
	public void pagesStopAtTheChapterEnds() {
		// From page 1, previous returns -1, and the 7 next calls take the page from 2 to 8.
		assertEquals(-1, chapterManager.previousPageNum());
		for (int page = 2; page <= 8; page++) {
			assertEquals(page, chapterManager.nextPageNum());
		}
		// Past page 8, next returns -1 and the page stays at 8.
		assertEquals(-1, chapterManager.nextPageNum());
		assertEquals(8, chapterManager.getCurrentPageNum());

		// A shorter chapter clamps the page to its last one.
		chapterManager.setCurrentChapter(2);
		assertEquals(7, chapterManager.getCurrentPageNum());
		// From page 7 after clamping, previous gives 6.
		assertEquals(6, chapterManager.previousPageNum());
	}

	@Test
	public void chaptersMoveToTheFirstOrLastPageAndStopAtTheEnds() {
		assertEquals(-1, chapterManager.previousChapter());
		// Page 5 is set so the next line shows that moving forward a chapter resets the page to 1.
		chapterManager.setCurrentPageNum(5);

		assertEquals(2, chapterManager.nextChapter());
		assertEquals(1, chapterManager.getCurrentPageNum());
		assertEquals("Chapter 2, page 1.", chapterManager.getCurrentPage().getEnglishText());

		assertEquals(1, chapterManager.previousChapter());
		// Moving back a chapter lands on that chapter's last page, 8 for chapter 1.
		assertEquals(8, chapterManager.getCurrentPageNum());
		assertEquals("Chapter 1, page 8.", chapterManager.getCurrentPage().getEnglishText());

		chapterManager.setCurrentChapter(3);
		// Chapter 3 is the last, so next returns -1 and the chapter stays 3.
		assertEquals(-1, chapterManager.nextChapter());
		assertEquals(3, chapterManager.getCurrentChapterNum());
	}

	@Test
	public void lockStateIsReadForChaptersInRangeOnly() {
		chapterManager.getChapter(3).setChapterStatus(ChapterStatus.locked);

		assertFalse(chapterManager.isLockedChapter(1));
		assertTrue(chapterManager.isLockedChapter(3));
		// Chapters 0 and 4 lie outside 1 to 3 and answer unlocked rather than throwing.
		assertFalse(chapterManager.isLockedChapter(0));
		assertFalse(chapterManager.isLockedChapter(4));
	}
}
