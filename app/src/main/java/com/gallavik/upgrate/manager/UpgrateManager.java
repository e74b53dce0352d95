/*
 * Asks the server for version details through GetVersionAsynTask with the fixed ANDROID_ID and
 * APP_ID, then reports to an OnNewVersionListener. GetVersionInfo only forwards the result or the
 * error. CheckAndDownTheNewVersionAPP also shows a loading dialog, then an update prompt, and on
 * confirmation a download dialog whose success opens the package installer. The listener, context
 * and progress dialog live in static fields shared by every instance, so each call replaces the
 * listener and context that pending callbacks read.
 */
package com.gallavik.upgrate.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.gallavik.upgrate.R;
import com.gallavik.upgrate.http.GetVersionAsynTask;
import com.gallavik.upgrate.util.DialogUtils;
import com.gallavik.upgrate.util.FileUtils;
import com.gallavik.upgrate.version.UpdateVersionDialog;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;
import com.gallavik.upgrate.view.CustomProgressDialog;

import java.io.File;

public class UpgrateManager {
	private boolean DEBUG = false;
	public static final String ANDROID_ID = "1";
	public static final String APP_ID = "1002";
	public static final String APP = "ISP38";
	/**
	 * File name used both for the download and for the installer lookup, giving
	 * "ISP38_MusicPlayer.apk".
	 */
	public static final String APP_NAME = APP + "_MusicPlayer.apk";

	static OnNewVersionListener mlListener = null;
	static Context mcontext = null;
	private static CustomProgressDialog progressDialog = null;

	/**
	 * @param context
	 * @param listener
	 *            设定回调监听
	 */
	public void GetVersionInfo(final Context context,
			OnNewVersionListener listener) {
		mlListener = listener;
		mcontext = context;
		if (DEBUG)
			Log.d("UpgrateManager", "--GetVersionInfo--");

		new GetVersionAsynTask(context, new GetVersionAsynTask.OnResultCallBack() {

			@Override
			public void CallBackSuccess(VersionDetailJson versionJson,
					String url_path) {
				if (DEBUG)
					Log.d("UpgrateManager", "--OnNewVersionListener--CallBackSuccess-");

				if (mlListener != null) {
					mlListener.onNewVersionCallBack(versionJson, url_path);
				}

			}

			@Override
			public void CallBackError() {
				if (DEBUG)
					Log.d("UpgrateManager", "--OnNewVersionListener--CallBackError-");

				if (mlListener != null) {
					mlListener.onNetWorkError();
				}
			}
		}).execute(ANDROID_ID, APP_ID);
	}

	public void CheckAndDownTheNewVersionAPP(final Context context,
			OnNewVersionListener listener) {
		mlListener = listener;
		mcontext = context;
		// show progress dialog
		showProgessDialog();

		// The progress dialog is shown first, and both callbacks close it before doing anything
		// else, so it is gone before the update prompt or the error callback runs.
		new GetVersionAsynTask(context, new GetVersionAsynTask.OnResultCallBack() {

			@Override
			public void CallBackSuccess(VersionDetailJson versionJson,
					final String url_path) {
				// cancel progress dialog
				closeProgessDialog();

				// 判断回调是否为空，如果为空直接返回
				if (mlListener == null || mcontext == null) {
					return;
				}
				// 回调成功，有新版本，板数：versionJson，地址，url_path
				mlListener.onNewVersionCallBack(versionJson, url_path);

				// 显示是否升级对话框，由用户选择是否下载新版本app
				DialogUtils.showVersionUpdateDialog(mcontext, versionJson,
						new DialogUtils.DialogListener() {
							@Override
							public void handleNegative() {

							}

							@Override
							public void handlePosition() {
								// 升级，进行下载
								UpdateVersionDialog updateVersionDialog = new UpdateVersionDialog(
										mcontext, url_path, APP_NAME,
										new UpdateVersionDialog.DownloadListener() {

											@Override
											public void downloadSuccess() {
												Intent i = new Intent();
												// The stored context may not be an Activity, and
												// starting an Activity from a non-Activity context
												// requires the new-task flag.
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												i.setAction("android.intent.action.VIEW");
												// Points the installer at FileUtils.getFolderPath()
												// plus APP_NAME, so the download must be saved under
												// that same folder and name.
												i.setDataAndType(
														Uri.fromFile(new File(
																FileUtils
																		.getFolderPath(),
																APP_NAME)),
														"application/vnd.android.package-archive");
												mcontext.startActivity(i);
											}
										}, 1, 1);
								updateVersionDialog.show();
							}
						});

			}

			@Override
			public void CallBackError() {
				closeProgessDialog();
				if (mlListener != null) {
					mlListener.onNetWorkError();
				}
			}
		}).execute(ANDROID_ID, APP_ID);
	}

	// 显示Progress Dialog
	private static void showProgessDialog() {
		// Created lazily with the current static context; because closing sets the field back to
		// null, each later show builds a fresh dialog for the latest context.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(mcontext);

		if (progressDialog != null) {
			progressDialog.setMessage(
					mcontext.getString(R.string.isloading), false);
			progressDialog.show();
		}

	}

	// 关闭Progress Dialog
	private static void closeProgessDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 网络请求服务端，返回数据的回调监听
	 *
	 */
	public interface OnNewVersionListener {
		/**
		 * @param versionNote
		 *            版本升级信息
		 * @param apkURL
		 *            新版本APK下载地址
		 */
		public void onNewVersionCallBack(VersionDetailJson versionNote,
				String apkURL);

		/**
		 * 网络错误
		 */
		public void onNetWorkError();
	}
}
