/*
 * Shows a list of LanguageOption entries in a RecyclerView, each row inflated from
 * R.layout.emoji_app with a text label and an image. onCreateViewHolder and onBindViewHolder only
 * forward to the public inflateViewHolder and bindCategory, which build the holder and fill it
 * from the list entry at the bound position.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import videoclip.videosongstatus.videostatus.R;

public class CategoryAdapter extends RecyclerView.Adapter {
    private FragmentActivity activity;
    /**
     * Held by the reference the constructor received, and getItemCount reads its size on each
     * call, so later changes to the list show only after the adapter is notified.
     */
    private ArrayList<LanguageOption> categories;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;

        CategoryViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.imageCategories);
            this.nameView = (TextView) view.findViewById(R.id.textName);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateViewHolder builds a CategoryViewHolder for every view
        // type.
        bindCategory((CategoryViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public CategoryAdapter(FragmentActivity fragmentActivity, ArrayList<LanguageOption> arrayList) {
        this.activity = fragmentActivity;
        this.categories = arrayList;
    }

    public CategoryViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Passes false for attachToRoot so RecyclerView attaches the row itself; every row uses
        // this one layout whatever i is.
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoji_app, viewGroup, false));
    }

    public void bindCategory(CategoryViewHolder categoryViewHolder, int i) {
        categoryViewHolder.nameView.setText(this.categories.get(i).getCode());
        // Glide loads the value from getIndex into the icon, with the request tied to the
        // activity's lifecycle.
        Glide.with(this.activity).load(this.categories.get(i).getIndex()).into(categoryViewHolder.icon);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }
}
