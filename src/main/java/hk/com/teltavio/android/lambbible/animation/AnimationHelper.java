/*
 * Builds animated image views for one chapter and page of the book from rows in the animation
 * database. readDatabase pulls each resource and its alpha, translate, scale and frame data
 * through AnimationDAO. setAllAnimations turns each resource into a view placed by layout margins
 * and carrying one AnimationSet, and the container methods then add or remove those views. The
 * shared instance keeps the page, lists and scale between calls, so they run in the order
 * initialize, readDatabase, setScale, setAllAnimations, addViewsToContainer; pixel sizes and image
 * matrices are fixed when setAllAnimations runs.
 */
package hk.com.teltavio.android.lambbible.animation;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import hk.com.teltavio.common.android.LocalizationHelper;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {

	/**
	 * Shared instance handed out by getInstance.
	 */
	private static AnimationHelper animHelper = null;

	private final Context context;
	private List<ResourceData> resDataList;
	private List<View> animatedViewList;
	/**
	 * Display factor multiplied into every pixel conversion and image matrix; 1 until setScale is
	 * called, and reset to 1 by initialize.
	 */
	private float scale;

	private AnimationDAO dao;

	private int chapter = 1;
	private int page = 1;

	public AnimationHelper(Context context) {
		this.context = context;

		resDataList = new ArrayList<ResourceData>();
		animatedViewList = new ArrayList<View>();
		scale = 1F;
		dao = new AnimationDAO(context);
	}

	/**
	 * Creates the shared instance lazily under a lock on LocalizationHelper's class object; once
	 * it exists, the context passed by later calls is ignored.
	 */
	public static AnimationHelper getInstance(Context context) {
		synchronized (LocalizationHelper.class) {
			if (animHelper == null) {
				animHelper = new AnimationHelper(context);
			}
		}

		return animHelper;
	}

	/**
	 * Switches to another page and drops the previous resources, views and scale. The view list is
	 * replaced rather than emptied, so call clearContainerViews first if the old views are still
	 * in a container.
	 */
	public void initialize(int chapter, int page) {
		this.chapter = chapter;
		this.page = page;
		resDataList = new ArrayList<ResourceData>();
		animatedViewList = new ArrayList<View>();
		scale = 1F;
	}

	/**
	 * Loads the page's resources, then each resource's animation rows, appending that row's typed
	 * data to the resource in row order. A Rotate row matches no case and adds nothing.
	 */
	public void readDatabase() {
		dao.open();
		resDataList = dao.getResourceData(chapter, page);

		for(ResourceData resData : resDataList) {
			List<AnimationData> animDataList = dao.getAnimationData(resData.getId());

			for(AnimationData animData : animDataList) {
				switch(animData.getAnimationType()) {
				case Alpha:
					List<AlphaData> alphaDataList = dao.getAlphaData(animData.getAnimationId());
					resData.addAnimationData(alphaDataList);
					break;

				case Translate:
					List<TranslateData> translateDataList = dao.getTranslateData(animData.getAnimationId());
					resData.addAnimationData(translateDataList);
					break;

				case Scale:
					List<ScaleData> scaleDataList = dao.getScaleData(animData.getAnimationId());
					resData.addAnimationData(scaleDataList);
					break;

				case Frame:
					List<FrameData> frameDataList = dao.getFrameData(animData.getAnimationId());
					resData.addAnimationData(frameDataList);
					break;
				}
			}
		}

		dao.close();
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Builds one view per loaded resource, positioned by margins converted to screen pixels. All
	 * of that resource's animations go into one AnimationSet that keeps its end state.
	 */
	public void setAllAnimations() {
		for(ResourceData resData : resDataList) {
			// Start of the view's travel: each translate is built relative to where the previous
			// translate ended, beginning at the resource's layout position.
			int lastTranslatedPosX = resData.getPosX();
			int lastTranslatedPosY = resData.getPosY();

			// Only drawable resources yield a view; the layout and values types give null here.
			View view = getView(resData.getResType(), resData.getResName(), resData.getScale());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = getOnScreenPixel(resData.getPosY());
			params.leftMargin = getOnScreenPixel(resData.getPosX());
			view.setLayoutParams(params);

			AnimationSet animSet = new AnimationSet(context, null);
			animSet.setFillAfter(true);

			for(AnimationBase animBase: resData.getAnimationData()) {
				Animation anim = null;

				switch(animBase.getAnimationType()) {
				case Alpha:
					anim = getAnimation((AlphaData)animBase);
					break;

				case Translate:
					TranslateData translateData = (TranslateData) animBase;
					anim = getAnimation(translateData, lastTranslatedPosX, lastTranslatedPosY);
					lastTranslatedPosX = translateData.getToX();
					lastTranslatedPosY = translateData.getToY();
					break;

				case Scale:
					anim = getAnimation((ScaleData)animBase);
					break;

				case Frame:
					// A frame animation swaps image resources, so it is built only for an
					// ImageView; otherwise nothing is added for this entry.
					if(view instanceof ImageView) {
						anim = getAnimation((FrameData)animBase, (ImageView)view, resData.getScale());
					}
					break;
				}

				if(anim != null) {
					animSet.addAnimation(anim);
				}
			}

			view.setAnimation(animSet);

			animatedViewList.add(view);
		}
	}

	public void addViewsToContainer(ViewGroup container) {
		for(View view : animatedViewList) {
			container.addView(view);
		}
	}

	public List<View> getAnimatedViews() {
		return animatedViewList;
	}

	/**
	 * Stops and detaches each tracked view but keeps it in the list, so the same views can be
	 * added again.
	 */
	public void clearContainerViews(ViewGroup container) {
		for(View view : animatedViewList) {
			view.clearAnimation();
			container.removeView(view);
		}
	}

	protected View getView(ResourceType resType, String resName, float initScale) {
		return getView(resType, getResId(resType, resName), initScale);
	}

	protected View getView(ResourceType resType, int resId, float initScale) {
		View view = null;
		switch(resType) {
		case drawable :
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(getScaleMatrix(initScale));
			imageView.setImageResource(resId);
			view = imageView;
			break;
		}
		return view;
	}

	/**
	 * Combines the helper's scale with the resource's own: scale 0.5 and initScale 2 give a matrix
	 * that scales by 1.0 on both axes.
	 */
	private Matrix getScaleMatrix(float initScale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale * initScale, scale * initScale);
		return matrix;
	}

	/**
	 * Example: 100 at density 2.0 and scale 0.5 gives 100 * 2.0 * 0.5 = 100 pixels.
	 */
	private int getOnScreenPixel(float originalPixel) {
		float density = context.getApplicationContext().getResources().getDisplayMetrics().density;
		return Math.round(originalPixel * density * scale);
	}

	/**
	 * Looks the name up using the enum constant's name as the resource type; getIdentifier returns
	 * 0 when nothing matches.
	 */
	protected int getResId(ResourceType resType, String resName) {
		return context.getResources().getIdentifier(resName, resType.name(), context.getPackageName());
	}

	protected AlphaAnimation getAnimation(AlphaData data) {
		AlphaAnimation alphaAnim = new AlphaAnimation(data.getFromAlpha(), data.getToAlpha());
		alphaAnim.setFillAfter(true);
		alphaAnim.setRepeatMode(data.getRepeatMode());
		alphaAnim.setRepeatCount(data.getRepeatCount());
		alphaAnim.setDuration(data.getDuration());
		alphaAnim.setStartOffset(data.getStartOffset());
		alphaAnim.setInterpolator(data.getInterpolator());
		// Keeps the start offset for the first run only: it is saved on start, cleared so repeats
		// follow at once, and restored on end so a restart waits again.
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			long animStartOffset = 0;

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setStartOffset(animStartOffset);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				animStartOffset = animation.getStartOffset();
			}					
		});

		return alphaAnim;
	}

	protected TranslateAnimation getAnimation(TranslateData data, int initialPosX, int initialPosY) {
		// Animation.ABSOLUTE is 0, so each delta is the coordinate minus the previous end point,
		// then scaled. Example: posX 100, a first translate 100 to 150 moves by 0 to 50, and a
		// second from 150 to 200 again moves by 0 to 50; the set adds both, so the view ends 100
		// past its layout position.
		TranslateAnimation translateAnim = new TranslateAnimation(
				Animation.ABSOLUTE, getOnScreenPixel(Animation.ABSOLUTE - initialPosX + data.getFromX()),
				Animation.ABSOLUTE, getOnScreenPixel(Animation.ABSOLUTE - initialPosX + data.getToX()),
				Animation.ABSOLUTE, getOnScreenPixel(Animation.ABSOLUTE - initialPosY + data.getFromY()),
				Animation.ABSOLUTE, getOnScreenPixel(Animation.ABSOLUTE - initialPosY + data.getToY()));
		translateAnim.setFillAfter(true);
		translateAnim.setRepeatMode(data.getRepeatMode());
		translateAnim.setRepeatCount(data.getRepeatCount());
		translateAnim.setDuration(data.getDuration());
		translateAnim.setStartOffset(data.getStartOffset());
		translateAnim.setInterpolator(data.getInterpolator());
		translateAnim.setAnimationListener(new Animation.AnimationListener() {
			long animStartOffset = 0;

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setStartOffset(animStartOffset);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				animStartOffset = animation.getStartOffset();
			}					
		});

		return translateAnim;
	}

	/**
	 * The data's frame duration becomes this animation's duration, which FrameAnimation treats as
	 * the time each frame is shown. Frames are added in the order the DAO returns them.
	 */
	protected FrameAnimation getAnimation(FrameData data, ImageView imageView, float initScale) {
		FrameAnimation frameAnim = new FrameAnimation(imageView);

		List<FrameResourceData> resDataList = dao.getFrameResourceData(data.getAnimationId());

		frameAnim.setFillAfter(true);
		frameAnim.setDuration(data.getFrameDuration());
		frameAnim.setStartOffset(0);
		frameAnim.setFrameRepeatCount(data.getRepeatCount());

		for(FrameResourceData resData : resDataList) {
			int resId = getResId(ResourceType.drawable, resData.getResName());
			frameAnim.addFrameResource(resId);
		}

		return frameAnim;
	}

	protected ScaleAnimation getAnimation(ScaleData data) {
		// Grows or shrinks from full size to the stored factor on both axes, pivoting at the
		// view's top-left corner since no pivot is given.
		ScaleAnimation scaleAnim = new ScaleAnimation(1, data.getScale(), 1, data.getScale());
		scaleAnim.setFillAfter(true);
		scaleAnim.setRepeatMode(data.getRepeatMode());
		scaleAnim.setRepeatCount(data.getRepeatCount());
		scaleAnim.setDuration(data.getDuration());
		scaleAnim.setStartOffset(data.getStartOffset());
		scaleAnim.setInterpolator(data.getInterpolator());
		scaleAnim.setAnimationListener(new Animation.AnimationListener() {
			long animStartOffset = 0;

			@Override
			public void onAnimationEnd(Animation animation) {
				animation.setStartOffset(animStartOffset);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				animation.setStartOffset(0);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				animStartOffset = animation.getStartOffset();
			}					
		});

		return scaleAnim;
	}

}
