/*
 * Shows each LanguageOption as one text row inflated from search_tag, with the text taken from
 * getCode(). onCreateViewHolder and onBindViewHolder pass straight through to createTagViewHolder
 * and bindTag, and every row uses one view type.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import videoclip.videosongstatus.videostatus.R;

public class SearchTagAdapter extends RecyclerView.Adapter {

	private ArrayList<LanguageOption> items;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
		// The cast holds because every holder comes from createTagViewHolder.
		SearchTagViewHolder holder = (SearchTagViewHolder) viewHolder;
		bindTag(holder, i);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createTagViewHolder(viewGroup,i);
	}

	class SearchTagViewHolder extends RecyclerView.ViewHolder {
		TextView tagText;

		SearchTagViewHolder(View itemView) {
			super(itemView);
			tagText = (TextView)itemView.findViewById(R.id.textNameee);
		}
	}

	// Constructor for adapter class which takes a list of items
	public SearchTagAdapter(final ArrayList<LanguageOption> items, Context context) {
		// Keeps the caller's list object itself, so later changes to it appear after a notify.
		this.items = items;
	}

	public SearchTagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_tag, parent, false);
		return new SearchTagViewHolder(v);
	}

	public void bindTag(SearchTagViewHolder holder, final int position) {
		holder.tagText.setText(items.get(position).getCode());
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
