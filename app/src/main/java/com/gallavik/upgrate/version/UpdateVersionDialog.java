/*
 * Shows a modal progress dialog that fetches an update APK through the system DownloadManager and
 * labels progress with "( index/number )". show() checks connectivity, registers a ContentObserver
 * on the downloads provider, then downloadFile() enqueues the request and stores its id in shared
 * preferences. Each provider change runs updateView(), which reads that download's row through
 * getBytesAndStatus and posts bytes, total and status to MyHandler. MyHandler redraws the bar and
 * moves download_success between 0, 1, 2 and -1, and the single button acts on that state: retry,
 * cancel and remove, or report completion. Dismissing the dialog unregisters the observer.
 */
package com.gallavik.upgrate.version;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.upgrate.R;
import com.gallavik.upgrate.util.CommonUtil;
import com.gallavik.upgrate.util.FileUtils;
import com.gallavik.upgrate.util.SharedPreferencesUtils;

import java.text.DecimalFormat;

public class UpdateVersionDialog {
    Dialog dialog;
    private Context context;
    /**
     * Called the first time the handler sees STATUS_SUCCESSFUL, and again on every button tap once
     * the state is 2.
     */
    public interface DownloadListener {
        public void downloadSuccess();
    }

    // host:port of the update server; the system property "upgrate.server" points it elsewhere
    public static final String BASE_URL = "http://"
            + System.getProperty("upgrate.server", "203.0.113.10:8168") + "/";
    /**
     * Root of this app's rows in the downloads provider; show() registers with descendants
     * enabled, so a change to any row under it triggers updateView.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    public static final int KB_2_BYTE = 1024;
    public static final int MB_2_BYTE = 1024 * 1024;
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1.5 prints "1.5" and 2.0 prints "2".
     */
    static final DecimalFormat DOUBLE_DECIMAL_FORMAT = new DecimalFormat("0.##");

    private DownloadManager downloadManager;
    /**
     * Id of the current request; each enqueue also writes it under KEY_NAME_DOWNLOAD_ID, and
     * cancel resets the stored value to 0.
     */
    private long downloadId = 0;
    public static final String KEY_NAME_DOWNLOAD_ID = "downloadId";

    private String updateUrl;
    private String filename;
    private Button btnCancel;
    private ProgressBar downloadProgress;
    private TextView downloadPrecent;

    private DownloadChangeObserver downloadObserver;

    private MyHandler handler;
    DownloadListener listener;
    /**
     * Button state: 0 before any status arrives, 1 while pending, running or paused, 2 after
     * success, -1 after failure.
     */
    private int download_success = 0;

    /**
     * number is the total and index the position, both shown only in the "( index/number )" suffix
     * of the label.
     */
    int number;
    int index;

    public UpdateVersionDialog(Context context, String url, String filename,
                               DownloadListener listener, int number, int index) {
        if (url != null && url.contains("version")) {
            updateUrl = url.substring(url.indexOf("version"));
        } else
            updateUrl = url;
        this.context = context;
        updateUrl = BASE_URL + updateUrl;
        this.filename = filename;
        this.listener = listener;
        // Must be assigned before the observer is built, because the observer constructor passes
        // this field to ContentObserver; the no-argument Handler binds to the current thread's
        // Looper, so construction needs a looper thread.
        handler = new MyHandler();
        downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        downloadObserver = new DownloadChangeObserver();
        this.number = number;
        this.index = index;
        // Builds the views now, so btnCancel and the progress widgets exist before show() or any
        // handler message uses them.
        create();
    }

