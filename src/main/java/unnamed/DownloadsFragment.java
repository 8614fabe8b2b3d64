/*
 * Lists downloaded video files found in the public Downloads directory and opens the player when
 * one is tapped. Each load runs LoadVideosTask on the thread pool, which splits the name string
 * from NetworkUtils.getDownloads at "**", drops repeated names, keeps names whose file exists
 * under downloadPath, and stores them in the static videos list. Back on the UI thread it builds a
 * VideoItemAdapter and an item click listener. A load starts from onCreateView, onResume and
 * whenever the fragment becomes visible, so several tasks can run at once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import videoclip.videosongstatus.videostatus.MainActivity;
import videoclip.videosongstatus.videostatus.Player_Video_Status;
import videoclip.videosongstatus.videostatus.R;

public class DownloadsFragment extends Fragment {
    ListView listView;
    VideoItemAdapter adapter;
    /**
     * Static and replaced by every load once that load has built its whole list, so concurrent
     * tasks and every instance of this fragment share one list; item clicks read whichever list
     * was assigned last.
     */
    static volatile ArrayList<VideoItem> videos;
    /**
     * Set in onCreateView to the Downloads directory path with a trailing slash, so a bare file
     * name can be appended to it.
     */
    String downloadPath = "";
    TextView progressView;

    @Override
    @SuppressLint("WrongConstant")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible starts a load; becoming hidden does nothing. The try also
        // covers onPreExecute, because executeOnExecutor runs it on the calling thread before
        // handing the work to the pool.
        if (isVisibleToUser) {
            try {
                new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Returns null only if building the fragment or its arguments throws.
     */
    public static DownloadsFragment newInstance() {
        try {
            DownloadsFragment downloadsFragment = new DownloadsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("section_number", 1);
            downloadsFragment.setArguments(bundle);
            return downloadsFragment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        // Starts a fresh load before calling super, so every resume rereads the download list and
        // picks up files added or removed since the last load.
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            View rootView = layoutInflater.inflate(R.layout.fragment_downloads, viewGroup, false);
            this.listView = (ListView) rootView.findViewById(R.id.listview);
            this.progressView = (TextView) rootView.findViewById(R.id.progress);
            this.downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/";
            // onResume follows onCreateView in the lifecycle, so this load and the one from
            // onResume usually start together.
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadVideosTask extends AsyncTask {
        /**
         * Set by loadFiles when anything throws; showResults then changes nothing, leaving the
         * progress text shown and the list hidden.
         */
        boolean failed = false;

        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            // Shows the progress text and hides the list while loading.
            DownloadsFragment.this.progressView.setVisibility(View.VISIBLE);
            DownloadsFragment.this.listView.setVisibility(View.GONE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a worker thread; the cast holds because every caller passes a String array.
            return loadFiles((String[]) params);
        }

        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Object result) {
            // Runs on the UI thread; the result is always null since loadFiles returns null.
            showResults((Void) result);
        }

        protected Void loadFiles(String[] params) {
            try {
                ArrayList<VideoItem> found = new ArrayList<>();
                // The stored downloads are one string with names joined by "**"; each asterisk is
                // escaped because split takes a regular expression.
                String[] names = NetworkUtils.getDownloads(DownloadsFragment.this.getActivity()).split("\\*\\*");
                List<String> uniqueNames = new ArrayList<>();
                // Keeps only the last occurrence of each downloaded file name
                for (int i = 0; i < names.length; i++) {
                    // Counts later copies of names[i]: for a, b, a the first a has one later copy
                    // and is dropped, so the list becomes b, a.
                    int duplicateCount = 0;
                    for (int j = i + 1; j < names.length; j++) {
                        if (names[i].equals(names[j])) {
                            duplicateCount++;
                        }
                    }
                    if (duplicateCount < 1) {
                        uniqueNames.add(names[i]);
                    }
                }
                for (int i = 0; i < uniqueNames.size(); i++) {
                    System.out.println("Array without Duplicates: " + uniqueNames.get(i));
                    // Names whose file no longer exists under downloadPath are skipped, so
                    // downloads deleted from storage drop out of the list.
                    File file = new File(DownloadsFragment.this.downloadPath + uniqueNames.get(i));
                    if (file.exists()) {
                        VideoItem videoItem = new VideoItem();
                        // Splits at the last dot, so "clip.part.mp4" gives name "clip.part" and
                        // extName ".mp4". For a name with no dot lastIndexOf returns -1, substring
                        // throws, and the catch marks the whole load as failed.
                        videoItem.name = uniqueNames.get(i).substring(0, uniqueNames.get(i).lastIndexOf("."));
                        videoItem.extName = uniqueNames.get(i).substring(uniqueNames.get(i).lastIndexOf("."));
                        videoItem.videoLink = file.getAbsolutePath();
                        videoItem.imageLink = file.getAbsolutePath();
                        videoItem.offline = true;
                        found.add(videoItem);
                    }
                }
                // If an exception is thrown before this point, the previous list stays in place
                // and only failed is set.
                DownloadsFragment.videos = found;
                Log.d("TRV", found.size() + "");
            } catch (Exception e) {
                this.failed = true;
                Log.d("TRV", e + "");
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void showResults(Void result) {
            // Shows the list only when the shared list exists and is non-empty, the task was not
            // cancelled and this task did not fail.
            if (DownloadsFragment.videos != null && !isCancelled() && DownloadsFragment.videos.size() != 0 && !this.failed) {
                // Each successful load builds a new adapter and replaces the old one instead of
                // updating it.
                DownloadsFragment.this.adapter = new VideoItemAdapter(DownloadsFragment.this.getActivity(), DownloadsFragment.videos);
                DownloadsFragment.this.listView.setAdapter(DownloadsFragment.this.adapter);
                DownloadsFragment.this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                        try {
                            // Counts taps in a static field on MainActivity before the player
                            // opens.
                            MainActivity.itemClickCount++;
                            Intent intent = new Intent(DownloadsFragment.this.getActivity(), Player_Video_Status.class);
                            intent.putExtra("NAME", DownloadsFragment.videos.get(i).name);
                            intent.putExtra("VIDEO_LINK", DownloadsFragment.videos.get(i).videoLink);
                            intent.putExtra("IMAGE_LINK", DownloadsFragment.videos.get(i).imageLink);
                            // loadFiles never sets date, so DATE carries whatever value a new
                            // VideoItem has for it.
                            intent.putExtra("DATE", DownloadsFragment.videos.get(i).date);
                            intent.putExtra("EXTNAME", DownloadsFragment.videos.get(i).extName);
                            // Sent as true for every item, matching the offline flag loadFiles
                            // sets on each one.
                            intent.putExtra("OFFLINE", true);
                            DownloadsFragment.this.getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Undoes onPreExecute, but only on this success path.
                DownloadsFragment.this.progressView.setVisibility(View.GONE);
                DownloadsFragment.this.listView.setVisibility(View.VISIBLE);
            }
        }
    }
}
