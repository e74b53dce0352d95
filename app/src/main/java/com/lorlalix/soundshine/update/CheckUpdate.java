/*
 * Checks for an app update at most once per calendar day, and only over Wi‑Fi, as soon as an
 * instance is constructed. The constructor reads today's date into fields, then asks
 * UpgrateManager to check and download a newer version; both of its callbacks do nothing. Shared
 * preferences hold the last check date, so a second instance made the same day skips the check.
 */
package com.lorlalix.soundshine.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallavik.upgrate.manager.UpgrateManager;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;

import java.util.Calendar;

public class CheckUpdate {
	private static final String YEAR = "Year";
	private static final String MONTH = "Month";
	private static final String DAY = "Day";

	private int year;
	private int month;
	private int day;
	private Context context;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public CheckUpdate(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("CheckUpdate",
				Context.MODE_MULTI_PROCESS);
		// Must run before updateVersion, since the stored date is compared with these fields.
		getTodayDate();
		this.updateVersion();
	}

	private void updateVersion() {
		if (this.isWifiConnected()) {
			if (!this.isTodayChecked()) {
				new UpgrateManager().CheckAndDownTheNewVersionAPP(context,
						new UpgrateManager.OnNewVersionListener() {

							@Override
							public void onNewVersionCallBack(
									VersionDetailJson versionDetailJson,
									String apkURL) {
							}

							@Override
							public void onNetWorkError() {
							}

						});

			}
		}
	}

	/**
	 * get today date
	 */
	private void getTodayDate() {
		Calendar calendar = Calendar.getInstance();
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, and the stored value uses the same basis, so the
		// comparison stays consistent.
		this.month = calendar.get(Calendar.MONTH);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * if today checked, return true; Otherwise store today's date and return
	 * false
	 */
	private boolean isTodayChecked() {
		boolean result = false;
		// A default year of 0 never matches a real year, so a first run always counts as
		// unchecked.
		int inputYear = sp.getInt(YEAR, 0);
		int inputMonth = sp.getInt(MONTH, 0);
		int inputDay = sp.getInt(DAY, 0);
		if (this.year == inputYear && this.month == inputMonth
				&& this.day == inputDay) {
			result = true;
		} else {
			
			// The date is stored before the upgrade check starts, so today counts as checked
			// whatever that check's outcome.
			editor = sp.edit();
			editor.putInt(YEAR, this.year);
			editor.putInt(MONTH, this.month);
			editor.putInt(DAY, this.day);
			editor.commit();
		}
		return result;
			
	}

	/**
	 * when wifi is connected return true,otherwise false
	 */
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null result, as on a device without Wi‑Fi, counts as not connected.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
}
