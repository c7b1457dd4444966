/*
 * Holds one row of the resource table as AnimationDAO fills it: name, type, position and scale. A
 * list of animation steps grows through addAnimationData. That list starts empty and has no
 * setter, so getAnimationData never returns null.
 */
package hk.com.teltavio.android.lambbible.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the resource table with its animation steps, kept in the order they were added.
 */
public class ResourceData {
	
	private int id;
	private String resName;
	private ResourceType resType;
	private int posX;
	private int posY;
	private float scale;
	/**
	 * Holds mixed step types (alpha, translate, scale and frame) under the common base class.
	 */
	private List<AnimationBase> animationData = new ArrayList<AnimationBase>();
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getResName() {
		return resName;
	}
	
	public void setResName(String resName) {
		this.resName = resName;
	}
	
	public ResourceType getResType() {
		return resType;
	}
	
	public void setResType(ResourceType resType) {
		this.resType = resType;
	}
	
	public int getPosX() {
		return posX;
	}
	
	public void setPosX(int posX) {
		this.posX = posX;
	}
	
	public int getPosY() {
		return posY;
	}
	
	public void setPosY(int posY) {
		this.posY = posY;
	}
	
	public float getScale() {
		return scale;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	/**
	 * Appends in the given order, so alpha steps added before translate steps stay ahead of them.
	 * A null list throws NullPointerException.
	 */
	public void addAnimationData(List<? extends AnimationBase> animationDataList) {
		animationData.addAll(animationDataList);
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes alter this resource.
	 */
	public List<AnimationBase> getAnimationData() {
		return animationData;
	}
}
