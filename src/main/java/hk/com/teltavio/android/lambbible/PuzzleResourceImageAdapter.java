/*
 * Turns a list of drawable ids into views for a Gallery such as CoverFlow. Each position maps to
 * the id at that index, and the item id is the position itself. getView builds a fresh ImageView
 * on every call and ignores convertView. The list is kept by reference, not copied.
 */
package hk.com.teltavio.android.lambbible;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One ImageView per drawable id, in list order.
 */
public class PuzzleResourceImageAdapter extends BaseAdapter {

	private final Context context;
	private final List<Integer> resourceIds;

	public PuzzleResourceImageAdapter(Context context, List<Integer> resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
	}

	@Override
	public int getCount() {
		return resourceIds.size();
	}

	@Override
	public Object getItem(int position) {
		return resourceIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resourceIds.get(position));
		return imageView;
	}
}
