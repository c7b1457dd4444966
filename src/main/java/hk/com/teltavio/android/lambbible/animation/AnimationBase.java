package hk.com.teltavio.android.lambbible.animation;

/**
 * Base of the animation step classes: the type they stand for and the animation row they belong
 * to.
 */
public abstract class AnimationBase {
	
	private final AnimationType animationType;
	private int animationId;
	
	public AnimationBase(AnimationType animationType) {
		this.animationType = animationType;
	}
	
	public AnimationType getAnimationType() {
		return animationType;
	}
	
	public int getAnimationId() {
		return animationId;
	}
	
	public void setAnimationId(int animationId) {
		this.animationId = animationId;
	}
}
