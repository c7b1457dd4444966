/*
 * Holds the settings for a translate animation, tagged as AnimationType.Translate through the
 * superclass: start and end X/Y values, duration, start offset, repeat settings and interpolator
 * choice. Setters normalize loose input such as interpolator names and int flags. The interpolator
 * and repeat-mode getters return the objects and Animation constants that Android animation calls
 * take.
 */
package hk.com.teltavio.android.lambbible.animation;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class TranslateData extends AnimationBase {

	private static final String TAG = TranslateData.class.getSimpleName();
	
	private InterpolatorType interpolatorType;
	private int fromX;
	private int fromY;
	private int toX;
	private int toY;
	/**
	 * Duration is a long here, unlike the int duration in ScaleData.
	 */
	private long duration;
	private boolean isReverse;
	private int repeatCount;
	private long startOffset;
	
	public TranslateData() {
		super(AnimationType.Translate);
	}
	
	/**
	 * Returns a fresh Interpolator on each call, chosen from the stored type; unrecognized types
	 * fall back to linear.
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
	 * An unknown name is logged and replaced by Linear rather than thrown, so bad configuration
	 * degrades to linear motion.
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

	public int getFromX() {
		return fromX;
	}

	public void setFromX(int fromX) {
		this.fromX = fromX;
	}

	public int getFromY() {
		return fromY;
	}

	public void setFromY(int fromY) {
		this.fromY = fromY;
	}

	public int getToX() {
		return toX;
	}

	public void setToX(int toX) {
		this.toX = toX;
	}

	public int getToY() {
		return toY;
	}

	public void setToY(int toY) {
		this.toY = toY;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public boolean isReverse() {
		return isReverse;
	}
	
	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
	}
	
	/**
	 * Non-zero means reverse, so a stored 0/1 flag can be passed directly.
	 */
	public void setReverse(int isReverse) {
		this.isReverse = (isReverse != 0);
	}
	
	/**
	 * Turns the reverse flag into Animation.REVERSE or Animation.RESTART for use as a repeat mode.
	 */
	public int getRepeatMode() {
		return (isReverse) ? Animation.REVERSE : Animation.RESTART;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	/**
	 * Negative counts collapse to Animation.INFINITE; zero and positive counts are kept, e.g. 3
	 * stays 3.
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
}
