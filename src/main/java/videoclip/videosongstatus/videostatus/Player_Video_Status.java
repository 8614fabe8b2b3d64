/*
 * Plays one video described by intent extras and manages its local copy in the public Downloads
 * directory. onCreate reads the extras and derives fileName, which is used both to locate the
 * local file and as the key under which NetworkUtils stores the DownloadManager id;
 * getDownloadStatus combines that id's DownloadManager row with the file's existence to pick which
 * controls to show. startDownload enqueues the file, and trackDownloadProgress polls
 * DownloadManager on a worker thread, posting progress to the UI thread; at 100% it shows an
 * interstitial ad and switches playback to the local file. cancelDownload and confirmDelete undo a
 * running download or a finished file. VideoListLoader fetches a suggestion list in the background
 * and opens a new instance of this activity for a tapped item, with interstitials gated by
 * counters kept in MainActivity.
 */
package videoclip.videosongstatus.videostatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.ApiUrls;
import unnamed.NetworkUtils;
import unnamed.RecyclerItemClickListener;
import unnamed.SuggestionAdapter;
import unnamed.VideoItem;
import unnamed.VideoXmlParser;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class Player_Video_Status extends Activity implements UniversalVideoView.VideoViewCallback {

    /**
     * Empty defaults cover a launch without extras. fileName has no default because onCreate
     * assigns it before any method reads it.
     */
    String videoName = "", date = "", fileName, extName = "", videoLink = "", imageLink = "";
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    /**
     * Height in pixels set by setupVideoSize. onScaleChange restores it when leaving fullscreen,
     * and it is 0 until that posted runnable has run.
     */
    private int videoHeight;
    RelativeLayout bottomLayout;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private AdView adView;
    TextView titleText;
    ImageView thumbnailImage, playButton, shareButton, downloadButton, cancelButton, whatsappButton;
    boolean isOffline = false;
    private int seekPosition;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here, such
     * as the delayed dialog cancel after a suggestion ad, run on the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Expected path of this video in the public Downloads directory. It is set once in onCreate
     * and checked with exists() by playback, sharing and the status code.
     */
    File videoFile;
    private boolean isFullscreen;
    DownloadManager downloadManager;
    /**
     * Values of 0 or below mean "no download tracked". cancelDownload sets it to 0, and that also
     * makes the polling thread in trackDownloadProgress stop; volatile, so that thread sees it.
     */
    volatile long downloadId = -1;
    /**
     * Last state read by getDownloadStatus. The download button reads the state again on each
     * click rather than relying on this value.
     */
    DownloadState downloadState;
    enum DownloadState {DOWNLOADED, DOWNLOADING, NOTHING}
    LinearLayout downloadingLayout, optionsLayout;
    NumberProgressBar progressBar;
    RecyclerView suggestionList;
    SuggestionAdapter suggestionAdapter;
    /**
     * Filled by VideoListLoader on its background thread and read by position in the suggestion
     * click handlers. It is null until a fetch succeeds.
     */
    ArrayList<VideoItem> suggestedVideos;

    /**
     * Wires the views and reads the extras, then sets the download controls from getDownloadStatus
     * and points the video view at the local file or the remote link. Finally it either autoplays
     * or waits for the play button, depending on MainActivity.adClickCount.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_activity);

        // The banner ad loads on its own, apart from the rest of the screen.
        adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        suggestionList =(RecyclerView) findViewById(R.id.list_sugg_videos);
        downloadingLayout=(LinearLayout) findViewById(R.id.downloading);
        optionsLayout=(LinearLayout) findViewById(R.id.options);

        shareButton=(ImageView) findViewById(R.id.share);
        whatsappButton=(ImageView) findViewById(R.id.whats_status);
        downloadButton=(ImageView) findViewById(R.id.download);
        playButton=(ImageView) findViewById(R.id.play);

        progressBar = (NumberProgressBar)findViewById(R.id.progressBarDownloadNumber);
        // A maximum of 100 matches the percentage computed in trackDownloadProgress.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        cancelButton=(ImageView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
            }
        });

        thumbnailImage=(ImageView) findViewById(R.id.image);
        titleText =(TextView) findViewById(R.id.name);


        // The extras are read only when a bundle exists; otherwise the empty defaults stand and
        // isOffline stays false.
        if(getIntent()!=null){
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                videoName = extras.getString("NAME");
                videoLink = extras.getString("VIDEO_LINK");
                imageLink = extras.getString("IMAGE_LINK");
                date = extras.getString("DATE");
                extName = extras.getString("EXTNAME");
                isOffline = extras.getBoolean("OFFLINE");
            }
        }

        // Offline thumbnails load the stored link as is, while online ones go through
        // NetworkUtils.toUri first. The flag affects only the thumbnail: the video source below is
        // chosen by whether the local file exists.
        if(isOffline)
            Glide.with(this).load(imageLink).into(thumbnailImage);
        else
            Glide.with(this).load(NetworkUtils.toUri(imageLink).toString()).into(thumbnailImage);
        titleText.setText(videoName);

        // THREAD_POOL_EXECUTOR lets the suggestion fetch run in parallel with other AsyncTasks
        // instead of queuing on the default serial executor.
        new VideoListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The local name is the plain concatenation of three extras: videoName "Song", date "D"
        // and extName ".mp4" give "SongD.mp4". The same string is the key for the saved download
        // id and the entry in the downloads list, so changing how it is built stops earlier
        // downloads from being found.
        fileName=videoName+date+extName;
        Log.d("TRV",fileName);
        videoFile=getVideoFile();
        Log.d("TRV",fileName+" - "+videoFile.exists());
        // DOWNLOADED shows the options row and puts the delete icon on the download button.
        // DOWNLOADING shows the progress row and resumes polling for the stored id. NOTHING shows
        // the options row and leaves the icon from the layout.
        downloadState=getDownloadStatus();

        if(downloadState==DownloadState.DOWNLOADED) {
            optionsLayout.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.deleter_icon);
        }
        else if(downloadState==DownloadState.DOWNLOADING) {
            downloadingLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
            trackDownloadProgress();
        }
        else if(downloadState==DownloadState.NOTHING) {
            downloadingLayout.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }

        // The status is read again at click time. DOWNLOADED asks to delete the file if it is
        // present and downloads again if it is not. NOTHING starts a download, and a click while
        // DOWNLOADING does nothing.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadState=getDownloadStatus();

                if (downloadState == DownloadState.DOWNLOADED) {
                    if (videoFile.exists())
                        confirmDelete();
                    else {
                        startDownload();
                    }

                } else if (downloadState == DownloadState.NOTHING) {
                    startDownload();
                }
            }
        });

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToWhatsapp();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });


        videoLayout = findViewById(R.id.video_layout);
        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);

        // setupVideoSize only posts its work, so the 3:4 height is applied after the layout pass.
        // Registering the callback lets onScaleChange and the player pause callback receive
        // events.
        setupVideoSize();
        videoView.requestFocus();
        videoView.setVideoViewCallback(this);

        if (seekPosition > 0)
            videoView.seekTo(seekPosition);

        mediaController.setTitle(videoName);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("ChooseList","onCompletion ");
            }
        });

        bottomLayout = (RelativeLayout) findViewById(R.id.mBottomLayout);
        Uri videoUri;
        // A local copy takes precedence over streaming. From API 22 up the file is exposed through
        // the FileProvider authority, which has to match a provider the app declares, or
        // getUriForFile throws. API 21 and below use a plain file URI.
        if(!videoFile.exists()){
            videoUri=Uri.parse(NetworkUtils.toUri(videoLink).toString());
        }
        else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                videoUri = FileProvider.getUriForFile(this, "videoclip.videosongstatus.videostatus.provider", videoFile);
            } else {
                videoUri = Uri.fromFile(videoFile);
            }
        }
        videoView.setVideoURI(videoUri);

        // Values of 5 or more go back to 0 here, so the count checked below runs from 0 to 4. At
        // exactly 2 the screen waits with the thumbnail and play button instead of autoplaying.
        // For example, tapping a suggestion at count 1 shows an interstitial and raises the count
        // to 2, so the video it opens waits for a tap.
        if(MainActivity.adClickCount >=5)
            MainActivity.adClickCount =0;

        if(MainActivity.adClickCount ==2){
            thumbnailImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            videoView.pause();
        }
        else
            playVideo();
    }


    /**
     * Resumes from the position captured in onPause or restored from saved state, if there is one.
     * It hides the thumbnail overlay before starting playback.
     */
    private void playVideo(){
        if (seekPosition > 0)
            videoView.seekTo(seekPosition);
        thumbnailImage.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        videoView.start();
    }

    /**
     * DOWNLOADED needs both a successful DownloadManager row and the file on disk. A finished
     * download whose file was deleted, for instance by confirmDelete, therefore reads as NOTHING
     * and can be downloaded again. A null from queryDownloadStatus also maps to NOTHING.
     */
    DownloadState getDownloadStatus(){
        DownloadState downloadResult=queryDownloadStatus();
        if(downloadResult==DownloadState.DOWNLOADED && videoFile.exists())
            return DownloadState.DOWNLOADED;
        else if(downloadResult==DownloadState.DOWNLOADING)
            return DownloadState.DOWNLOADING;
        else if(downloadResult==DownloadState.NOTHING)
            return DownloadState.NOTHING;
        else
            return DownloadState.NOTHING;
    }

    /**
     * Looks up the id stored under fileName and also overwrites downloadId with it. An id of 0 or
     * below, as cancelDownload writes, means nothing was started. PAUSED and RUNNING map to
     * DOWNLOADING and SUCCESSFUL to DOWNLOADED. Every other status, including PENDING and FAILED,
     * maps to NOTHING.
     */
    DownloadState queryDownloadStatus(){
        downloadId=NetworkUtils.getLong(fileName,this);
        if (downloadId <= 0)
            return DownloadState.NOTHING;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        // If the id matches no row, reading the status throws and the catch returns null; finally
        // still closes the cursor.
        cursor.moveToFirst();
        try {
            if (cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL)
                return DownloadState.DOWNLOADED;

            else if (cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED
                    || cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING )
                return DownloadState.DOWNLOADING;
            else
                return DownloadState.NOTHING;
        }
        catch (Exception e){
            return null;
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Builds the expected local path in the public Downloads directory. mkdirs creates the
     * directory if needed and its result is ignored; only the directory is created, never the
     * file.
     */
    File getVideoFile(){
        String downloadsPath =Environment.getExternalStoragePublicDirectory (Environment.
                DIRECTORY_DOWNLOADS).toString();
        File directory =new File(downloadsPath);
        directory.mkdirs();
        return new File(downloadsPath+"/"+fileName);
    }

    /**
     * Used before downloading and deleting. Canonical paths resolve any ".." segments and links in
     * fileName before the comparison, and an IOException counts as outside.
     */
    private boolean isInDownloadsDir(File file) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = file.getCanonicalFile();
            // Appending the separator means neither the Downloads directory itself nor a sibling
            // whose name merely starts with the same text can match. A fileName of "../Song.mp4"
            // resolves into the parent directory and is rejected.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressLint("WrongConstant")
    void shareVideo(){
        if(videoFile.exists()) {
            Uri uri ;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                uri =FileProvider.getUriForFile(this, "videoclip.videosongstatus.videostatus.provider",videoFile);
            else
                uri=Uri.fromFile(videoFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, videoName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // If no app can receive the share, the exception is swallowed and nothing is
                // shown.
                startActivity(intent);
            }catch (ActivityNotFoundException ex){}
        }
        else
            Toast.makeText(this,"Video Not yet Downloaded. Please download the video.",Toast.LENGTH_LONG).show();
    }


    /**
     * Sends the same share intent as shareVideo, but setPackage restricts it to the package
     * com.whatsapp. Any failure to start it, such as that package not being installed, shows an
     * Error toast.
     */
    @SuppressLint("WrongConstant")
    void shareToWhatsapp(){
        if(videoFile.exists()) {
            Uri uri;
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                uri =FileProvider.getUriForFile(this, "videoclip.videosongstatus.videostatus.provider",videoFile);
            else
                uri=Uri.fromFile(videoFile);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT, videoName);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(Player_Video_Status.this, "Error",
                        Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(this,"Video Not yet Downloaded. Please download the video.",Toast.LENGTH_LONG).show();
    }

    /**
     * Runs only once checkStoragePermission passes. When that check asks for permissions instead,
     * onRequestPermissionsResult calls this method again after both are granted. Polling starts
     * right after enqueueing, before the downloads list is updated.
     */
    @SuppressLint("WrongConstant")
    void startDownload(){
        if (checkStoragePermission()) {
            // The destination is checked before anything is enqueued, so a fileName that leaves
            // the Downloads directory fails with a toast and leaves no saved id or list entry.
            if (!isInDownloadsDir(videoFile)) {
                Toast.makeText(this,"Download Failed",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                DownloadManager.Request request =
                        new DownloadManager.Request(Uri.parse(NetworkUtils.toUri(videoLink).toString()));
                request.setDescription(videoName);
                request.setTitle(videoName);
                File downloadsDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DOWNLOADS).toString());
                downloadsDir.mkdirs();
                // DownloadManager writes to the same Downloads/fileName path that getVideoFile
                // built, which is how exists() later finds the finished file.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                // Lets the media scanner index the finished file.
                request.allowScanningByMediaScanner();
                // Saving the id under fileName lets a later onCreate for the same video find the
                // download and resume tracking it.
                downloadId=downloadManager.enqueue(request);
                NetworkUtils.saveLong(fileName,downloadId,this);
                trackDownloadProgress();
                // The downloads list is one string of names, each followed by "**", newest first.
                // Adding "A.mp4" to "B.mp4**" gives "A.mp4**B.mp4**", and cancelDownload removes
                // an entry by replacing the same token.
                String newItem=fileName+"**";
                String value=NetworkUtils.getDownloads(this);
                value=newItem+value;
                NetworkUtils.saveDownloads(value,this);
            } catch (Exception e) {
                // Any exception while building, enqueueing or recording the request ends in this
                // toast.
                Toast.makeText(this,"Download Failed",Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Cancels only a download this screen has an id for, and only while DownloadManager lists it
     * as paused or running; a pending, finished or failed download is left alone. A missing row
     * gives status 0, which matches neither.
     */
    @SuppressLint({"WrongConstant", "ShowToast"})
    void cancelDownload(){
        if(downloadId>0) {
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(q);
            // A download removed from the system list leaves the cursor empty: nothing to cancel.
            int status = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) : 0;
            cursor.close();
            if (status != DownloadManager.STATUS_SUCCESSFUL
                    && (status == DownloadManager.STATUS_PAUSED
                    || status == DownloadManager.STATUS_RUNNING)) {
                // downloadId is cleared, and 0 saved under fileName, before remove. The polling
                // thread then exits on its zero check instead of reading the removed row as a
                // failure, and later queryDownloadStatus calls return NOTHING.
                long removedId = downloadId;
                downloadId = 0;
                NetworkUtils.saveLong(fileName, downloadId, this);
                downloadManager.remove(removedId);
                Toast.makeText(this,"Download Canceled",Toast.LENGTH_SHORT).show();

                // Drops every "fileName**" token from the downloads list, reversing what
                // startDownload prepended.
                String value=NetworkUtils.getDownloads(this);
                value=value.replace(fileName+"**","");
                NetworkUtils.saveDownloads(value,this);

                optionsLayout.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the UI to the progress view and polls DownloadManager on a background thread until
     * the status is SUCCESSFUL or FAILED, the download is gone, downloadId becomes 0 or the screen
     * is finishing; onCreate tracks a running download again. Each pass posts the progress to the
     * UI thread.
     */
    @SuppressLint("WrongConstant")
    void trackDownloadProgress(){
        // The layout switch runs on the calling thread, which is the UI thread for both callers,
        // onCreate and startDownload.
        optionsLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;
                while (downloading && !isFinishing()) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    // downloadId is read fresh on each pass, so a cancel made on the UI thread is
                    // seen on the next query.
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    // The zero test comes after the query, so the cursor from that query is closed
                    // before returning.
                    if(downloadId==0){
                        if(cursor!=null){
                            cursor.close();
                        }
                        return;
                    }
                    // A null cursor ends the thread without touching the UI.
                    if(cursor==null)
                        return;
                    try {
                        // A failed download, or one removed from the system list, ends the
                        // polling and brings the download button back.
                        if (!cursor.moveToFirst() || cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                            // The toast and layout change are posted because this loop runs on a
                            // worker thread.
                            runOnUiThread(new Runnable() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void run() {
                                    Toast.makeText(Player_Video_Status.this,"Download Failed",Toast.LENGTH_SHORT).show();
                                    optionsLayout.setVisibility(View.VISIBLE);
                                    downloadingLayout.setVisibility(View.GONE);
                                }
                            });
                            // With downloading now false, continue goes back to the loop test,
                            // which exits; finally still closes the cursor.
                            continue;
                        }
                        final int bytesDownloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        final int bytesTotal = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        // Success stops the loop after this pass, but the progress below is still
                        // posted. When all bytes are in, for example 52,428,800 of 52,428,800, the
                        // last post carries 100, which triggers the completion steps.
                        if (cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                        }

                        // 100L moves the multiplication into long arithmetic. For example,
                        // 52,428,800 bytes × 100 is 5,242,880,000, which exceeds the int maximum
                        // of 2,147,483,647. If the math throws, the catch below logs it, the
                        // cursor is closed and the loop polls again.
                        final int progress = (int) (bytesDownloaded * 100L / bytesTotal);

                        // Each pass posts its own runnable with the progress held in a final
                        // local, so a later pass cannot change what an earlier post shows.
                        runOnUiThread(new Runnable() {

                                          @SuppressLint({"WrongConstant", "SetTextI18n"})
                                          @Override
                                          public void run() {

                                              progressBar.setProgress(progress);
                                              // Reaching 100 runs the completion steps: an
                                              // interstitial from one of two ad networks, then the
                                              // options row with the delete icon, and the player
                                              // switched to the local file.
                                              if (progress >= 100) {
                                                  // MainActivity.showAdmobNext alternates the network
                                                  // between completions. When true it shows a Google
                                                  // interstitial and clears the flag; when false it
                                                  // shows a Facebook one and sets the flag.
                                                  if(MainActivity.showAdmobNext){
                                                      MainActivity.showAdmobNext=false;
                                                      admobInterstitial = new com.google.android.gms.ads.InterstitialAd(Player_Video_Status.this);
                                                      admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_interstial));
                                                      AdRequest adRequest = new AdRequest.Builder().build();
                                                      admobInterstitial.loadAd(adRequest);

                                                      View alertDialogView = getLayoutInflater().inflate(R.layout.success, null);
                                                      AlertDialog.Builder builder = new AlertDialog.Builder(Player_Video_Status.this);
                                                      builder.setView(alertDialogView);
                                                      final AlertDialog dialog = builder.create();
                                                      // The dialog can't be dismissed by the user. It
                                                      // closes only from the ad callbacks: on error or
                                                      // load, when the ad is shown, for both networks.
                                                      dialog.setCancelable(false);
                                                      dialog.show();
                                                      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                      admobInterstitial.setAdListener(new AdListener() {
                                                          @Override
                                                          public void onAdLoaded() {
                                                              dialog.dismiss();
                                                              if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                                                  admobInterstitial.show();
                                                              }
                                                          }

                                                          @Override
                                                          public void onAdFailedToLoad(int errorCode) {
                                                              dialog.dismiss();
                                                          }

                                                          @Override
                                                          public void onAdOpened() {
                                                          }

                                                          @Override
                                                          public void onAdLeftApplication() {
                                                          }

                                                          @Override
                                                          public void onAdClosed() {
                                                          }
                                                      });
                                                  }

                                                  else {
                                                      MainActivity.showAdmobNext=true;
                                                      facebookInterstitial = new InterstitialAd(Player_Video_Status.this, getResources().getString(R.string.fbfull));
                                                      facebookInterstitial.loadAd();

                                                      View alertDialogView = getLayoutInflater().inflate(R.layout.success, null);
                                                      AlertDialog.Builder builder = new AlertDialog.Builder(Player_Video_Status.this);
                                                      builder.setView(alertDialogView);
                                                      final AlertDialog dialog = builder.create();
                                                      dialog.setCancelable(false);
                                                      dialog.show();
                                                      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                      facebookInterstitial.setAdListener(new InterstitialAdListener() {
                                                          @Override
                                                          public void onInterstitialDisplayed(Ad ad) {
                                                              Log.e("ChooseList", "Interstitial ad displayed.");
                                                          }

                                                          @Override
                                                          public void onInterstitialDismissed(Ad ad) {
                                                              Log.e("ChooseList", "Interstitial ad dismissed.");
                                                          }

                                                          @Override
                                                          public void onError(Ad ad, AdError adError) {
                                                              dialog.dismiss();
                                                          }

                                                          @Override
                                                          public void onAdLoaded(Ad ad) {
                                                              dialog.dismiss();
                                                              if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                                                                  facebookInterstitial.show();
                                                              }
                                                          }

                                                                    @Override
                                                                    public void onAdClicked(Ad ad) {
                                                                        Log.d("ChooseList", "Interstitial ad clicked!");
                                                                    }

                                                          @Override
                                                          public void onLoggingImpression(Ad ad) {
                                                              Log.d("ChooseList", "Interstitial ad impression logged!");
                                                          }
                                                      });
                                                  }

                                                  // These UI changes run right after the ad request
                                                  // starts, without waiting for any ad callback.
                                                  downloadButton.setImageResource(R.drawable.deleter_icon);
                                                  optionsLayout.setVisibility(View.VISIBLE);
                                                  downloadingLayout.setVisibility(View.GONE);

                                                  // Uses the same source choice as onCreate: once the
                                                  // file exists, the player moves from the remote link
                                                  // to the local copy, then pauses behind the
                                                  // thumbnail and play button.
                                                  Uri videoUri;
                                                  if(!videoFile.exists()){
                                                      videoUri=Uri.parse(NetworkUtils.toUri(videoLink).toString());
                                                  }
                                                  else {
                                                      if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                                                          videoUri = FileProvider.getUriForFile(Player_Video_Status.this, "videoclip.videosongstatus.videostatus.provider", videoFile);
                                                      } else {
                                                          videoUri = Uri.fromFile(videoFile);
                                                      }
                                                  }
                                                  videoView.setVideoURI(videoUri);
                                                  thumbnailImage.setVisibility(View.VISIBLE);
                                                  playButton.setVisibility(View.VISIBLE);
                                                  videoView.pause();
                                              }
                                          }
                                      }
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
            }
        }).start();

    }

    /**
     * Before API 23, storage permissions are granted at install, so it returns true. Otherwise a
     * missing read or write grant triggers a request with code 2 and a toast, and it returns false
     * so the caller stops. onRequestPermissionsResult picks up from there.
     */
    @SuppressLint("WrongConstant")
    boolean checkStoragePermission(){
        int readPermission,writePermission;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        readPermission = checkSelfPermission(READ_EXTERNAL_STORAGE);
        writePermission = checkSelfPermission(WRITE_EXTERNAL_STORAGE);
        if (!(readPermission == PERMISSION_GRANTED &&
                writePermission == PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,new String[]{READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE}, 2);
            Toast.makeText(this,"Permission Need for store files",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int permissionGranted=0;
        // Exactly two grants are needed because checkStoragePermission asks for exactly two
        // permissions. The request code is not checked.
        for(int g:grantResults) {
            if(g==PERMISSION_GRANTED) {
                permissionGranted++;
            }
        }
        // For example, results of granted and denied count 1, so the download is not retried and
        // the toast asks again.
        if(permissionGranted==2) {
            Toast.makeText(this,"Downloading video...",Toast.LENGTH_LONG).show();
            startDownload();
        }
        else
            Toast.makeText(this,"Permission Need for store files",Toast.LENGTH_LONG).show();
    }


    /**
     * Asks before deleting. Yes removes the file only if it resolves inside the Downloads
     * directory, then restores the download icon. The id saved under fileName is kept, and
     * getDownloadStatus reads it as NOTHING once the file is gone.
     */
    void confirmDelete(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Player_Video_Status.this);
        alertDialogBuilder.setMessage("Do you want to delete this video from storage");
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
                if (isInDownloadsDir(videoFile))
                    videoFile.delete();
                downloadButton.setImageResource(R.drawable.download);
            }
        });

        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * The position is captured only while the video is playing, so pausing an already paused video
     * keeps the earlier value. playVideo seeks back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ChooseList", "onPause ");
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d("ChooseList", "onPause mSeekPosition=" + seekPosition);
            videoView.pause();
        }
    }

    /**
     * Saves the seekPosition field as onPause last captured it. The live position shown in the log
     * is not what gets stored.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("ChooseList", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    /**
     * Android calls this after onStart, which is later than onCreate, so the seek in onCreate does
     * not see the restored position. The next playVideo call applies it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        seekPosition = outState.getInt("SEEK_POSITION_KEY");
        Log.d("ChooseList", "onRestoreInstanceState Position=" + seekPosition);
    }

    /**
     * Fullscreen hides the bottom section and lets the video fill its parent. Leaving fullscreen
     * restores the 3:4 height that setupVideoSize computed. isFullscreen lets onBackPressed leave
     * fullscreen first.
     */
    @Override
    public void onScaleChange(boolean full) {
        isFullscreen = full;
        if (full) {
            bottomLayout.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Player pause callback: it brings back the play button so playVideo can resume from
     * seekPosition.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        playButton.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.pl);
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {
        Log.d("ChooseList", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {
        Log.d("ChooseList", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {
        Log.d("ChooseList", "onBufferingEnd UniversalVideoView callback");
    }


    /**
     * In fullscreen, Back only leaves fullscreen; otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            finish();
        }
    }

    /**
     * Runs after the next layout pass, because getWidth returns 0 before the view is measured. The
     * height is three quarters of the width.
     */
    private void setupVideoSize() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                // For example, a width of 1080 pixels gives 1080 × 3 / 4 = 810; the int cast drops
                // any fraction.
                videoHeight = (int) (width * 3.0f / 4.0f);
                ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = videoHeight;
                videoLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Shape of the callback handed to RecyclerItemClickListener below. It receives the touched
     * child view and the position used to index suggestedVideos.
     */
    public interface OnSuggestionClickListener
    {
        public void onItemClick(View childView, int position);
    }

    /**
     * Loads suggestions off the UI thread and binds them on it: doInBackground fills
     * suggestedVideos and onPostExecute builds the list. The inner class holds a reference to the
     * activity, and the lint warning for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class VideoListLoader extends AsyncTask<String,Void,Void> {
        VideoXmlParser parser;
        boolean hasError=false;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // The request string is built by appending videoName, the app version, language
                // and package name to ApiUrls.suggestionUrl. The whole string goes through
                // NetworkUtils.toUri before the stream is opened.
                InputStream is = NetworkUtils.openStream(NetworkUtils.toUri(ApiUrls.suggestionUrl +videoName+"&app_version="+MainActivity.appVersion+"&LANGUAGE="+MainActivity.language+"&CNN="+getPackageName()).toString());
                parser = new VideoXmlParser();
                suggestedVideos = parser.parseVideos(is);
                // The parsed list is shuffled, so suggestions appear in random order; an empty
                // list shuffles without error.
                Collections.shuffle(suggestedVideos);
                Log.d("TRV",suggestedVideos.size()+"");
            } catch (Exception e) {
                // Any failure, whether network or parsing, only sets the flag, and the suggestion
                // row then stays empty.
                hasError=true;
                Log.d("TRV",e+"");
            }
            return null;
        }

        @Override

        protected void onPostExecute(Void aVoid) {
            showVideoList(aVoid);
        }

        /**
         * Binds the list only when it loaded without error, has items and the task was not
         * cancelled. Otherwise the RecyclerView is left untouched.
         */
        protected void showVideoList(Void aVoid) {
            if (suggestedVideos!=null && !isCancelled() && suggestedVideos.size()!=0 && !hasError){

                suggestionAdapter =new SuggestionAdapter(Player_Video_Status.this,suggestedVideos);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Player_Video_Status.this);
                // Horizontal, so the suggestions scroll sideways in one row.
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                suggestionList.setLayoutManager(linearLayoutManager);
                suggestionList.setAdapter(suggestionAdapter);

                suggestionList.addOnItemTouchListener(new RecyclerItemClickListener(Player_Video_Status.this,
                        suggestionList, new OnSuggestionClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        try {
                        // At count 1, a non-cancelable loader dialog covers the screen while a
                        // Google interstitial loads. The chosen video opens after the ad closes or
                        // fails to load. At any other count it opens straight away.
                        if(MainActivity.adClickCount ==1){
                            View alertDialogView = getLayoutInflater().inflate(R.layout.ads_loader, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(Player_Video_Status.this);
                            builder.setView(alertDialogView);
                            final AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.show();
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            final com.google.android.gms.ads.InterstitialAd interstitial=new com.google.android.gms.ads.InterstitialAd(Player_Video_Status.this);
                            interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial));
                            AdRequest adRequest = new AdRequest.Builder().build();
                            interstitial.loadAd(adRequest);

                            interstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    // After show is called, the loader dialog is cancelled 500 ms
                                    // later through handler.
                                    interstitial.show();
                                    Runnable progressRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.cancel();
                                        }
                                    };

                                    handler.postDelayed(progressRunnable, 500);
                                }

                                // A failed ad still opens the video after dismissing the loader,
                                // so the tap still leads somewhere.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    dialog.cancel();

                                    Intent newPage = new Intent(Player_Video_Status.this, Player_Video_Status.class);
                                    newPage.putExtra("NAME",suggestedVideos.get(position).name);
                                    newPage.putExtra("VIDEO_LINK",suggestedVideos.get(position).videoLink);
                                    newPage.putExtra("IMAGE_LINK",suggestedVideos.get(position).imageLink);
                                    newPage.putExtra("DATE",suggestedVideos.get(position).date);
                                    newPage.putExtra("EXTNAME",suggestedVideos.get(position).extName);
                                    newPage.putExtra("OFFLINE",false);
                                    startActivity(newPage);
                                }

                                @Override
                                public void onAdOpened() {

                                }

                                @Override
                                public void onAdLeftApplication() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // The chosen video opens once the ad is closed.
                                    Intent newPage = new Intent(Player_Video_Status.this, Player_Video_Status.class);
                                    newPage.putExtra("NAME",suggestedVideos.get(position).name);
                                    newPage.putExtra("VIDEO_LINK",suggestedVideos.get(position).videoLink);
                                    newPage.putExtra("IMAGE_LINK",suggestedVideos.get(position).imageLink);
                                    newPage.putExtra("DATE",suggestedVideos.get(position).date);
                                    newPage.putExtra("EXTNAME",suggestedVideos.get(position).extName);
                                    newPage.putExtra("OFFLINE",false);
                                    startActivity(newPage);
                                }
                            });
                        }

                        else{
                            // Opens the suggestion as a new instance of this screen with OFFLINE
                            // false, so its thumbnail and stream go through NetworkUtils.toUri.
                            Intent newPage = new Intent(Player_Video_Status.this, Player_Video_Status.class);
                            newPage.putExtra("NAME",suggestedVideos.get(position).name);
                            newPage.putExtra("VIDEO_LINK",suggestedVideos.get(position).videoLink);
                            newPage.putExtra("IMAGE_LINK",suggestedVideos.get(position).imageLink);
                            newPage.putExtra("DATE",suggestedVideos.get(position).date);
                            newPage.putExtra("EXTNAME",suggestedVideos.get(position).extName);
                            newPage.putExtra("OFFLINE",false);
                            startActivity(newPage);
                        }
                            // The count rises on each tap that reaches this line, before any ad
                            // callback runs; onCreate resets it at 5.
                            MainActivity.adClickCount++;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }));
            }
        }
    }
}
