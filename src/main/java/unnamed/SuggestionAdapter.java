/*
 * Shows suggested videos in a RecyclerView, each row built from vidio_row_sugg with the video's
 * name and a thumbnail loaded by Glide. The overridden callbacks only forward to inflateViewHolder
 * and bindHolder. The activity and list fields are final and keep the references passed to the
 * constructor, so the adapter always reads the list it was built with.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import videoclip.videosongstatus.videostatus.R;

public class SuggestionAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    private final ArrayList<VideoItem> videos;

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        public TextView titleView;
        LinearLayout mainView;

        SuggestionViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.txt);
            this.thumbnail = (ImageView) view.findViewById(R.id.img);
            this.mainView = (LinearLayout) view.findViewById(R.id.mainview);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        // The cast holds because inflateViewHolder makes a SuggestionViewHolder for every view
        // type.
        bindHolder((SuggestionViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public SuggestionAdapter(Activity activity, ArrayList<VideoItem> arrayList) {
        this.activity = activity;
        this.videos = arrayList;
    }

    public SuggestionViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
        // Passes false for attachToRoot so RecyclerView attaches the row itself.
        return new SuggestionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vidio_row_sugg, viewGroup, false));
    }

    public void bindHolder(SuggestionViewHolder suggestionViewHolder, @SuppressLint("RecyclerView") int i) {
        suggestionViewHolder.titleView.setText(this.videos.get(i).name);
        // Glide ties the load to the activity's lifecycle; imageLink goes through
        // NetworkUtils.toUri and back to a string before loading.
        Glide.with(this.activity).load(NetworkUtils.toUri(this.videos.get(i).imageLink).toString()).into(suggestionViewHolder.thumbnail);
    }

    @Override
    public int getItemCount() {
        // Reads the list size on each call, so changes to the list show only once the adapter is
        // notified.
        return this.videos.size();
    }
}
