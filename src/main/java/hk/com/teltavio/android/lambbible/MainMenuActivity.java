/*
 * Wires two buttons to the puzzle list and the options screen, hands the shared ChapterManager
 * this app's assets and context, and starts billing through IapHelper. When billing setup
 * succeeds, owned chapters are restored. A launch with the extra offers the first locked chapter,
 * and a yes buys it: success unlocks the chapter, failure shows the store's message as a toast.
 * Billing replies arrive in onActivityResult and go to the helper first. The helper is disposed
 * when the activity is destroyed.
 */
package hk.com.teltavio.android.lambbible;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import hk.com.teltavio.android.lambbible.data.Chapter;
import hk.com.teltavio.android.lambbible.data.ChapterManager;
import hk.com.teltavio.android.lambbible.inapp.IapHelper;
import hk.com.teltavio.android.lambbible.inapp.IapInventory;
import hk.com.teltavio.android.lambbible.inapp.IapOrder;
import hk.com.teltavio.android.lambbible.inapp.IapPurchase;
import hk.com.teltavio.android.lambbible.inapp.IapResult;

/**
 * The launcher: opens the puzzles and the options, restores owned chapters at start, and offers
 * the locked chapter for sale when started with the extra show_iap_dialog.
 */
public class MainMenuActivity extends Activity implements View.OnClickListener {

	private Button puzzleButton;
	private Button optionsButton;
	private ChapterManager chapterManager;
	private IapHelper iapHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_menu);
		puzzleButton = (Button) findViewById(R.id.puzzleButton);
		optionsButton = (Button) findViewById(R.id.optionsButton);
		puzzleButton.setOnClickListener(this);
		optionsButton.setOnClickListener(this);

		// Configured here, before the restore callback and showIapDialog at the end of onCreate
		// loop over chapters.
		chapterManager = ChapterManager.getInstance();
		chapterManager.setAssetManager(getAssets());
		chapterManager.setContext(getApplicationContext());

		// Setup reports back through this listener; a failed setup skips the restore and leaves
		// every chapter's lock as it was.
		iapHelper = IapHelper.getInstance(this, new IapHelper.SetupFinishedListener() {

			@Override
			public void onSetupFinished(IapResult result) {
				if (result.isSuccess()) {
					restorePurchases();
				}
			}
		});

		// The extra defaults to false, so an ordinary launch shows no dialog.
		if (getIntent().getBooleanExtra("show_iap_dialog", false)) {
			showIapDialog();
		}
	}

	/**
	 * Unlocks each locked chapter whose sku the store says is owned.
	 */
	private void restorePurchases() {
		iapHelper.restorePurchase(new IapHelper.RestoreFinishedListener() {

			@Override
			public void onRestoreFinished(IapResult result, IapInventory inventory) {
				// A failed restore returns before the loop, so no chapter changes.
				if (result.isFailure()) {
					return;
				}
				// Chapters are numbered from 1 up to getNumChapters inclusive; with three
				// chapters, i takes 1, 2 and 3.
				for (int i = 1; i <= chapterManager.getNumChapters(); i++) {
					Chapter chapter = chapterManager.getChapter(i);
					// Only chapters still locked are looked up in the inventory; open chapters are
					// left alone.
					if (chapter.isLockedChapter() && inventory.hasPurchase(chapter.getSku())) {
						chapter.unlock();
					}
				}
			}
		});
	}

	/**
	 * Offers the first locked chapter; with none locked there is nothing to offer.
	 */
	private void showIapDialog() {
		// Scans in chapter order, so the lowest-numbered locked chapter is offered. With chapters
		// 1 and 2 open and 3 locked, the message is formatted with 3.
		for (int i = 1; i <= chapterManager.getNumChapters(); i++) {
			// Final so the yes listener can capture the chapter that was offered.
			final Chapter chapter = chapterManager.getChapter(i);
			if (chapter.isLockedChapter()) {
				new AlertDialog.Builder(this)
						.setTitle(R.string.iap_dialog_title)
						.setMessage(getString(R.string.iap_dialog_message, i))
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								purchase(chapter);
							}
						})
						.setNegativeButton(R.string.no, null)
						.show();
				// Returning after the first match keeps it to one dialog.
				return;
			}
		}
	}

	private void purchase(final Chapter chapter) {
		// The listener captures this chapter, so a success unlocks the one that was offered.
		iapHelper.purchase(this, new IapOrder(chapter.getSku()), new IapHelper.PurchaseFinishedListener() {

			@Override
			public void onPurchaseFinished(IapResult result, IapPurchase purchase) {
				if (result.isSuccess()) {
					chapter.unlock();
				} else {
					Toast.makeText(MainMenuActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Matched by identity against the two buttons stored in onCreate; any other view does
		// nothing.
		if (v == puzzleButton) {
			startActivity(new Intent(this, PuzzleCoverFlowActivity.class));
		} else if (v == optionsButton) {
			startActivity(new Intent(this, OptionsActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The default handling runs only when the helper returns false for the result.
		if (!iapHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the activity's own teardown.
		iapHelper.dispose();
		super.onDestroy();
	}
}
