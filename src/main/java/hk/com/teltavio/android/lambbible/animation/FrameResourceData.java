/*
 * Names one drawable in a frame sequence together with its sequence number; AnimationHelper adds
 * frames in list order and does not read the number itself.
 */
package hk.com.teltavio.android.lambbible.animation;

public class FrameResourceData {
	@SuppressWarnings("unused")
	private static final String TAG = FrameResourceData.class.getSimpleName();

	private String resName;
	private int sequence;
	
	public String getResName() {
		return resName;
	}
	
	public void setResName(String resName) {
		this.resName = resName;
	}
	
	public int getSequence() {
		return sequence;
	}
	
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
