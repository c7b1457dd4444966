/*
 * Holds the settings for a scale animation, tagged as AnimationType.Scale through the superclass,
 * and turns its stored values into the forms Android animation calls take. Setters accept loose
 * input such as names and int flags and normalize it, while getInterpolator, getRepeatMode and
 * getRepeatCount hand back an Interpolator instance and Animation constants.
 */
package hk.com.teltavio.android.lambbible.animation;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ScaleData extends AnimationBase {

	private static final String TAG = ScaleData.class.getSimpleName();
	
	private InterpolatorType interpolatorType;
	private int duration;
	private boolean isReverse;
	private int repeatCount;
	private long startOffset;
	private float scale;
	
	public ScaleData() {
		super(AnimationType.Scale);
	}
	
	/**
	 * Builds a new Interpolator on every call from the stored type; any type not named in the
	 * cases falls back to a LinearInterpolator.
	 */
	protected Interpolator getInterpolator() {
		Interpolator interpolator = null;
		
		switch (interpolatorType) {
		case Linear: interpolator = new LinearInterpolator(); break;
		case Accelerate: interpolator = new AccelerateInterpolator(); break;
		case Decelerate: interpolator = new DecelerateInterpolator(); break;
		case AccelerateDecelerate: interpolator = new AccelerateDecelerateInterpolator(); break;
		default: interpolator = new LinearInterpolator(); break;
		}
		
		return interpolator;
	}

	public InterpolatorType getInterpolatorType() {
		return interpolatorType;
	}

	public void setInterpolatorType(InterpolatorType interpolatorType) {
		this.interpolatorType = interpolatorType;
	}
	
	/**
	 * Enum.valueOf needs an exact constant name; a name that matches none is logged and stored as
	 * Linear instead of failing.
	 */
	public void setInterpolatorType(String interpolatorType) {
		try {
			this.interpolatorType = InterpolatorType.valueOf(interpolatorType);
		}
		catch (IllegalArgumentException ex) {
			Log.e(TAG, String.format("! invalid interpolatorType: %s", interpolatorType) );
			this.interpolatorType = InterpolatorType.Linear;
		}
	}
	
	public int getDuration() {
		return this.duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public boolean isReverse() {
		return isReverse;
	}
	
	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}
	
	/**
	 * Any non-zero value counts as true, so 1 and -1 both turn reverse playback on.
	 */
	public void setReverse(int isReverse) {
		this.isReverse = (isReverse != 0);
	}
	
	/**
	 * Reverse maps to Animation.REVERSE so repeats alternate direction; otherwise each repeat
	 * restarts from the beginning.
	 */
	public int getRepeatMode() {
		return (isReverse) ? Animation.REVERSE : Animation.RESTART;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * A negative count, e.g. -5, is stored as Animation.INFINITE, so any negative value means
	 * repeat without end.
	 */
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = (repeatCount < 0) ? Animation.INFINITE : repeatCount;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
}
