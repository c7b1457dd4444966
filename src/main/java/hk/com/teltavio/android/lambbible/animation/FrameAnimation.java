/*
 * Plays an image sequence on an ImageView by reusing Animation's repeat mechanism, acting as its
 * own listener. Start shows frame 0 and sets the repeat count to frames minus one; each repeat
 * shows the next frame; end restarts the sequence while cycles remain. The duration is therefore
 * the time per frame.
 */
package hk.com.teltavio.android.lambbible.animation;

import android.view.animation.Animation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FrameAnimation extends Animation implements Animation.AnimationListener {
	
	private ImageView view;
	
	private List<Integer> frameResourceList;
	
	private int currentFrame;
	private int frameRepeatCount;
	private int currentRepeatCount;
	
	public FrameAnimation(ImageView view) {
		frameResourceList = new ArrayList<Integer>();
		this.view = view;
		currentFrame = 0;
		currentRepeatCount = 0;
		setFrameRepeatCount(0);
		setAnimationListener(this);
		setRepeatMode(Animation.RESTART);
	}
	
	public void addFrameResource(int resId) {
		frameResourceList.add(resId);
	}

	public void setFrameResource(List<Integer> frameResourceList) {
		this.frameResourceList = frameResourceList;
	}
	
	public int getFrameRepeatCount() {
		return frameRepeatCount;
	}

	public void setFrameRepeatCount(int frameRepeatCount) {
		this.frameRepeatCount = frameRepeatCount;
	}

	/**
	 * Example: three frames and frameRepeatCount 2 play frames 0, 1, 2 three times. A negative
	 * count loops forever.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(frameRepeatCount<0) {
			this.startNow();
		}
		else if(currentRepeatCount<frameRepeatCount) {
			currentRepeatCount++;
			this.startNow();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		currentFrame++;
		view.setImageResource(frameResourceList .get(currentFrame));
	}

	/**
	 * An empty frame list makes get(0) throw here.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		currentFrame = 0;
		this.setRepeatCount(frameResourceList.size()-1);
		view.setImageResource(frameResourceList.get(currentFrame));
	}


}
