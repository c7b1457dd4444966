/*
 * Holds one frame animation's settings: how long each frame is shown and how many extra cycles
 * follow the first, where a negative count means endless.
 */
package hk.com.teltavio.android.lambbible.animation;

public class FrameData extends AnimationBase {
	@SuppressWarnings("unused")
	private static final String TAG = FrameData.class.getSimpleName();
	
	private int frameDuration;
	private int repeatCount;
	
	public FrameData() {
		super(AnimationType.Frame);
	}
	
	public int getFrameDuration() {
		return frameDuration;
	}
	
	public void setFrameDuration(int frameDuration) {
		this.frameDuration = frameDuration;
	}
	
	public int getRepeatCount() {
		return repeatCount;
	}
	
	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}
}
