package com.gallavik.upgrate.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	private static final String SP_NAME = "upgrate";

	public static long getSharedlongData(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getLong(key, 0L);
	}

	public static void setSharedlongData(Context context, String key,
			long value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		sp.edit().putLong(key, value).commit();
	}

}
