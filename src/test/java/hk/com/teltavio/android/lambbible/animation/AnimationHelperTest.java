/*
 * Robolectric tests that build chapter 1's page animations from the shipped animation.db through
 * the AnimationHelper singleton, then check each view's margins and the steps of its AnimationSet.
 * buildPage keeps the call order initialize, readDatabase, setScale, setAllAnimations,
 * addViewsToContainer, and then returns the animated views. FrameAnimation's callbacks are called
 * by hand to step through frames without running an animation clock. The expected positions,
 * timings and interpolators are the rows stored for chapter 1, page 1.
 */
package hk.com.teltavio.android.lambbible.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.com.teltavio.android.lambbible.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Page animations built from the shipped animation.db (chapter 1, page 1).
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationHelperTest {

	private Context context;
	private RelativeLayout container;
	private AnimationHelper helper;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		container = new RelativeLayout(context);
		helper = AnimationHelper.getInstance(context);
	}

	@Test
	public void pageViewsArePlacedAnimatedAndRemoved() {
		// A scale of 2 doubles every stored position.
		List<View> views = buildPage(1, 1, 2f);

		assertEquals(3, container.getChildCount());
		float density = context.getResources().getDisplayMetrics().density;
		// Ordered by zIndex: the frame resource, the picture, the scaled part.
		int[][] positions = { { 10, 250 }, { 20, 40 }, { 200, 10 } };
		for (int i = 0; i < 3; i++) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) views.get(i).getLayoutParams();
			// A margin is round(stored value × density × scale); at density 1, the frame view's x
			// of 10 gives 20 and its y of 250 gives 500.
			assertEquals(Math.round(positions[i][0] * density * 2f), params.leftMargin);
			assertEquals(Math.round(positions[i][1] * density * 2f), params.topMargin);
		}
		// Expects a single FrameAnimation step on the frame view, an alpha step and then two
		// translate steps on the picture, and one scale step on the part.
		assertStepTypes(views.get(0), FrameAnimation.class);
		assertStepTypes(views.get(1), AlphaAnimation.class, TranslateAnimation.class, TranslateAnimation.class);
		assertStepTypes(views.get(2), ScaleAnimation.class);

		// Frames step in sequence order.
		ImageView frameView = (ImageView) views.get(0);
		FrameAnimation frames = (FrameAnimation) steps(frameView).get(0);
		// The FrameAnimation is passed as its own listener; start shows the first frame and each
		// repeat moves to the next one.
		frames.onAnimationStart(frames);
		assertShows(R.drawable.puzzle_part_1_1, frameView);
		frames.onAnimationRepeat(frames);
		assertShows(R.drawable.puzzle_part_1_2, frameView);
		// Repeat count and per-cycle duration come from the frame rows.
		assertEquals(2, frames.getRepeatCount());
		assertEquals(300, frames.getDuration());

		// clearContainerViews removes every view the helper added.
		helper.clearContainerViews(container);
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void pageWithoutRowsGivesNoViews() {
		// Chapter 1, page 2 has no rows, so no views are built and the container stays empty.
		assertTrue(buildPage(1, 2, 1f).isEmpty());
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void translateStepsStartWhereThePreviousOneEnded() {
		List<Animation> steps = steps(buildPage(1, 1, 1f).get(1));
		float density = context.getResources().getDisplayMetrics().density;

		// 20,40 -> 120,40 then 120,40 -> 120,140, from the resource at 20,40.
		assertTranslation(steps.get(1), 0f, 0f, 100 * density, 0f);
		assertTranslation(steps.get(2), 0f, 0f, 0f, 100 * density);
	}

	@Test
	public void interpolatorsRepeatsAndTimingComeFromTheRows() {
		List<View> views = buildPage(1, 1, 1f);
		List<Animation> picture = steps(views.get(1));
		Animation scale = steps(views.get(2)).get(0);

		assertTrue(picture.get(0).getInterpolator() instanceof LinearInterpolator);
		assertEquals(1000, picture.get(0).getDuration());
		assertTrue(picture.get(1).getInterpolator() instanceof AccelerateInterpolator);
		assertEquals(Animation.RESTART, picture.get(1).getRepeatMode());
		assertEquals(0, picture.get(1).getRepeatCount());
		// The start offset of 1000 equals the alpha step's 1000ms duration, so the first translate
		// waits for the fade to end.
		assertEquals(1000, picture.get(1).getStartOffset());
		assertTrue(picture.get(2).getInterpolator() instanceof DecelerateInterpolator);
		assertEquals(Animation.REVERSE, picture.get(2).getRepeatMode());
		assertEquals(Animation.INFINITE, picture.get(2).getRepeatCount());
		assertTrue(scale.getInterpolator() instanceof AccelerateDecelerateInterpolator);
		assertEquals(2, scale.getRepeatCount());
		assertEquals(800, scale.getDuration());

		ScaleData unknown = new ScaleData();
		// An interpolator name that is not recognised falls back to a linear interpolator.
		unknown.setInterpolatorType("Bounce");
		assertTrue(unknown.getInterpolator() instanceof LinearInterpolator);
	}

	@Test
	public void frameSequenceReplaysFrameRepeatCountMoreTimes() {
		ImageView view = new ImageView(context);
		FrameAnimation frames = new FrameAnimation(view);
		frames.addFrameResource(R.drawable.puzzle_part_2_1);
		frames.addFrameResource(R.drawable.puzzle_part_2_2);
		// One extra run of the whole frame sequence after the first.
		frames.setFrameRepeatCount(1);

		frames.onAnimationStart(frames);
		frames.onAnimationRepeat(frames);
		assertShows(R.drawable.puzzle_part_2_2, view);

		// The start time is set to 5 so that a restart can be seen as a changed value.
		frames.setStartTime(5);
		frames.onAnimationEnd(frames);
		// The first end moves the start time away from 5 because one replay is left, and playback
		// begins again from the first frame.
		assertNotEquals(5, frames.getStartTime());
		frames.onAnimationStart(frames);
		assertShows(R.drawable.puzzle_part_2_1, view);

		frames.setStartTime(5);
		frames.onAnimationEnd(frames);
		// At the second end no replays remain, so the start time stays at 5.
		assertEquals(5, frames.getStartTime());
	}

	private List<View> buildPage(int chapter, int page, float scale) {
		helper.initialize(chapter, page);
		helper.readDatabase();
		helper.setScale(scale);
		helper.setAllAnimations();
		helper.addViewsToContainer(container);
		return helper.getAnimatedViews();
	}

	private List<Animation> steps(View view) {
		// Throws ClassCastException if the view's animation is not an AnimationSet.
		return ((AnimationSet) view.getAnimation()).getAnimations();
	}

	@SafeVarargs
	private final void assertStepTypes(View view, Class<? extends Animation>... types) {
		List<Animation> steps = steps(view);
		assertEquals(types.length, steps.size());
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], steps.get(i).getClass());
		}
	}

	private void assertShows(int resId, ImageView view) {
		assertEquals(resId, shadowOf(view.getDrawable()).getCreatedFromResId());
	}

	private void assertTranslation(Animation step, float fromX, float fromY, float toX, float toY) {
		// The translations are absolute pixel values, so zero sizes do not affect them; starting
		// at 0 makes the time arguments plain offsets.
		step.initialize(0, 0, 0, 0);
		step.setStartTime(0);
		// Progress is 0 at the start offset and 1 at offset plus duration, and these interpolators
		// map 0 to 0 and 1 to 1, so the matrix shows the exact end points.
		assertTranslationAt(step, step.getStartOffset(), fromX, fromY);
		assertTranslationAt(step, step.getStartOffset() + step.getDuration(), toX, toY);
	}

	private void assertTranslationAt(Animation step, long time, float x, float y) {
		Transformation transformation = new Transformation();
		step.getTransformation(time, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		assertEquals(x, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(y, values[Matrix.MTRANS_Y], 0.01f);
	}
}
