/*
 * Shows video search results: the query left in MainActivity.searchQuery is searched as soon as
 * the screen opens, and each later submit from the search box starts a fresh SearchTask. The task
 * builds a request URL from the trimmed query, app version, language and package name, parses the
 * XML reply into VideoItem objects, shuffles them and binds them to a SearchResultAdapter. The
 * query field is shared state: it must be set before a task starts, because doInBackground reads
 * it on a worker thread. Tapping a row opens Player_Video_Status with that item's fields as
 * extras.
 */
package videoclip.videosongstatus.videostatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.VideoXmlParser;
import unnamed.SearchResultAdapter;
import unnamed.NetworkUtils;
import unnamed.VideoItem;

public class SearchResultActivity extends AppCompatActivity {

    ProgressBar progressBar;
    ImageView cancelButton;
    ListView listView;
    SearchView searchView; SearchResultAdapter resultAdapter;
    /**
     * Starts empty and is overwritten with the trimmed text just before each SearchTask is
     * started.
     */
    String query = "";

    @SuppressLint({"WrongConstant", "NewApi", "ShowToast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature has to be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flag is passed as both value and mask so that only this flag changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.search_result);

        progressBar = (ProgressBar) findViewById(R.id.progress);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        listView     = (ListView) findViewById(R.id.listview);
        getSupportActionBar().hide();
        searchView = (SearchView) findViewById(R.id.search);
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.WHITE);

        // Passing false fills the box without firing onQueryTextSubmit, so the first search runs
        // once, from the block at the end of onCreate.
        searchView.setQuery(MainActivity.searchQuery, false);
        // Expanding the view and then clearing focus shows the query text without giving the box
        // focus on entry.
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchResultActivity.this.finish();
            }
        });
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Returning true marks each keystroke as handled, so typing alone starts no
                // search.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchResultActivity.this.searchView.clearFocus();
                SearchResultActivity.this.query = query.trim();
                // Queries shorter than two characters after trimming are refused; for example " a
                // " trims to "a", length 1, so only the toast appears.
                if (SearchResultActivity.this.query.length() > 1) {
                    // The thread pool executor lets a new search run alongside one still in
                    // progress instead of queueing behind it.
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Toast.makeText(SearchResultActivity.this, "Please Enter more than 1 letter", Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the submit to the SearchView's default handling as well.
                return false;
            }
        });
        // The null check keeps trim() from throwing when no query was handed over.
        if (MainActivity.searchQuery != null) {
            query = MainActivity.searchQuery.trim();
            if (query.length() > 1) {
                new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(this, "Please Enter more than 1 letter", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SearchTask extends AsyncTask<String, Void, Void> {
        VideoXmlParser parser;
        /**
         * Begins as an empty list, so if the fetch throws before assignment, onPostExecute sees
         * size 0.
         */
        ArrayList<VideoItem> videos = new ArrayList<>();
        /**
         * Set only by the catch in doInBackground and read on the UI thread in onPostExecute,
         * after the background step has finished.
         */
        boolean failed = false;
        @Override
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            // While fetching, the spinner replaces the list.
            progressBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // The query text is appended straight after SEARCH_URL, followed by the app
                // version, language and package name parameters.
                InputStream stream = NetworkUtils.openStream(NetworkUtils.toUri(NetworkUtils.SEARCH_URL + query +"&app_version="+ MainActivity.appVersion+ "&LANGUAGE="+ MainActivity.language+"&CNN=" + getPackageName()).toString());
                parser = new VideoXmlParser();
                // Results go into this task's own list, which its item click handler reads by
                // position; the home feed's MainActivity.videoList stays as it is.
                videos = parser.parseVideos(stream);
                // Results come in a new random order on each search; the adapter and the click
                // handler share this same list, so a row's position still picks the matching item.
                Collections.shuffle(videos);
                Log.d("TRV",""+videos.size());
            } catch (Exception e) {
                failed=true;
                Log.d("TRV",""+e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (videos != null && !isCancelled()) {
                if (videos.size() != 0 && !failed) {
                    resultAdapter = new SearchResultAdapter(SearchResultActivity.this, videos);
                    listView.setAdapter(resultAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // The counter goes up before the intent is built, so it counts the tap
                            // even if a later step throws.
                            try {MainActivity.clickCount++;
                                Intent intent = new Intent(SearchResultActivity.this, Player_Video_Status.class);
                                intent.putExtra("NAME", videos.get(position).name);
                                intent.putExtra("VIDEO_LINK", videos.get(position).videoLink);
                                intent.putExtra("IMAGE_LINK", videos.get(position).imageLink);
                                intent.putExtra("DATE", videos.get(position).date);
                                intent.putExtra("EXTNAME", videos.get(position).extName);
                                // Search results come from the network, so the player is told
                                // OFFLINE is false.
                                intent.putExtra("OFFLINE", false);
                                startActivity(intent);
                            }catch(Exception e){e.printStackTrace();}
                        }
                    });
                    // The spinner is hidden and the filled list shown only after the adapter and
                    // click listener are attached.
                    progressBar.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    return;
                }
                // No results or a failed fetch: the spinner stops and the list stays hidden.
                progressBar.setVisibility(View.GONE);
                return;
            }
        }
    }
}
