/*
 * BaseAdapter that shows a list of VideoItem rows, each with a name and a thumbnail loaded by
 * Glide. getView inflates the row layout only when no recycled view is given and keeps its widgets
 * in a ViewHolder stored as the view's tag, so reused views skip the lookups.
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

import java.io.File;
import java.util.ArrayList;

import videoclip.videosongstatus.videostatus.R;

public class VideoItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoItem> items;

    VideoItemAdapter(Context context, ArrayList<VideoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow items when the list changes.
        return position;
    }

    @SuppressLint({"WrongConstant", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a null parent the attach flag is ignored and the layout root's params are not
            // applied.
            view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.new_item, null, true);

            viewHolder.nameView = (TextView) view.findViewById(R.id.name);
            viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.image);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        viewHolder.nameView.setText(items.get(position).name);
        try {
            String link = items.get(position).imageLink;
            // imageLink is read as a local file path; a null link makes new File throw, which the
            // catch below absorbs while the row keeps its name.
            File file = new File(link);
            Glide.with(context).load(file).into(viewHolder.thumbnailView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    static class ViewHolder {
        TextView nameView;
        private ImageView thumbnailView;
    }
}
