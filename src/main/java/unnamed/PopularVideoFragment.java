/*
 * Loads pages of videos as JSON from ApiUrls.newReleaseUrl with a page number appended. Each
 * "result" entry becomes a VideoItem in the fragment's own items list, which a VideoListAdapter
 * shows. LoadPopularTask fetches page 1 and installs click and scroll listeners. When the last row
 * is visible, the scroll listener starts LoadMorePopularTask. That task moves pageNumber on before
 * fetching, then takes the server's curPage, and steps the number back on failure. isLoading keeps
 * these page loads from overlapping.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import videoclip.videosongstatus.videostatus.MainActivity;
import videoclip.videosongstatus.videostatus.Player_Video_Status;
import videoclip.videosongstatus.videostatus.R;

public class PopularVideoFragment extends Fragment {

	RecyclerView recyclerView;
	/**
	 * Holds the server's curPage after each successful response; LoadMorePopularTask adds one to
	 * it before each request.
	 */
	String pageNumber = "0";
	VideoListAdapter adapter;
	LinearLayoutManager layoutManager;
	boolean isLoading = false;
	int totalItemCount, visibleItemCount, firstVisiblePosition;
	ProgressBar progressBar;
	LinearLayout retryLayout;
	Button retryButton;
	/**
	 * Read by the adapter and the click listener. LoadPopularTask adds to it without clearing, and
	 * the load-more task appends to it.
	 */
	private ArrayList<VideoItem> items = new ArrayList<>();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
	}

	public static PopularVideoFragment newInstance (){
		PopularVideoFragment fragment = new PopularVideoFragment();
		Bundle b = new Bundle();
		b.putInt("section_number", 1);
		fragment.setArguments(b);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.popular, container, false);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progresss);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.listvieww);
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL ,false);
			recyclerView.setLayoutManager(layoutManager);
			retryLayout = (LinearLayout) rootView.findViewById(R.id.retry_layoutt);
			retryButton = (Button) rootView.findViewById(R.id.retryy);
			// execute() uses AsyncTask's default serial executor, unlike the load-more task, which
			// uses the thread pool.
			new LoadPopularTask().execute();

			retryButton.setOnClickListener(new RetryPopularClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}


	/**
	 * Hides the shared overlay, restores the spinner and runs a fresh LoadPopularTask, since a
	 * task instance can run only once.
	 */
	class RetryPopularClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			if (MainActivity.overlayView.getVisibility() == View.VISIBLE) {
				MainActivity.overlayView.setVisibility(View.GONE);
			}
			progressBar.setVisibility(View.VISIBLE);
			retryLayout.setVisibility(View.GONE);

			new LoadPopularTask().execute();
		}

	}

	@SuppressLint("StaticFieldLeak")
	private class LoadPopularTask extends AsyncTask<Void, Void, Void> {

		boolean failed = false ;

		@SuppressLint("WrongConstant")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				JsonFetcher fetcher = new JsonFetcher();
				// The first load always asks for page 1; the page number sent later comes from the
				// response's curPage.
				String jsonResponse = fetcher.fetch(ApiUrls.newReleaseUrl + "1", JsonFetcher.GET);
				Log.d("Response: ", "> " + jsonResponse);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A parse failure above leaves jsonObject null, and this line then throws into the outer
				// catch, marking the load as failed.
				pageNumber = jsonObject.getString("curPage");

				JSONArray resArray = null;
				try {
					resArray = jsonObject.getJSONArray("result");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A missing "result" array leaves resArray null, and the loop header then throws
				// into the outer catch.
				for (int i = 0; i < resArray.length(); i++) {
					VideoItem item = new VideoItem();
					// A JSONException on one entry keeps the fields read before the bad key and
					// leaves the rest empty. The item is still added.
					try {
						JSONObject object = resArray.getJSONObject(i);

						item.name = object.getString("title");
						item.extName = object.getString("video_name");
						item.imageLink = object
								.getString("imagepath");
						item.videoLink = object
								.getString("videoPath");
						item.categories = object.getString("categoryList");
						item.languages = object.getString("langList");
						item.date  ="";

					} catch (JSONException e) {

						e.printStackTrace();
					}
					items.add(item);
				}

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		@SuppressLint("WrongConstant")
		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// The listeners are installed only when at least one item arrived without an
			// exception; an empty list also shows the retry layout.
			if (items != null && !isCancelled() && items.size() != 0 && !failed) {
				adapter = new VideoListAdapter(items, getContext());
				recyclerView.setAdapter(adapter);
				adapter.setOnItemClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The ad row at position 2 is skipped, as the adapter does.
						final int position = adapter.videoIndex(recyclerView.getChildLayoutPosition(v));

						try {
							if(MainActivity.overlayView.getVisibility() == View.VISIBLE){
								MainActivity.overlayView.setVisibility(View.GONE);
							}
							
							// The count goes up before the player opens; no interstitial is
							// involved here.
							MainActivity.videoClickCount ++;
							Intent intent = new Intent(getContext(), Player_Video_Status.class);
							intent.putExtra("NAME", items.get(position).name);
							intent.putExtra("VIDEO_LINK", items.get(position).videoLink);
							intent.putExtra("IMAGE_LINK", items.get(position).imageLink);
							intent.putExtra("DATE", items.get(position).date);
							intent.putExtra("EXTNAME", items.get(position).extName);
							intent.putExtra("OFFLINE", false);
							getContext().startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				progressBar.setVisibility(View.GONE);
				retryLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

				recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						// Any scroll state change also hides the shared overlay.
						if (MainActivity.overlayView.getVisibility() == View.VISIBLE) {
							MainActivity.overlayView.setVisibility(View.GONE);
						}
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						visibleItemCount = recyclerView.getChildCount();
						totalItemCount = layoutManager.getItemCount();
						firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
						// Starts a load when the first visible position plus the visible child
						// count equals the item count, for example 10 + 4 == 14.
						if (((firstVisiblePosition + visibleItemCount) == totalItemCount) && totalItemCount != 0 && !isLoading) {

							isLoading = true;
							new LoadMorePopularTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				});
			}
			else {
				progressBar.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("StaticFieldLeak")
	private class LoadMorePopularTask extends AsyncTask<String, Void, Void> {


		/**
		 * Shadows the fragment's list of the same name, so only this page's entries collect here.
		 */
		ArrayList<VideoItem> items = new ArrayList<VideoItem>();
		boolean failed = false;

		@SuppressLint("WrongConstant")
		protected void onPreExecute() {

			Toast.makeText(getContext(), "Loading More Please Wait...", Toast.LENGTH_LONG).show();
			// Advances the page on the UI thread before the request; for example, "1" becomes "2".
			pageNumber = String.valueOf(Integer.parseInt(pageNumber) + 1);
		}

		@Override
		protected Void doInBackground(String... requests) {
			try {
				JsonFetcher fetcher = new JsonFetcher();
				String jsonResponse = fetcher.fetch(ApiUrls.newReleaseUrl + pageNumber, JsonFetcher.GET);
				Log.d("Response: ", "> " + jsonResponse);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The server's curPage replaces the locally advanced number.
				pageNumber = jsonObject.getString("curPage");

				JSONArray resArray = null;
				try {
					resArray = jsonObject.getJSONArray("result");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				for (int i = 0; i < resArray.length(); i++) {
					VideoItem item = new VideoItem();
					try {
						JSONObject object = resArray.getJSONObject(i);

						item.name = object.getString("title");
						item.extName = object.getString("video_name");
						item.imageLink = object
								.getString("imagepath");
						item.videoLink = object
								.getString("videoPath");
						item.categories = object.getString("categoryList");
						item.languages = object.getString("langList");
						item.date = "";

					} catch (JSONException e) {

						e.printStackTrace();
					}
					items.add(item);
				}


			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			if (!isCancelled() && items != null && items.size() != 0) {
				if (!failed) {
					// The outer this reaches the fragment's list past the shadowing task field,
					// and the notify redraws the adapter that shows it.
					PopularVideoFragment.this.items.addAll(items);
					adapter.notifyDataSetChanged();
					isLoading = false;
				}
				else {
					isLoading = false;
				}
			}
			else {
				// A failed page is asked for again on the next scroll to the end.
				if (failed) {
					// For example, a failed request for page "2" steps back to "1", so the next
					// request adds one again.
					pageNumber = String.valueOf(Integer.parseInt(pageNumber) - 1);
				}
				isLoading = false;
			}
		}

	}
}
