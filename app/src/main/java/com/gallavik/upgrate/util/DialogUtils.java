/*
 * Builds and shows a custom update prompt filled from a VersionDetailJson, and reports which of
 * its two buttons was pressed through DialogListener. Each button closes the dialog before calling
 * the listener, so callers need not dismiss it themselves.
 */
package com.gallavik.upgrate.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.gallavik.upgrate.R;
import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;

public class DialogUtils {

	/**
	 * 版本升级提示对话框listener
	 */
	public interface DialogListener {
		public void handlePosition();

		public void handleNegative();
	}

	/**
	 * 系统版本升级提示对话框
	 */
	@SuppressLint("NewApi")
	public static void showVersionUpdateDialog(final Context context,
			VersionDetailJson versionNote, final DialogListener listener) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_note);
		TextView version_number = (TextView) dialog
				.findViewById(R.id.version_number);
		TextView version_size = (TextView) dialog.findViewById(R.id.version_size);
		TextView version_add = (TextView) dialog.findViewById(R.id.version_add);
		TextView version_update = (TextView) dialog
				.findViewById(R.id.version_update);
		TextView version_debug = (TextView) dialog
				.findViewById(R.id.version_debug);
		TextView version_other = (TextView) dialog
				.findViewById(R.id.version_other);
		// Each version field goes straight into its view; the dialog_update_note layout must
		// contain all six ids, otherwise findViewById returns null and setText fails.
		version_number.setText(versionNote.getVersionname());
		version_size.setText(versionNote.getSize());
		version_add.setText(versionNote.getNewadd());
		version_debug.setText(versionNote.getDebug());
		version_update.setText(versionNote.getUpdate());
		version_other.setText(versionNote.getOther());

		TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
		tvTitle.setText(context.getString(R.string.upgrate_title));

		Button btnConfirm = (Button) dialog.findViewById(R.id.btn_confirm);
		btnConfirm.setText(context.getString(R.string.down_and_upgrate));
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing before the callback lets the listener open another dialog, such as
				// the download dialog, without this one staying on screen.
				dialog.dismiss();
				listener.handlePosition();
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
		// Cancel keeps its label from the layout; only the confirm button is relabelled in code.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.handleNegative();
			}
		});

		dialog.show();
		// Sizing runs after show, once the window is in place. The width becomes the screen width
		// minus 30dp, so on a 1080px screen where 30dp is 90px the dialog is 990px wide and
		// centred.
		Display d = dialog.getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		Point outSize = new Point();
		d.getSize(outSize);
		lp.width = outSize.x -  CommonUtil.dip2px(context,30); // 宽度
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);
	}

}
