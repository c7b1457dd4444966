/*
 * Runs one round of a nine-piece sliding-swap picture puzzle. onCreate must build the views first,
 * then load and scale the part images named from the PUZZLE_ID extra, then deal a shuffled board,
 * then prepare the menu animation. onTouch drives play: a press on a part starts the chronometer
 * and spawns a floating copy, a move drags that copy, and a release swaps parts and checks for
 * completion. When every container holds its own part, puzzleCompleteProcess freezes input via
 * isComplete, cross-fades to the full picture and slides in the menu, whose buttons onClick routes
 * to restart, the cover flow, home or the unlock screen.
 */
package hk.com.teltavio.android.lambbible;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import hk.com.teltavio.android.lambbible.audio.Audio;
import hk.com.teltavio.android.lambbible.data.Chapter;
import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.data.ChapterStatus;

import java.io.IOException;
import java.util.Random;

public class PuzzleActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	private static final String TAG = PuzzleActivity.class.getSimpleName();	
	/**
	 * Board size; the 3x3 layout assumes this in the divide-by-3 height calculation and in the
	 * puzzleImageContainer1..9 and puzzleImageView1..9 ids looked up at start.
	 */
	private static final int puzzlePartsTotal = 9;
	private static final String puzzleMoveFile = "puzzle_move.mp3";
	private static final String puzzleMoveWrongFile = "puzzle_move_wrong.mp3";
	
	private RelativeLayout puzzleLayout;
	private ImageButton backButton;
	private ImageButton restartButton;
	private Chronometer elapsedTime;
	private RelativeLayout puzzleContainer;
	private TableLayout puzzleBoard;
	/**
	 * Fixed by index: puzzleParts[i] is the i-th image of the picture, so it belongs in
	 * puzzlePartContainers[i] once solved.
	 */
	private ImageView[] puzzleParts;
	private ImageView puzzleFullImage;
	private ViewGroup[] puzzlePartContainers;
	/**
	 * The part being dragged; it is hidden while its copy in movingView follows the finger, and is
	 * cleared on release.
	 */
	private ImageView draggingView;
	private boolean isDragging = false;
	private ImageView movingView;
	private Rect hitRect = new Rect();
	private boolean isGameStarted = false;
	/**
	 * Once true, touches are ignored and the back and restart buttons do nothing until initGame
	 * resets it.
	 */
	private boolean isComplete = false;
	private int[] puzzleResIds;
	private int fullImageResId;
	private AnimationSet puzzleMenuAnimSet;
	private AnimationSet puzzleCompleteAnimSet;
	private RelativeLayout menuContainer;
	private RelativeLayout menu;
	private ImageView menuRestartButton;
	private ImageView menuMorePuzzlesButton;
	private ImageView menuHomeButton;
	private ImageView menuUnlockButton;
	private int puzzleId;
	  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initFeatureRequests();
        setContentView(R.layout.puzzle);
        initUIElements();
        
        // KEY carries the full-picture drawable id and PUZZLE_ID the number used in the part
        // drawable names, both supplied by the cover-flow screen; the extras must be present or
        // getExtras returns null here.
        Bundle bundle = getIntent().getExtras(); 
        fullImageResId = bundle.getInt("KEY"); 
        puzzleId = bundle.getInt("PUZZLE_ID");
        
        // Order matters: initPuzzleUI needs the views found by initUIElements, and initGame needs
        // the arrays filled by initPuzzleUI.
        initPuzzleUI();       
        initGame();
        initMenuAnimation();
    }
    
    @Override
    public void onStart() {
        super.onStart();        

    }
    
    protected void initFeatureRequests() {
    	// Must run before setContentView, since window features cannot be requested after content
    	// is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    protected void initUIElements() {
    	puzzleLayout = (RelativeLayout) findViewById(R.id.puzzleLayout);
        backButton = (ImageButton) findViewById(R.id.backButton);
        restartButton = (ImageButton) findViewById(R.id.restartButton);
        elapsedTime = (Chronometer) findViewById(R.id.elapsedTime);
        puzzleContainer = (RelativeLayout) findViewById(R.id.puzzleContainer);
        puzzleBoard = (TableLayout) findViewById(R.id.puzzleBoard);
        puzzleFullImage = (ImageView) findViewById(R.id.puzzleFullImage);
        
        // get menu ui elements
        menuContainer = (RelativeLayout) findViewById(R.id.puzzleMenuContainer);
        menu = (RelativeLayout) findViewById(R.id.puzzleMenu);
        menuRestartButton = (ImageView) findViewById(R.id.puzzleMenuRestartButton);
        menuMorePuzzlesButton = (ImageView) findViewById(R.id.puzzleMenuMorePuzzlesButton);
        menuHomeButton = (ImageView) findViewById(R.id.puzzleMenuHomeButton);
        menuUnlockButton = (ImageView) findViewById(R.id.puzzleMenuUnlockButton);
        
        // set listeners
        puzzleLayout.setOnTouchListener(this);
        backButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        menuRestartButton.setOnClickListener(this);
        menuMorePuzzlesButton.setOnClickListener(this);
        menuHomeButton.setOnClickListener(this);
        menuUnlockButton.setOnClickListener(this);
        
        // init
        menuContainer.setVisibility(View.GONE);
        elapsedTime.setBase(SystemClock.elapsedRealtime());
        
     // Query if the puzzle is all unlocked
        boolean isUnlocked;
		// The shared ChapterManager is given assets and context here before any chapter is
		// queried.
		ChapterManager chapterManager = ChapterManager.getInstance();
		chapterManager.setAssetManager(getAssets());
		chapterManager.setContext(getApplicationContext());
		int numOfUnlocked = 0;
		// Chapters are numbered from 1, hence getChapter(i + 1). If there are zero chapters, 0 >=
		// 0 still counts as all unlocked.
		for (int i = 0; i < chapterManager.getNumChapters(); i++){
			Chapter chapter = chapterManager.getChapter(i + 1);
			if(chapter.getChapterStatus() == ChapterStatus.unlocked)
				numOfUnlocked++;
		}
		if(numOfUnlocked >= chapterManager.getNumChapters()){
			isUnlocked = true;
		}else{
			isUnlocked = false;
		}
		if(isUnlocked){
			menuUnlockButton.setVisibility(View.INVISIBLE);
		}
		else{
			menuUnlockButton.setVisibility(View.VISIBLE);
		}
    }
    
    private void initPuzzleUI() {
    	// measure puzzle container
    	puzzleBoard.setVisibility(View.VISIBLE);
    	puzzleFullImage.setVisibility(View.INVISIBLE);
    	// Measuring with UNSPECIFIED gives a height before layout has run, so the parts can be
    	// sized inside onCreate.
    	puzzleContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    	// measure height of each puzzle part
        int containerHeight = puzzleContainer.getMeasuredHeight();
        float puzzlePartPadding = convertDpToPixel(2);
        // Each part takes a third of the container minus 2dp padding on both sides; with a 600px
        // container at 240dpi, padding is 3px and the part height is 200 - 3 - 3 = 194px.
        int puzzlePartHeight = (int)(Math.floor((float)containerHeight / 3) - puzzlePartPadding - puzzlePartPadding);
    	
        // get puzzle part resource ids
        String puzzlePartName = "puzzle_part_" + puzzleId + "_%d";
    	puzzleResIds = new int[puzzlePartsTotal];
    	
        puzzlePartContainers = new ViewGroup[puzzlePartsTotal];
        puzzleParts = new ImageView[puzzlePartsTotal];
        
    	for (int i = 0; i < puzzlePartsTotal; i++) {
    		// get puzzle part i resource 
    		puzzleResIds[i] = getResources().getIdentifier(String.format(puzzlePartName, i + 1), "drawable", getPackageName());
    		
    		// get puzzle part i container and image view
    		int containerId = getResources().getIdentifier(String.format("puzzleImageContainer%d", i + 1), "id", getPackageName());
    		puzzlePartContainers[i] = (ViewGroup) findViewById(containerId);
    		int ivId = getResources().getIdentifier(String.format("puzzleImageView%d", i + 1), "id", getPackageName());
    		puzzleParts[i] = (ImageView) findViewById(ivId);
    		
    		// scale puzzle part image with calculated height and set to image view
        	Bitmap oriBitmap= BitmapFactory.decodeResource(getResources(), puzzleResIds[i]);
        	puzzleParts[i].setImageBitmap(getScaledBitmap(oriBitmap, puzzlePartHeight));
        	// Each part gets this activity as touch listener so a press on it starts a drag.
        	puzzleParts[i].setOnTouchListener(this);
        }
    	
    	// scale and set full puzzle image
    	Bitmap oriFullBitmap= BitmapFactory.decodeResource(getResources(), fullImageResId);
    	puzzleFullImage.setImageBitmap(getScaledBitmap(oriFullBitmap, containerHeight));
    }
    
    private float convertDpToPixel(float dp){
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Android's baseline is 160dpi, so 2dp at 320dpi becomes 4px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
    
    /**
     * Scales uniformly so the bitmap's height equals targetHeight, keeping its aspect ratio; a
     * 300x400 source with target 100 uses rate 0.25 and gives 75x100.
     */
    private Bitmap getScaledBitmap(Bitmap source, int targetHeight) {
    	int oriWidth = source.getWidth();
    	int oriHeight = source.getHeight();
    	float scaleRate = (float) targetHeight / oriHeight;
    	
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleRate, scaleRate);
    	Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, oriWidth, oriHeight, matrix, true);
    	
    	return newBitmap;
    }
    
    /**
     * Shared by first start and restart: resets timer, flags, menu and any leftover completion
     * animation state, then deals a fresh shuffle.
     */
    private void initGame() {
    	isComplete = false;
    	isGameStarted = false;
    	elapsedTime.stop();
    	elapsedTime.setBase(SystemClock.elapsedRealtime());
    	menuContainer.setVisibility(View.GONE);
    	puzzleBoard.setAnimation(null);
    	puzzleFullImage.setAnimation(null);
    	puzzleBoard.setVisibility(View.VISIBLE);
    	puzzleFullImage.setVisibility(View.GONE);
    	
    	// clear container
    	for (int i = 0; i < puzzlePartContainers.length; i++) {
        	RelativeLayout container = (RelativeLayout) puzzlePartContainers[i];
        	container.removeAllViews();
    	}

    	// random shuffle image position
    	int[] randomSequence = getShuffleArray(puzzlePartsTotal);
		for (int i = 0; i < puzzlePartsTotal; i++) {
			int pos = randomSequence[i];
			RelativeLayout container = (RelativeLayout) puzzlePartContainers[i];
			container.addView(puzzleParts[pos]);
		}
    }
    
    private void initMenuAnimation() {
    	puzzleMenuAnimSet = new AnimationSet(false);
    	
    	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay(); 
    	// The menu starts one full display height above its place and slides down to rest over 2
    	// seconds, after a 4 second delay so the picture fade plays first.
    	int displayHeight = display.getHeight();
    	TranslateAnimation anim1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -displayHeight, Animation.ABSOLUTE, 0.0f);
    	anim1.setDuration(2000l);
    	puzzleMenuAnimSet.addAnimation(anim1);
    	puzzleMenuAnimSet.setStartOffset(4000l);
    	puzzleMenuAnimSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
    }
    
    private void initPuzzleCompleteAnimation() {
    	puzzleCompleteAnimSet = new AnimationSet(false);
    }
    
    /**
     * Returns a random permutation of 0..arrayLength-1 by walking from the end and swapping each
     * slot with a random slot at or before it; for length 3, indexes 2, 1 and 0 are each swapped
     * with a pick from 0..i.
     */
    private int[] getShuffleArray(int arrayLength) {
    	int[] ar = new int[arrayLength];
        for (int i = 0; i < ar.length; i++) {
          ar[i] = i;
        }

        Random rnd = new Random();
        for (int i = ar.length - 1; i >= 0; i--) {
          int index = rnd.nextInt(i + 1);
          // Simple swap
          int a = ar[index];
          ar[index] = ar[i];
          ar[i] = a;
        }
        
        return ar;
    }
    
    /**
     * Solved means container i holds puzzleParts[i] for every i; each container is scanned for its
     * own part and counted once.
     */
    private boolean isPuzzleComplete() {
    	int completePartCount = 0;
    	
    	for (int i = 0; i < puzzlePartContainers.length; i++) {
    		for (int j = 0; j < puzzlePartContainers[i].getChildCount(); j++) {
    			View child = puzzlePartContainers[i].getChildAt(j);
    			if (child == puzzleParts[i]) {
    				completePartCount++;
    				break;
    			}
    		}
    	}
    	
    	return (completePartCount == puzzlePartsTotal);
    }
    
	/**
	 * Returning false on a part's down event lets the event reach the puzzleLayout listener, which
	 * returns true and so receives the rest of the gesture; that is why move and up usually arrive
	 * with v being the layout, not the part.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		boolean eventConsumed = true;
		
		if (isComplete) {
			return eventConsumed;
		}
		
		final int x = (int) event.getX();
        final int y = (int) event.getY();
		
		int action = event.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			// The timer starts on the first press anywhere, not only on a part.
			for (int i = 0; i < puzzleParts.length; i++) {
				// start game timer
				if (!isGameStarted) {
					elapsedTime.setBase(SystemClock.elapsedRealtime());
			    	elapsedTime.start();
			    	isGameStarted = true;
				}
				
				// start to drag
				if (v == puzzleParts[i]) {
					draggingView = (ImageView) v;
					
					// A copy of the touched part follows the finger while the real part is hidden.
					// It is added to puzzleLayout until release, and setLocation depends on it having
					// RelativeLayout params.
					movingView = new ImageView(this, null);
					movingView.setImageDrawable(draggingView.getDrawable());
					movingView.setVisibility(View.INVISIBLE);
					
					RelativeLayout.LayoutParams oriParams = (RelativeLayout.LayoutParams) draggingView.getLayoutParams();
					// Only width and height are copied, so setLocation can later move the copy
					// freely with margins.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(oriParams.width, oriParams.height);
					movingView.setLayoutParams(params);
					
					puzzleLayout.addView(movingView);
					
					isDragging = true;
					eventConsumed = false;
					break;
				}
	 	}
		}
		else if(action == MotionEvent.ACTION_UP){
			// The release point is tested against every other part; the first one it falls inside
			// is swapped with the dragged part, otherwise the wrong-move sound plays and the part
			// stays put.
			if (isDragging) {
				boolean hasSwapped = false;
				
				for (int i = 0; i < puzzleParts.length; i++) {
					if (puzzleParts[i] != draggingView) {
						puzzleParts[i].getHitRect(hitRect);
						
						final int[] screenLocation = new int[2];
			            puzzleParts[i].getLocationOnScreen(screenLocation);
			            // getHitRect is in the parent container's coordinates, so the offset
			            // between screen position and left/top converts it to screen coordinates
			            // before the contains test.
			            final int dx = screenLocation[0] - puzzleParts[i].getLeft();
			            final int dy = screenLocation[1] - puzzleParts[i].getTop();
			            hitRect.offset(dx, dy);
			            
			            if (hitRect.contains(x, y)) {
			            	swapPuzzle(draggingView, puzzleParts[i]);
			            	hasSwapped = true;
			            	break;
			            }
					}
				}
				
				if (hasSwapped) {
					playAudio(puzzleMoveFile);
				} else {
					playAudio(puzzleMoveWrongFile);
				}

				// Shows the real part again whether or not it moved, since the move handler hid
				// it.
				draggingView.setVisibility(View.VISIBLE);
			}

			// The floating copy is removed on every release so none are left stacked on the
			// layout.
			if (movingView != null) {
				puzzleLayout.removeView(movingView);
				movingView = null;
			}

			draggingView = null;
			isDragging = false;
			eventConsumed = false;
			
			// check if the puzzle is completed
			if (isPuzzleComplete()) {
				puzzleCompleteProcess();
			}
		}
		else if(action == MotionEvent.ACTION_MOVE){
			// Skips the down target itself and only follows while a drag is active; the copy stays
			// invisible until the first move so a plain tap shows nothing.
			if (v != draggingView && isDragging) {				
				draggingView.setVisibility(View.INVISIBLE);
				movingView.setVisibility(View.VISIBLE);
				setLocationCentered(movingView, x, y);
			}
		}
		
		return eventConsumed;
	}
	
	private void setLocationCentered(View v, int x, int y) {
		// Offsets by half the view size so the copy's centre sits under the finger.
		setLocation(v, x - (v.getWidth() / 2), y - (v.getHeight() / 2));
	}
	
	/**
	 * Positions by margins, so v must be inside a RelativeLayout and carry RelativeLayout params
	 * or the cast fails.
	 */
	private void setLocation(View v, int x, int y) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
		params.leftMargin = x;
		params.topMargin = y;
		v.setLayoutParams(params);
	}
	
	/**
	 * Finds which container holds each part, then empties both and adds each part into the other's
	 * container; if either part is not found nothing changes.
	 */
	private void swapPuzzle(ImageView src, ImageView tar) {
		ViewGroup srcContainer = null;
		ViewGroup tarContainer = null;
		ImageView iv;
		
		for (int i = 0; i < puzzlePartContainers.length; i++) {
			RelativeLayout container = (RelativeLayout) puzzlePartContainers[i];
			for (int j = 0; j < container.getChildCount(); j++) {
				iv = ((ImageView) container.getChildAt(j));
				if (iv != null) {
					if (iv == src) {
						srcContainer = container;
					} else if (iv == tar) {
						tarContainer = container;
					}
				}
			}
		}
		
		if (srcContainer != null && tarContainer != null) {
			srcContainer.removeAllViews();
			tarContainer.removeAllViews();
			srcContainer.addView(tar);
			tarContainer.addView(src);
		}
	}
	
	private void puzzleCompleteProcess() {
		elapsedTime.stop();
		isComplete = true;
		
		// fade out current puzzle board
		AlphaAnimation fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(1000l);
		// fillAfter keeps the board transparent after the fade, and onAnimationEnd then hides it
		// outright.
		fadeOutAnim.setFillAfter(true);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				puzzleBoard.setVisibility(View.INVISIBLE);
			}
		});
		puzzleBoard.startAnimation(fadeOutAnim);
		
		// fade in the full puzzle image
		AlphaAnimation fadeInAnim = new AlphaAnimation(0.5f, 1.0f);
		fadeInAnim.setDuration(3000l);
		fadeInAnim.setFillAfter(true);
		fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				puzzleFullImage.setVisibility(View.VISIBLE);				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) { }
		});
		puzzleFullImage.startAnimation(fadeInAnim);
		
		// The container is made visible at once, while the menu itself follows the delayed
		// slide-in from initMenuAnimation.
		menuContainer.setVisibility(View.VISIBLE);
		menu.startAnimation(puzzleMenuAnimSet);
	}
	
	private void playAudio(String filename) {
		Audio audio = Audio.getInstance();
		
		try {
			// A failed load is only logged; play continues silently.
			audio.playAudioWithFileName(filename, this.getAssets());
		} catch (IOException ioEx) {
			Log.e(TAG, "! failed to play page audio", ioEx);
		}
	}
	
	protected void tappedBack() {
		Intent intent = new Intent(getApplicationContext(), PuzzleCoverFlowActivity.class);
		Bundle bundle = new Bundle(); 
        // Passing the full-picture id lets the cover flow reopen on this same puzzle.
        bundle.putInt("selectedResId", fullImageResId); 
        intent.putExtras(bundle);
        
		startActivity(intent);
		finish();
    }
    
    protected void tappedRestart() {
    	initGame();
    }

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Top-bar back and restart are ignored after completion, leaving the menu buttons as
			// the only way on.
			if (!isComplete) {
				tappedBack();
			}
		} else if (v == restartButton) {
			if (!isComplete) {
				tappedRestart();
			}
		} else if (v == menuRestartButton) {
			tappedRestart();
		} else if (v == menuMorePuzzlesButton) {
			tappedBack();
		} else if(v == menuHomeButton) {
			finish();
		} else if(v == menuUnlockButton){
			Intent mainIntent = new Intent(this, MainMenuActivity.class);
			// Asks the main menu to open its purchase dialog; this button is hidden when every
			// chapter is already unlocked.
			mainIntent.putExtra("show_iap_dialog", true);
			startActivity(mainIntent);

			finish();
		}
	}
}
