/*
 * Shows the available puzzles as a cover flow and opens the chosen one in PuzzleActivity. The list
 * is built from twelve fixed entries, each a full-picture drawable with a lock flag; unlocked
 * entries are always shown, locked ones only when every chapter reports unlocked. Clicking an item
 * passes its drawable id as KEY and its position plus one as PUZZLE_ID, then closes this screen.
 * When PuzzleActivity returns here, the selectedResId extra moves the flow back to that picture.
 */
package hk.com.teltavio.android.lambbible;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.teltavio.android.lambbible.data.Chapter;
import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.data.ChapterStatus;

import java.util.ArrayList;
import java.util.List;

public class PuzzleCoverFlowActivity extends Activity {
	
    /**
     * Full-picture drawable ids in display order; the adapter shows them and position lookups
     * index into them.
     */
    private List<Integer> resourceIds = new ArrayList<Integer>();
    private TextView statusTextView;
    private ImageButton backButton;
	private ChapterManager chapterManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.puzzle_cover_flow);
        
        statusTextView = (TextView)findViewById(R.id.statusText);
        backButton = (ImageButton)findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
       
        // The ChapterManager must be set up before initPuzzleArray asks it for chapter status.
        initBackend();
        initPuzzleArray();
        CoverFlow coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        setupCoverFlow(coverFlow, false);
    }
	
    private void setupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {
    	
        BaseAdapter coverImageAdapter;
        coverImageAdapter = new PuzzleResourceImageAdapter(this, resourceIds);
        mCoverFlow.setAdapter(coverImageAdapter);
        setupListeners(mCoverFlow);
        
        // check for previous selected item
        Intent intent = getIntent();
        // -1 marks a missing extra; indexOf also gives -1 if that picture is not in the current
        // list, for instance a locked one, and then the default selection is kept.
        if (intent != null && intent.hasExtra("selectedResId")) {
        	int selectedResId = intent.getIntExtra("selectedResId", -1);
        	if (selectedResId != -1) {
        		int index = resourceIds.indexOf(selectedResId);
        		if (index != -1) {
        			mCoverFlow.setSelection(index);
        		}
        	}
        }
        
    }
    
    private void setupListeners(CoverFlow mCoverFlow) {
    	mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				statusTextView.setText("Item clicked! : " + id);
				
				Intent intent = new Intent(getBaseContext(), PuzzleActivity.class);
				Bundle bundle = new Bundle(); 
                bundle.putInt("KEY", resourceIds.get(position)); 
                // The number works as the puzzle number because locked entries 5 to 12 all sit
                // after unlocked entries 1 to 4, so positions match ids in both list sizes;
                // position 4 gives puzzle 5, present only when all chapters are unlocked.
                bundle.putInt("PUZZLE_ID", position + 1);

                intent.putExtras(bundle);
				startActivity(intent);
				// Closing here means PuzzleActivity's back button starts a fresh instance of this
				// screen with selectedResId.
				finish();
			}
		});
    	
    	mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				statusTextView.setText("Item selected! : " + id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				statusTextView.setText("Nothing selected!");
			}
		});
    	
    }
    
    private void initBackend() {
		chapterManager = ChapterManager.getInstance();
		chapterManager.setAssetManager(getAssets());
		chapterManager.setContext(getApplicationContext());
    }
    
    private void initPuzzleArray(){
    	 List<ChapterPuzzle> chapterPuzzles = initChapterPuzzle();
    	 
		// Query if the puzzle is all unlocked
		 boolean isUnlocked;
		 int numOfUnlocked = 0;
		// Chapters are fetched from 1; with no chapters the test 0 >= 0 treats everything as
		// unlocked.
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
		 
		 // Keeps original order: unlocked entries always, locked entries only when every chapter
		 // is unlocked, so the list holds either 4 or 12 ids.
		 for(ChapterPuzzle chapterPuzzle: chapterPuzzles){
			    	if(chapterPuzzle.getIsLock()){
			    		if(isUnlocked){
			    			resourceIds.add(chapterPuzzle.getPuzzleFullImageResid());
			    		}
			    	} else {
			    		resourceIds.add(chapterPuzzle.getPuzzleFullImageResid());
			    	}
			    }
		 
   }
    
    /**
     * Ids 1 to 12 must match the numbers in the puzzle_part drawable names, since PuzzleActivity
     * builds those names from PUZZLE_ID.
     */
    private List<ChapterPuzzle> initChapterPuzzle(){
    	List<ChapterPuzzle> chapterPuzzles = new ArrayList<ChapterPuzzle>();
    	chapterPuzzles.add(new ChapterPuzzle(1, R.drawable.puzzle_full_1, false));
    	chapterPuzzles.add(new ChapterPuzzle(2, R.drawable.puzzle_full_2, false));
    	chapterPuzzles.add(new ChapterPuzzle(3, R.drawable.puzzle_full_3, false));
    	chapterPuzzles.add(new ChapterPuzzle(4, R.drawable.puzzle_full_4, false));
    	chapterPuzzles.add(new ChapterPuzzle(5, R.drawable.puzzle_full_5, true));
    	chapterPuzzles.add(new ChapterPuzzle(6, R.drawable.puzzle_full_6, true));
    	chapterPuzzles.add(new ChapterPuzzle(7, R.drawable.puzzle_full_7, true));
    	chapterPuzzles.add(new ChapterPuzzle(8, R.drawable.puzzle_full_8, true));
    	chapterPuzzles.add(new ChapterPuzzle(9, R.drawable.puzzle_full_9, true));
    	chapterPuzzles.add(new ChapterPuzzle(10, R.drawable.puzzle_full_10, true));
    	chapterPuzzles.add(new ChapterPuzzle(11, R.drawable.puzzle_full_11, true));
    	chapterPuzzles.add(new ChapterPuzzle(12, R.drawable.puzzle_full_12, true));
    	return chapterPuzzles;
    }
   
    /**
     * Pairs a puzzle number with its full-picture drawable and whether it needs every chapter
     * unlocked to appear.
     */
    public static class ChapterPuzzle{
    	private int puzzleId;
    	private int puzzleFullImageResid;
    	private boolean isLock;
    	
    	public ChapterPuzzle(int puzzleId, int resid, boolean isLock){
    		this.isLock = isLock;
    		this.puzzleFullImageResid = resid;
    		this.puzzleId = puzzleId;
    	}
    	
		public boolean getIsLock() {
			return isLock;
		}
		public void setIsLock(boolean isLock) {
			this.isLock = isLock;
		}
		public int getPuzzleFullImageResid() {
			return puzzleFullImageResid;
		}
		public void setPuzzleFullImageResid(int puzzleFullImageResid) {
			this.puzzleFullImageResid = puzzleFullImageResid;
		}
		
		public int getPuzzleId() {
			return puzzleId;
		}

		public void setPuzzleId(int puzzleId) {
			this.puzzleId = puzzleId;
		}
    }
}
