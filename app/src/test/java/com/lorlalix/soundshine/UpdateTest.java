package com.lorlalix.soundshine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallavik.upgrate.http.HttpClientManager;
import com.gallavik.upgrate.manager.UpgrateManager;
import com.gallavik.upgrate.util.SharedPreferencesUtils;
import com.gallavik.upgrate.version.UpdateVersionDialog;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.LegacyStorage.class, Phone.Downloads.class})
public class UpdateTest {
    private static final File RELEASES = new File("../stubs/releases");
    private static final String APK_URL = UpdateVersionDialog.BASE_URL + "version/1002/ISP38_MusicPlayer.apk";

    private final List<Object> heard = new ArrayList<>();
    private final UpgrateManager.OnNewVersionListener listener = new UpgrateManager.OnNewVersionListener() {
        public void onNewVersionCallBack(VersionDetailJson versionNote, String apkURL) {
            heard.add(versionNote.getVersionname() + " " + apkURL);
        }

        public void onNetWorkError() {
            heard.add("network error");
        }
    };
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        assertEquals("http://127.0.0.1:8168/", UpdateVersionDialog.BASE_URL);
        server = new UpdateServer(8168, RELEASES);
        // the update path alone: no Bluetooth, so no Bluetooth dialog
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Phone.sharedStorage();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog noteDialog() throws InterruptedException {
        Phone.waitFor(10, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_number) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the loading dialog to close; true when a note dialog came up. */
    private static boolean checkEnds() throws InterruptedException {
        Phone.waitFor(20, () -> !ShadowDialog.getLatestDialog().isShowing()
                || ShadowDialog.getLatestDialog().findViewById(R.id.version_number) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.version_number) != null;
    }

    @Test
    public void firstStartOfTheDayOnWifiShowsTheNoteDialogAndLaterStartsAskNothing() throws Exception {
        Phone.wifi(true);
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.isloading),
                text(ShadowDialog.getShownDialogs().get(0), R.id.id_tv_loadingmsg));
        Dialog note = noteDialog();
        assertTrue(note.isShowing());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(activity.getString(R.string.upgrate_title), text(note, R.id.title));
        assertEquals("1.1", text(note, R.id.version_number));
        assertEquals("0.2 KB", text(note, R.id.version_size));
        assertEquals("[New] Light level memory", text(note, R.id.version_add));
        assertEquals("[Improved] Faster Bluetooth connect", text(note, R.id.version_update));
        assertEquals("[Fixed] Ring jumps at the ends", text(note, R.id.version_debug));
        assertEquals(activity.getString(R.string.down_and_upgrate), text(note, R.id.btn_confirm));

        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void offWifiNothingIsAsked() {
        Phone.wifi(false);
        start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void noReleaseOrNoServerShowsNoNoteDialog() throws Exception {
        server.stop();
        server = new UpdateServer(8168, Files.createTempDirectory("no-release").toFile());
        Phone.wifi(true);
        start();
        assertFalse(checkEnds());

        server.stop();
        new UpgrateManager().CheckAndDownTheNewVersionAPP(start(), listener);
        assertFalse(checkEnds());
        assertEquals("network error", heard.get(0));
    }

    @Test
    public void getVersionInfoHandsTheVersionOrANetworkErrorToItsListener() throws Exception {
        MainActivity activity = start();
        new UpgrateManager().GetVersionInfo(activity, listener);
        Phone.waitFor(10, () -> heard.size() == 1);
        assertEquals("1.1 http://127.0.0.1:8168/version/1002/ISP38_MusicPlayer.apk", heard.get(0));

        server.stop();
        server = new UpdateServer(8168, Files.createTempDirectory("no-release").toFile());
        new UpgrateManager().GetVersionInfo(activity, listener);
        Phone.waitFor(10, () -> heard.size() == 2);
        assertEquals("network error", heard.get(1));
    }

    /** Moves the download on as the download manager would, and tells the dialog. */
    private static void download(Context context, int status, long done, long total) {
        long id = SharedPreferencesUtils.getSharedlongData(context, UpdateVersionDialog.KEY_NAME_DOWNLOAD_ID);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads(context)).getRequest(id));
        request.setStatus(status);
        request.setBytesSoFar(done);
        request.setTotalSize(total);
        context.getContentResolver().notifyChange(UpdateVersionDialog.CONTENT_URI, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static DownloadManager downloads(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void downloadShowsProgressAndOnSuccessStartsTheInstall() throws Exception {
        Phone.wifi(true);
        MainActivity activity = start();
        noteDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long id = SharedPreferencesUtils.getSharedlongData(activity, UpdateVersionDialog.KEY_NAME_DOWNLOAD_ID);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads(activity)).getRequest(id));
        assertEquals(APK_URL, request.getUri().toString());

        download(activity, DownloadManager.STATUS_RUNNING, 50, 200);
        assertEquals(25, ((ProgressBar) dialog.findViewById(R.id.download_progress)).getProgress());
        assertEquals("Downloaded: 25%( 1/1 )", text(dialog, R.id.download_precent));

        download(activity, DownloadManager.STATUS_SUCCESSFUL, 200, 200);
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(request.getDestination(), install.getData());
        assertEquals(activity.getString(R.string.done), text(dialog, R.id.btn_cancel));
    }

    @Test
    public void aFailedDownloadOffersRetryAndCancelRemovesTheDownload() throws Exception {
        Phone.wifi(true);
        MainActivity activity = start();
        noteDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button button = dialog.findViewById(R.id.btn_cancel);

        download(activity, DownloadManager.STATUS_FAILED, 0, 200);
        assertEquals(activity.getString(R.string.retry), button.getText().toString());
        assertEquals(0, shadowOf(downloads(activity)).getRequestCount());

        button.performClick();
        assertEquals(1, shadowOf(downloads(activity)).getRequestCount());
        download(activity, DownloadManager.STATUS_RUNNING, 10, 200);
        button.performClick();
        assertEquals(0, shadowOf(downloads(activity)).getRequestCount());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void httpClientManagerPostsAndGetsFromTheServer() {
        Context context = start();
        String answer = HttpClientManager.postFromServerByHttpClient(context,
                UpdateVersionDialog.BASE_URL + "fcgi-bin/audio/bin/audio.fcgi", "options=1&appid=1002");
        assertTrue(answer.contains("\"url\":\"http://127.0.0.1:8168/version/1002/ISP38_MusicPlayer.apk\""));
        assertNotNull(HttpClientManager.getFromServerByHttpClient(context, APK_URL, "a=1"));
        assertNull(HttpClientManager.getFromServerByHttpClient(context, UpdateVersionDialog.BASE_URL + "version/none.apk", "a=1"));
    }
}
