/*
 * Shows a centered dialog built from the bluetooth_dialog layout and attaches click listeners to
 * its OK and cancel buttons. createDialog must run first, because the button setters only act on
 * buttons it has already looked up.
 */
package com.lorlalix.soundshine.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lorlalix.soundshine.R;

public class CustomBluetoothDialog extends Dialog {

	/**
	 * These fields are static. They hold only the dialog and buttons from the latest createDialog
	 * call, shared by every instance.
	 */
	private static CustomBluetoothDialog customBluetoothDialog = null;
	private static Button btnOK = null;
	private static Button btnCancle = null;

	public CustomBluetoothDialog(Context context) {
		super(context);
	}

	public CustomBluetoothDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call builds a new dialog and replaces the static ones. With a null context nothing is
	 * built, and the previous dialog is returned, or null if there was none.
	 */
	public static CustomBluetoothDialog createDialog(Context context) {
		if (context != null) {
			customBluetoothDialog = new CustomBluetoothDialog(context,
					R.style.CustomProgressDialog);
			customBluetoothDialog.setContentView(R.layout.bluetooth_dialog);
			customBluetoothDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

			btnOK = (Button) customBluetoothDialog.findViewById(R.id.dlg_bt_ok);
			btnCancle = (Button) customBluetoothDialog
					.findViewById(R.id.dlg_bt_cancle);

			customBluetoothDialog
					.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
		}

		return customBluetoothDialog;
	}

	/**
	 * Sets the click listener of the OK button.
	 * 
	 * @param listener
	 * @return the current dialog
	 */
	public CustomBluetoothDialog setPositiveButton(
			View.OnClickListener listener) {
		// This uses the static button, so the listener lands on the latest created dialog
		// whichever instance it is called on. That dialog is what gets returned.
		if ( btnOK != null) {
			btnOK.setOnClickListener(listener);
		}
		return customBluetoothDialog;
	}

	/**
	 * Sets the click listener of the cancel button.
	 * 
	 * @param listener
	 * @return the current dialog
	 */
	public CustomBluetoothDialog setNegativeButton(
			View.OnClickListener listener) {
		if ( btnCancle != null) {
			btnCancle.setOnClickListener(listener);
		}
		return customBluetoothDialog;
	}
}