    private void create() {
        download_success = 0;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_version);
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        downloadProgress = (ProgressBar) dialog.findViewById(R.id.download_progress);
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);
        downloadPrecent = (TextView) dialog.findViewById(R.id.download_precent);
        downloadPrecent.setText(context.getString(R.string.has_done) + "0%" + "( " + index + "/" + number + " )");

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Failed state turns the button into retry and starts a fresh request without
                // closing the dialog.
                if (download_success == -1) {
                    downloadFile();
                } else if (download_success == 1 || download_success == 0) {
                    // Cancel removes the download and zeroes the stored id before closing.
                    downloadManager.remove(downloadId);
                    SharedPreferencesUtils.setSharedlongData(context, KEY_NAME_DOWNLOAD_ID, 0L);
                    dialog.dismiss();
                } else if (download_success == 2) {
                    // After success the tap reports completion again instead of closing the
                    // dialog.
                    listener.downloadSuccess();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with the registration in show(), so provider changes stop driving
                // updateView once the dialog is gone.
                context.getContentResolver().unregisterContentObserver(downloadObserver);
            }
        });

    }

    @SuppressLint("NewApi")
    public void show() {
        // Without any available network only a toast appears; nothing is registered, enqueued or
        // shown.
        if (!isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            return;
        }
        // Registered before enqueuing so the first status change of the new request is observed.
        context.getContentResolver().registerContentObserver(CONTENT_URI, true, downloadObserver);

        downloadId = SharedPreferencesUtils.getSharedlongData(context, KEY_NAME_DOWNLOAD_ID);
        downloadFile();

        dialog.show();
        WindowManager windowManager = dialog.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point outSize = new Point();
        display.getSize(outSize);
        // Dialog spans the screen width minus 30dp and is centred; the window attributes are
        // changed after dialog.show().
        lp.width = outSize.x - CommonUtil.dip2px(context, 30.0F);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @SuppressLint("NewApi")
    private void downloadFile() {
        // Block back and menu keys while the download is in progress
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Resets the button label, which the failure branch had changed to retry.
        btnCancel.setText("取消");

        // Deletes any earlier file with this name before the new request targets the same
        // destination.
        FileUtils.deleteApkFile(filename);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateUrl));
        request.setDestinationInExternalPublicDir("ISP38", filename);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setTitle(context.getString(R.string.upgrate_title));
        request.setDescription(context.getString(R.string.isloading));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(false);
        request.setMimeType("application/vnd.android.package-archive");
        // enqueue returns a new id, replacing whatever show() loaded from preferences.
        downloadId = downloadManager.enqueue(request);

        SharedPreferencesUtils.setSharedlongData(context, KEY_NAME_DOWNLOAD_ID, downloadId);
        // Posts the initial status at once rather than waiting for the first provider change.
        updateView();
    }

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // Passing the handler makes onChange run on that handler's thread, where the views are
            // updated.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    public void updateView() {
        int[] bytesAndStatus = getBytesAndStatus(downloadId);
        // Message carries what 0, arg1 bytes so far, arg2 total bytes and obj the status; if the
        // query finds no row the array stays {-1, -1, 0}, and status 0 matches no branch in the
        // handler.
        handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    private class MyHandler extends Handler {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && msg.obj != null) {
                int status = (Integer) msg.obj;
                if (isDownloading(status)) {
                    download_success = 1;
                    // Total is -1 until it is known, so the bar shows 0% rather than dividing by
                    // it.
                    if (msg.arg2 < 0) {
                        downloadProgress.setProgress(0);
                        downloadPrecent.setText(context.getString(R.string.has_done) + "0%" + "( " + index + "/" + number + " )");

                    } else {
                        // Example: 512 of 2048 bytes gives 0.25 * 100 = 25.
                        downloadProgress.setProgress((int) ((msg.arg1 / (double) msg.arg2) * 100));
                        downloadPrecent.setText(context.getString(R.string.has_done)
                                + getNotiPercent(msg.arg1, msg.arg2) + "( " + index + "/" + number + " )");
                    }
                }
                else if (status == DownloadManager.STATUS_SUCCESSFUL && download_success != 2) {
                    download_success = 2;
                    downloadProgress.setProgress(100);
                    downloadPrecent.setText(context.getString(R.string.has_done)
                            + "100%" + "( " + index + "/" + number + " )");
                    btnCancel.setText(context.getString(R.string.done));
                    // Back and menu keys work again once the download is finished.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                    listener.downloadSuccess();
                } else if (status == DownloadManager.STATUS_FAILED) {
                    download_success = -1;
                    downloadProgress.setProgress(0);
                    downloadPrecent.setText(context.getString(R.string.has_done) + "0%" + "( " + index + "/" + number + " )");
                    btnCancel.setText(context.getString(R.string.retry));
                    // Removes the failed entry so a retry enqueues a fresh request.
                    downloadManager.remove(downloadId);

                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                    Toast.makeText(context, context.getString(R.string.download_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Examples: 500 gives "500B", 1536 gives "1.5K", 3145728 gives "3M", and zero or a negative
     * size gives "0M".
     */
    public static CharSequence getAppSize(long size) {
        String sizeStr = "";
        if (size <= 0) {
            sizeStr = "0M";
        } else if (size >= MB_2_BYTE) {
            sizeStr = new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size / MB_2_BYTE))
                    .append("M").toString();
        } else if (size >= KB_2_BYTE) {
            sizeStr = new StringBuilder(16)
                    .append(DOUBLE_DECIMAL_FORMAT.format((double) size / KB_2_BYTE))
                    .append("K").toString();
        } else {
            sizeStr = new StringBuilder().append(size).append("B").toString();
        }
        return sizeStr;
    }

    /**
     * Truncates toward zero and clamps: 300 of 1200 gives "25%", more bytes than the total gives
     * "100%", and either value at or below zero gives "0%".
     */
    public static String getNotiPercent(long bytesSofar, long bytesTotle) {
        int percent = (bytesSofar > 0 && bytesTotle > 0) ? (bytesSofar > bytesTotle ? 100
                : (int) (((double) bytesSofar / (double) bytesTotle) * 100))
                : 0;
        return new StringBuilder(16).append(percent).append("%").toString();
    }

    /**
     * Pending and paused count as in progress, so the bar stays in the running state for them.
     */
    public static boolean isDownloading(int downloadManagerStatus) {
        return downloadManagerStatus == DownloadManager.STATUS_RUNNING
                || downloadManagerStatus == DownloadManager.STATUS_PAUSED
                || downloadManagerStatus == DownloadManager.STATUS_PENDING;
    }

    @SuppressLint("NewApi")
    public int[] getBytesAndStatus(long downloadId) {
        // Order is bytes so far, total bytes, status; the defaults remain when the query returns
        // no row.
        int[] bytesAndStatus = new int[]{
                -1, -1, 0
        };
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closed in finally so the cursor is released even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * Returns true at the first network whose isAvailable() is true; a missing ConnectivityManager
     * or null array falls through to false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w("isNetworkAvailable", "couldn't get connectivity manager");
        } else {
            NetworkInfo[] netInfoArr = connectivityManager.getAllNetworkInfo();
            if (netInfoArr != null) {
                for (int i = 0; i < netInfoArr.length; i++) {
                    if (netInfoArr[i].isAvailable()) {
                        Log.d("isNetworkAvailable", "network is available");
                        return true;
                    }
                }
            }
        }
        Log.d("isNetworkAvailable", "network is not available");
        return false;
    }
}
