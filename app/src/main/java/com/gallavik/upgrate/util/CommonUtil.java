package com.gallavik.upgrate.util;

import android.content.Context;

public class CommonUtil {

	/**
	 * dp 转 px，四舍五入到整数像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
