/*
 * Shows a vertical list of videos read from the list endpoint and held in the shared
 * MainActivity.videoList. LoadVideosTask fetches the first page and reorders it. It then installs
 * a NativeAdAdapter, a click listener that opens Player_Video_Status, and a scroll listener. When
 * the last row is visible, the scroll listener starts LoadMoreTask, which appends the next page to
 * the same shared list. The isLoading flag, set by the scroll listener and cleared by
 * LoadMoreTask, keeps those page loads from overlapping. The retry button runs the first load
 * again after a failure.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import videoclip.videosongstatus.videostatus.MainActivity;
import videoclip.videosongstatus.videostatus.Player_Video_Status;
import videoclip.videosongstatus.videostatus.R;

public class HomeVideoFragment extends Fragment {

	RecyclerView recyclerView;
	/**
	 * Set just before a LoadMoreTask starts and cleared in every branch of its onPostExecute, so
	 * repeated scroll events start at most one page load at a time.
	 */
	boolean isLoading = false;
	/**
	 * Offset sent as the list request's first parameter; LoadMoreTask sets it to the current size
	 * of the shared list before each request.
	 */
	String pageNumber = "0";
	NativeAdAdapter adapter;
	LinearLayoutManager layoutManager;
	/**
	 * Recomputed on every scroll event to test whether the last row is on screen.
	 */
	int totalItemCount, visibleItemCount, firstVisiblePosition;
	ProgressBar progressBar;
	LinearLayout retryLayout;
	Button retryButton;
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * the fragment; used to dismiss the ad loader dialog after a delay.
	 */
	Handler handler = new Handler();
	/**
	 * Only HOME lets the scroll listener load further pages; SEARCH and POPULAR suppress it.
	 */
	enum Section{HOME, SEARCH, POPULAR};
	Section section = Section.HOME;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
	}

	/**
	 * Stores section_number 1 in the arguments and returns null if building the fragment throws.
	 */
	public static HomeVideoFragment newInstance (){
		HomeVideoFragment fragment = null;
		try {
			fragment = new HomeVideoFragment();
			Bundle b = new Bundle();
			b.putInt("section_number", 1);
			fragment.setArguments(b);
			return fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Any exception while inflating or wiring views is printed and yields a null view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(R.layout.new_status, container, false);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
			recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
			recyclerView.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL ,false);
			recyclerView.setLayoutManager(layoutManager);
			retryLayout = (LinearLayout) rootView.findViewById(R.id.retry_layout);
			retryButton = (Button) rootView.findViewById(R.id.retry);
			// The thread-pool executor lets this load run alongside other AsyncTasks instead of
			// queuing behind them on the default serial executor.
			new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			retryButton.setOnClickListener(new RetryClickListener());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return rootView;
	}

	/**
	 * An AsyncTask instance can execute only once, so each retry builds a new LoadVideosTask after
	 * swapping the retry layout back to the spinner.
	 */
	class RetryClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			progressBar.setVisibility(View.VISIBLE);
			retryLayout.setVisibility(View.GONE);
			new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

	}

	/**
	 * Fetches the next page from the current end of the shared list and appends it.
	 */
	@SuppressLint("StaticFieldLeak")
	private class LoadMoreTask extends AsyncTask<String, Integer, Void> {


		/**
		 * Starts empty, so a request that fails before parsing leaves nothing to append.
		 */
		ArrayList<VideoItem> items = new ArrayList<>();
		VideoXmlParser parser;
		boolean failed = false;

		@SuppressLint("WrongConstant")
		protected void onPreExecute() {
			Toast.makeText(getContext(), "Loading More Please Wait...", Toast.LENGTH_LONG).show();
		}

		@Override
		protected Void doInBackground(String... requests) {
			try {
				// For example, with 25 videos already loaded, the request asks from offset 25.
				pageNumber = "" + MainActivity.videoList.size();

				InputStream inputStream = NetworkUtils.openStream(
						NetworkUtils.toUri(NetworkUtils.LIST_URL + pageNumber + "&app_version=" + MainActivity.appVersion  + "&LANGUAGE=" + MainActivity.language + "&CNN=" + getContext().getPackageName()).toString());
				parser = new VideoXmlParser();
				items = parser.parseVideos(inputStream);
				Log.d("TRV","" + items.size());
			} catch (Exception e) {
				// The 15-second sleep runs on the background thread before onPostExecute, so
				// isLoading stays true that long and further scrolls cannot start another request
				// meanwhile.
				failed = true;
				try {
					Thread.sleep(15000);
				} catch (Exception ignored) {
				}
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// An empty or failed page adds nothing, and the next scroll to the end asks again.
			if (!isCancelled() && items != null && items.size() != 0) {
				if (!failed) {
					// The new rows reach the screen only through notifyDataSetChanged on the
					// adapter built in LoadVideosTask.
					MainActivity.videoList.addAll(items);
					adapter.notifyDataSetChanged();
					isLoading = false;
				}
				else {
					isLoading = false;
				}
			}
			else {
				isLoading = false;
			}
		}

	}

	@SuppressLint("StaticFieldLeak")
	private class LoadVideosTask extends AsyncTask<String, Integer, Void> {
		VideoXmlParser parser;
		boolean failed = false;

		/**
		 * Runs on the UI thread before the request. A saved language of zero or one character is
		 * replaced with "Hindi" and saved, so the request always carries a language name.
		 */
		@SuppressLint("WrongConstant")
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			MainActivity.language = LanguagePrefs.loadLanguage(getContext());

			if(MainActivity.language.length()<=1)
			{
				MainActivity.language = "Hindi";
				LanguagePrefs.saveLanguage("Hindi", getContext());
			}

		}

		@Override
		protected Void doInBackground(String... requests) {
			try {
				// The first load always asks for the first page; LoadMoreTask moves pageNumber on.
				String url = NetworkUtils.LIST_URL + "0&app_version=" + MainActivity.appVersion  + "&LANGUAGE=" + MainActivity.language + "&CNN=" + getContext().getPackageName();
				InputStream inputStream = NetworkUtils.openStream(
						NetworkUtils.toUri(url).toString());
				parser = new VideoXmlParser();
				// Replaces the shared list outright, discarding any earlier pages.
				MainActivity.videoList = parser.parseVideos(inputStream);
				// the first five videos are shuffled among themselves and kept on top
				ArrayList<VideoItem>  list = new ArrayList<>();
				// With fewer than five videos, get throws and the catch marks the load failed, so
				// the retry layout is shown.
				list.add(MainActivity.videoList.get(0));
				list.add(MainActivity.videoList.get(1));
				list.add(MainActivity.videoList.get(2));
				list.add(MainActivity.videoList.get(3));
				list.add(MainActivity.videoList.get(4));
				Collections.shuffle(list);
				// Each removal at index 0 shifts the rest left, so five calls drop exactly the
				// five copied items; for example, [a,b,c,d,e,f,g] becomes [f,g].
				MainActivity.videoList.remove(0);
				MainActivity.videoList.remove(0);
				MainActivity.videoList.remove(0);
				MainActivity.videoList.remove(0);
				MainActivity.videoList.remove(0);
				Collections.shuffle(MainActivity.videoList);
				// Puts the shuffled five back in front of the shuffled rest; for example,
				// [c,a,e,b,d] followed by [g,f].
				MainActivity.videoList.addAll(0,list);
				Log.d("TRV", "" +url);
				Log.d("TRV","" + MainActivity.videoList.size());
			} catch (Exception e) {
				failed = true;
				Log.d("TRV","" +e);
			}
			return null;
		}

		/**
		 * A non-empty list with no exception installs the adapter and listeners. A failure shows
		 * the retry layout. An empty list without an exception runs neither branch, so the spinner
		 * stays visible.
		 */
		@SuppressLint("WrongConstant")
		protected void onPostExecute(Void result) {
			if (MainActivity.videoList != null && !isCancelled() && MainActivity.videoList.size() != 0 && !failed) {
				adapter = new NativeAdAdapter(MainActivity.videoList, getContext(), MainActivity.nativeAds);
				recyclerView.setAdapter(adapter);
				adapter.setClickListener(new View.OnClickListener() {
					@Override
									public void onClick(View v) {
						// A layout position is turned into a list index through adapter.videoIndex
						// before each lookup in videoList.
						final int position = recyclerView.getChildLayoutPosition(v);

						try {
							if(MainActivity.overlayView.getVisibility() == View.VISIBLE){
								MainActivity.overlayView.setVisibility(View.GONE);
							}
							// The interstitial appears only for the click made while
							// videoClickCount equals 1. The count rises after every click handled
							// without an exception, so every other click opens the player
							// directly.
							if(MainActivity.videoClickCount == 1) {
								// The loader dialog cannot be cancelled by the user, so it covers
								// the screen until an ad callback dismisses it.
								final View layoutCustom = getLayoutInflater().inflate(R.layout.ads_loader, null);
								AlertDialog.Builder popupBuilder = new AlertDialog.Builder(getContext());
								popupBuilder.setView(layoutCustom);
								final AlertDialog dialog = popupBuilder.create();
								dialog.setCancelable(false);
								dialog.show();
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

								final InterstitialAd interstitialAd = new InterstitialAd(getContext());
								interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstial));

								interstitialAd.loadAd(new AdRequest.Builder().build());

								// Both the failure and the close callbacks open the player with
								// the same extras, so the chosen video plays whether or not the ad
								// is shown; position is captured from the click.
								interstitialAd.setAdListener(new AdListener() {
									@Override
									public void onAdFailedToLoad(int errorCode) {
										dialog.cancel();
										Intent intent = new Intent(getContext(), Player_Video_Status.class);
										intent.putExtra("NAME", MainActivity.videoList.get(adapter.videoIndex(position)).name);
										intent.putExtra("VIDEO_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).videoLink);
										intent.putExtra("IMAGE_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).imageLink);
										intent.putExtra("DATE", MainActivity.videoList.get(adapter.videoIndex(position)).date);
										intent.putExtra("EXTNAME", MainActivity.videoList.get(adapter.videoIndex(position)).extName);
										intent.putExtra("OFFLINE", false);
										getContext().startActivity(intent);
									}

									@Override
									public void onAdLeftApplication() {
									}

									@Override
									public void onAdClosed() {
										// Code to be executed when when the interstitials ad is closed.
										Intent intent = new Intent(getContext(), Player_Video_Status.class);
										intent.putExtra("NAME", MainActivity.videoList.get(adapter.videoIndex(position)).name);
										intent.putExtra("VIDEO_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).videoLink);
										intent.putExtra("IMAGE_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).imageLink);
										intent.putExtra("DATE", MainActivity.videoList.get(adapter.videoIndex(position)).date);
										intent.putExtra("EXTNAME", MainActivity.videoList.get(adapter.videoIndex(position)).extName);
										intent.putExtra("OFFLINE", false);
										getContext().startActivity(intent);


									}

									@Override
									public void onAdLoaded() {
										// Code to be executed when an ad finishes loading.
										interstitialAd.show();
										final Runnable r = new Runnable() {
											public void run() {
												dialog.cancel();
											}
										};
										// The dialog is cancelled half a second after show() is
										// called rather than at once.
										handler.postDelayed(r, 500);
									}

									@Override
									public void onAdOpened() {
									}
								});
							}
							else
							{
								// Carries the same six extras as the ad callbacks.
								Intent intent = new Intent(getContext(), Player_Video_Status.class);
								intent.putExtra("NAME", MainActivity.videoList.get(adapter.videoIndex(position)).name);
								intent.putExtra("VIDEO_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).videoLink);
								intent.putExtra("IMAGE_LINK", MainActivity.videoList.get(adapter.videoIndex(position)).imageLink);
								intent.putExtra("DATE", MainActivity.videoList.get(adapter.videoIndex(position)).date);
								intent.putExtra("EXTNAME", MainActivity.videoList.get(adapter.videoIndex(position)).extName);
								intent.putExtra("OFFLINE", false);
								getContext().startActivity(intent);
							}

							MainActivity.videoClickCount ++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				progressBar.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);

				recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						visibleItemCount = recyclerView.getChildCount();
						totalItemCount = layoutManager.getItemCount();
						firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
						if ( section != Section.POPULAR && section != Section.SEARCH) {
							// Holds when the first visible position plus the visible child count
							// reaches the item count; for example, 15 + 5 == 20 with 20 items
							// starts a load. The non-zero check keeps an empty list from
							// triggering one.
							if (((firstVisiblePosition + visibleItemCount) == totalItemCount) && totalItemCount != 0 && !isLoading) {
								isLoading = true;
								new LoadMoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
					}
				});
			}
			// Hides the spinner and offers retry only when doInBackground threw.
			if(failed){
				progressBar.setVisibility(View.GONE);
				retryLayout.setVisibility(View.VISIBLE);
			}
		}


	}

}
