/*
 * Drives Player_Video_Status under Robolectric. openPlayer starts it with the extras for one Hindi
 * clip on AppTest's server, and the tests then click its views. They check what the player shows,
 * which activity it starts and what it queues with DownloadManager. In the download tests, the
 * test itself sets the status and byte counts on the shadow request, then uses waitFor until the
 * player reacts. The player keeps the download id in NetworkUtils under FILE_NAME, and tests read
 * it back to find the request. finishedDownload writes that same record, so a test can start from
 * an already downloaded clip.
 */
package videoclip.videosongstatus.videostatus;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import unnamed.NetworkUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

/**
 * DownloadsShadow replaces the download shadow for every test here; the tracking test reads its
 * open and queries counters.
 */
@Config(shadows = DownloadsShadow.class)
public class PlayerTest extends AppTest {
    /**
     * This is the NAME, DATE and EXTNAME extras from openPlayer joined with nothing between them.
     * The download test checks that the queued destination ends with exactly this name.
     */
    static final String FILE_NAME = "Love Rain Hindi20260101.mp4";

    @Before
    public void actLikeADevice() {
        // Download ids start at 1, as the platform's do; Robolectric's start at 0.
        manager().remove(manager().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/"))));
        // The public Downloads folder lies inside external storage, and FileProvider reads it anew.
        ShadowEnvironment.setExternalStorageDirectory(downloaded().getParentFile().getParentFile().toPath());
        // FileProvider keeps its path roots in this static map per authority. Without clearing it,
        // a root built in an earlier test would be reused for this test's storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * MainActivity.language is static and is set before the activity is built. The suggestion test
     * expects every suggested title to end in " Hindi".
     */
    static Player_Video_Status openPlayer() {
        MainActivity.language = "Hindi";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player_Video_Status.class)
                .putExtra("NAME", "Love Rain Hindi")
                .putExtra("VIDEO_LINK", server.base() + "/videos/Love Rain Hindi.mp4")
                .putExtra("IMAGE_LINK", server.base() + "/thumbs/love.png")
                .putExtra("DATE", "20260101")
                .putExtra("EXTNAME", ".mp4")
                .putExtra("OFFLINE", false);
        // setup() takes the activity through create, start and resume, so its views are laid out
        // when this returns.
        return Robolectric.buildActivity(Player_Video_Status.class, intent).setup().get();
    }

    static File downloaded() {
        // This is where the player is expected to save the clip, and where finishedDownload puts
        // the file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
    }

    static void grantStorage() {
        // With both permissions granted on the application shadow, a download click queues at
        // once. Tests that skip this see the permission request first.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static DownloadManager manager() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    static ShadowDownloadManager downloads() {
        return shadowOf(manager());
    }

    /** A finished download of FILE_NAME, as DownloadManager and the app's record hold it. */
    static void finishedDownload() throws IOException {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/x.mp4"));
        // The URL doesn't matter; only the id that DownloadManager hands back is kept.
        long id = manager().enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The id is stored under the same key that the player and the tests read with
        // NetworkUtils.getLong.
        NetworkUtils.saveLong(FILE_NAME, id, RuntimeEnvironment.getApplication());
        downloaded().getParentFile().mkdirs();
        // createNewFile gives false when the file is already there, so the exists() check lets the
        // helper run when the file is left from earlier.
        assertTrue(downloaded().createNewFile() || downloaded().exists());
    }

    static int imageOf(Player_Video_Status player, int id) {
        // This gives the resource id the ImageView's drawable was made from, so tests can compare
        // the icon with R.drawable values.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTitleThumbnailAndSuggestionsAndOpensATappedSuggestion() {
        // The counter is a static field, so each test sets it itself; the interstitial test uses 1
        // instead.
        MainActivity.adClickCount = 2;
        Player_Video_Status player = openPlayer();
        assertEquals("Love Rain Hindi", ((TextView) player.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());

        final RecyclerView suggestions = (RecyclerView) player.findViewById(R.id.list_sugg_videos);
        // Suggestions load after the activity is up, so the test waits until the adapter is set
        // and at least one row is laid out.
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getChildCount() > 0);
        assertEquals(10, suggestions.getAdapter().getItemCount());
        View first = suggestions.getChildAt(0);
        String title = ((TextView) first.findViewById(R.id.txt)).getText().toString();
        // The current clip isn't among the suggestions, and suggestions follow the language that
        // openPlayer set.
        assertFalse(title.equals("Love Rain Hindi"));
        assertTrue(title.endsWith(" Hindi"));

        // SearchTest.tap sends touch events through the RecyclerView itself, not a click on the
        // row.
        SearchTest.tap(first);
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(Player_Video_Status.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("NAME"));
    }

    @Test
    public void downloadAsksForStorageThenQueuesAndShowsSuccess() {
        Player_Video_Status player = openPlayer();
        player.findViewById(R.id.download).performClick();
        assertTrue(Arrays.asList(shadowOf(player).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Without the permission, the click only asks for it and queues nothing.
        assertEquals(0, downloads().getRequestCount());

        grantStorage();
        // The permission names are left null. What matters here is request code 2 and the two
        // results of 0, which is PERMISSION_GRANTED.
        player.onRequestPermissionsResult(2, new String[2], new int[]{0, 0});
        assertEquals(1, downloads().getRequestCount());
        long id = NetworkUtils.getLong(FILE_NAME, player);
        DownloadManager.Request request = downloads().getRequest(id);
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/" + FILE_NAME));
        // The player's record of queued downloads is a string, and it is checked exactly as
        // stored.
        assertEquals(FILE_NAME + "**", NetworkUtils.getDownloads(player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.downloading).getVisibility());

        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(100);
        // Full size and a successful status make the shadow request look finished. The player sees
        // this only on a later check, hence the waitFor.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> player.findViewById(R.id.options).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.deleter_icon, imageOf(player, R.id.download));
        // The success dialog's view is a single TextView holding the message.
        View success = shadowOf(getLatestAlertDialog()).getView();
        assertEquals("Video downloaded", ((TextView) success).getText().toString());
    }

    @Test
    public void cancelRemovesARunningDownloadAndItsRecord() {
        // Permission is granted before the click, so the click queues the download straight away.
        grantStorage();
        Player_Video_Status player = openPlayer();
        player.findViewById(R.id.download).performClick();
        DownloadManager.Request request = downloads().getRequest(NetworkUtils.getLong(FILE_NAME, player));
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(10);
        // 10 of 100 bytes with a running status makes the download look in progress when cancel is
        // pressed.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);

        player.findViewById(R.id.cancel).performClick();
        // Cancel removes the request from DownloadManager, clears the player's string record,
        // resets the stored id to 0 and shows the options again.
        assertEquals(0, downloads().getRequestCount());
        assertEquals("", NetworkUtils.getDownloads(player));
        assertEquals(0, NetworkUtils.getLong(FILE_NAME, player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.options).getVisibility());
        assertEquals("Download Canceled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackingEndsWhenTheDownloadFailsIsRemovedOrTheScreenCloses() {
        // This takes the current count, not zero, as the baseline, so cursors counted before this
        // test don't matter.
        int openCursors = DownloadsShadow.open.get();
        grantStorage();
        Player_Video_Status player = openPlayer();
        final View options = player.findViewById(R.id.options);
        player.findViewById(R.id.download).performClick();
        shadowOf(downloads().getRequest(NetworkUtils.getLong(FILE_NAME, player))).setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> options.getVisibility() == View.VISIBLE);
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());

        // A new click hides the options at once, before any status change.
        player.findViewById(R.id.download).performClick();
        assertEquals(View.GONE, options.getVisibility());
        // The download is removed behind the player's back, so the following cancel finds no
        // request. The options must still come back.
        manager().remove(NetworkUtils.getLong(FILE_NAME, player));
        player.findViewById(R.id.cancel).performClick();
        waitFor(() -> options.getVisibility() == View.VISIBLE);

        player.findViewById(R.id.download).performClick();
        DownloadManager.Request request = downloads().getRequest(NetworkUtils.getLong(FILE_NAME, player));
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(10);
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // Finishing while the download runs must stop the player's polling.
        player.finish();
        final int[] seen = {-1};
        // The lambda compares the last count seen with the current one and then stores the current
        // one. For example: -1 against 5 is false and seen becomes 5; 5 against 5 is true. It
        // passes once two checks in a row see no new query.
        waitFor(() -> seen[0] == (seen[0] = DownloadsShadow.queries));
        // Every cursor opened during this test must be closed again.
        assertEquals(openCursors, DownloadsShadow.open.get());
    }

    @Test
    @Config(shadows = FilledInterstitial.class, instrumentedPackages = "com.google.android.gms.ads")
    public void aFilledInterstitialIsShownAndTheTappedSuggestionOpensOnceItCloses() {
        MainActivity.adClickCount = 1;
        grantStorage();
        Player_Video_Status player = openPlayer();
        final RecyclerView suggestions = (RecyclerView) player.findViewById(R.id.list_sugg_videos);
        waitFor(() -> suggestions.getChildCount() > 0);
        View first = suggestions.getChildAt(0);
        SearchTest.tap(first);
        // Right after the tap, the latest dialog is the one shown while the ad loads.
        final AlertDialog loading = getLatestAlertDialog();
        waitFor(() -> FilledInterstitial.last.shown && !loading.isShowing());
        // While the ad is on screen, the tapped suggestion has not been opened yet.
        assertNull(shadowOf(player).getNextStartedActivity());
        FilledInterstitial.last.close();
        assertEquals(((TextView) first.findViewById(R.id.txt)).getText().toString(),
                shadowOf(player).getNextStartedActivity().getStringExtra("NAME"));

        player.findViewById(R.id.download).performClick();
        DownloadManager.Request request = downloads().getRequest(NetworkUtils.getLong(FILE_NAME, player));
        shadowOf(request).setTotalSize(100);
        shadowOf(request).setBytesSoFar(100);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The suggestion's ad is kept, so the wait below can tell a new ad, shown after the
        // download, from the old one.
        final FilledInterstitial suggestionAd = FilledInterstitial.last;
        waitFor(() -> FilledInterstitial.last != suggestionAd && FilledInterstitial.last.shown);
        // Once the ad after the download is showing, no alert dialog is left showing.
        assertFalse(getLatestAlertDialog().isShowing());
    }

    @Test
    public void deleteAsksThenRemovesTheFile() throws IOException {
        // The download exists before the player opens, so the player starts with the delete icon.
        finishedDownload();
        Player_Video_Status player = openPlayer();
        assertEquals(R.drawable.deleter_icon, imageOf(player, R.id.download));
        player.findViewById(R.id.download).performClick();
        getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file is removed after the dialog's button is clicked, not during it, so the test
        // waits.
        waitFor(() -> !downloaded().exists());
        assertEquals(R.drawable.download, imageOf(player, R.id.download));
    }

    @Test
    public void sharingSendsTheProviderUriOfADownloadedClip() throws IOException {
        Player_Video_Status player = openPlayer();
        player.findViewById(R.id.share).performClick();
        assertEquals("Video Not yet Downloaded. Please download the video.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());

        // The player is already open, so sharing must look up the download when clicked, not at
        // start.
        finishedDownload();
        player.findViewById(R.id.share).performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the app's FileProvider, so the shared URI is a content: URI, not a file
        // path.
        assertEquals("videoclip.videosongstatus.videostatus.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(FILE_NAME));

        player.findViewById(R.id.whats_status).performClick();
        Intent whatsapp = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(uri, whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void fullScreenHidesTheBottomPanelAndBackLeavesItFirst() {
        Player_Video_Status player = openPlayer();
        ViewGroup controller = (ViewGroup) player.findViewById(R.id.media_controller);
        View bottom = player.findViewById(R.id.mBottomLayout);
        // Child 2 is the full-screen button; the controller adds play/pause, then the title, then
        // full screen.
        controller.getChildAt(2).performClick();
        assertEquals(View.GONE, bottom.getVisibility());

        // The first back press only leaves full screen; the second finishes the activity.
        player.onBackPressed();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
