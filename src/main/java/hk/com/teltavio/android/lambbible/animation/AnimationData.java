package hk.com.teltavio.android.lambbible.animation;

/**
 * A row of the animation table: which step table holds the settings of animationId.
 */
public class AnimationData {
	
	private int animationId;
	private AnimationType animationType;
	
	public int getAnimationId() {
		return animationId;
	}
	
	public void setAnimationId(int animationId) {
		this.animationId = animationId;
	}
	
	public AnimationType getAnimationType() {
		return animationType;
	}
	
	public void setAnimationType(AnimationType animationType) {
		this.animationType = animationType;
	}
}
