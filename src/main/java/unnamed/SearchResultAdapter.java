/*
 * Backs a ListView of video results, each row showing a VideoItem's name and a thumbnail loaded by
 * Glide from its imageLink. getView inflates new_item only when the ListView passes no view to
 * reuse, and keeps the two child views in a ViewHolder stored as the row's tag; binding a row also
 * hides MainActivity.loadingView if it is still visible.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import videoclip.videosongstatus.videostatus.MainActivity;
import videoclip.videosongstatus.videostatus.R;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoItem> videos;

    static class ViewHolder {
        TextView nameView;
        private ImageView thumbnail;
    }

    public SearchResultAdapter(Context context, ArrayList<VideoItem> arrayList) {
        this.context = context;
        this.videos = arrayList;
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    @Override
    public Object getItem(int i) {
        return this.videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the ID, so an item's ID changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    @SuppressLint({"WrongConstant", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent, the layout parameters of the root in new_item are not applied
            // and the true flag has no effect.
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_item, null, true);
            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            // The tag is a ViewHolder because the ListView only passes back views this method
            // made.
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The first row bound hides the global loading indicator. This needs
        // MainActivity.loadingView to be set before any row binds.
        if (MainActivity.loadingView.getVisibility() == View.VISIBLE) {
            MainActivity.loadingView.setVisibility(View.GONE);
        }
        viewHolder.nameView.setText(this.videos.get(position).name);
        // NetworkUtils.toUri turns imageLink into a Uri, and its string form is what Glide loads.
        Glide.with(this.context).load(NetworkUtils.toUri(this.videos.get(position).imageLink).toString()).into(viewHolder.thumbnail);
        return view;
    }
}
