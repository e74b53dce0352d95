package com.gallavik.upgrate.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.upgrate.R;

/**
 * Loading dialog: the progress_round animation turns loadingImageView and id_tv_loadingmsg holds
 * the message.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.loadingImageView);
		imageView.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.progress_round));
		return dialog;
	}

	/**
	 * @param message
	 *            加载提示文字
	 * @param cancelable
	 *            是否可按返回键取消
	 */
	public CustomProgressDialog setMessage(String message, boolean cancelable) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(message);
		setCancelable(cancelable);
		return this;
	}

}
