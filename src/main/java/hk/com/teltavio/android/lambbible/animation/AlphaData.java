/*
 * Holds the settings of one fade step and turns stored values into what an Android alpha Animation
 * takes. The setters normalise loose input: an interpolator name becomes an InterpolatorType, an
 * int flag becomes a repeat mode, and a negative count becomes infinite. The getters then give the
 * values ready to apply.
 */
package hk.com.teltavio.android.lambbible.animation;

import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Alpha animation settings from fromAlpha to toAlpha, tagged with AnimationType.Alpha for the
 * base class.
 */
public class AlphaData extends AnimationBase {

	private static final String TAG = AlphaData.class.getSimpleName();
	
	private InterpolatorType interpolatorType;
	private float fromAlpha;
	private float toAlpha;
	private long duration;
	private boolean isReverse;
	private int repeatCount;
	private long startOffset;
	
	public AlphaData() {
		super(AnimationType.Alpha);
	}
	
	protected Interpolator getInterpolator() {
		Interpolator interpolator = null;
		
		// Each call builds a new interpolator instance for the stored type.
		switch (interpolatorType) {
		case Linear: interpolator = new LinearInterpolator(); break;
		case Accelerate: interpolator = new AccelerateInterpolator(); break;
		case Decelerate: interpolator = new DecelerateInterpolator(); break;
		case AccelerateDecelerate: interpolator = new AccelerateDecelerateInterpolator(); break;
		default: interpolator = new LinearInterpolator(); break;
		}
		
		return interpolator;
	}
	
	public void setInterpolatorType(String interpolatorType) {
		try {
			this.interpolatorType = InterpolatorType.valueOf(interpolatorType);
		}
		catch (IllegalArgumentException ex) {
			Log.e(TAG, String.format("! invalid interpolatorType: %s", interpolatorType) );
			this.interpolatorType = InterpolatorType.Linear;
		}
	}

	public float getFromAlpha() {
		return fromAlpha;
	}

	public void setFromAlpha(float fromAlpha) {
		this.fromAlpha = fromAlpha;
	}

	public float getToAlpha() {
		return toAlpha;
	}

	public void setToAlpha(float toAlpha) {
		this.toAlpha = toAlpha;
	}
	
	public long getDuration() {
		return this.duration;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * Nonzero means reverse.
	 */
	public void setReverse(int isReverse) {
		// Any nonzero value counts, e.g. 2 or -1 both give true.
		this.isReverse = (isReverse != 0);
	}
	
	public int getRepeatMode() {
		// REVERSE plays each repeat backward from the last; RESTART starts every repeat from
		// fromAlpha.
		return (isReverse) ? Animation.REVERSE : Animation.RESTART;
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		// Every negative count, e.g. -1 or -7, becomes Animation.INFINITE; 0 plays once with no
		// repeat.
		this.repeatCount = (repeatCount < 0) ? Animation.INFINITE : repeatCount;
	}
	
	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}
}
