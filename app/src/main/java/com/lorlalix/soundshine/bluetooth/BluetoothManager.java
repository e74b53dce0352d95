package com.lorlalix.soundshine.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lorlalix.soundshine.MainActivity;
import com.lorlalix.soundshine.R;
import com.lorlalix.soundshine.view.CustomBluetoothDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps the adapter, the chat service, the A2DP profile lookup and the enable-Bluetooth dialog.
 * onTouch rebuilds the chat service by running onDestroy, onCreate, onStart and onResume in that
 * order.
 */
public class BluetoothManager {

	// Debugging
	private static final String TAG = "BluetoothOperation";
	private static final boolean D = false;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
	private boolean bluetoothAvailable = true;

	// Name prefix of the speaker
	public static final String DEVICE_NAME = "Sound Shine";

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_RECONNECT = 6;

	// Key names received from the BluetoothChatService Handler
	public static final String TOAST = "toast";

	// Local Bluetooth adapter
	public BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	public BluetoothChatService mChatService = null;

	private String address = null;
	
	// request prefix
	private static final String REQUEST_PRE = "fendaxlabISP38";
	// close light request
	private static final byte REQUEST_LIGHT_CLOSE = (byte) 0x00;
	// open light request
	private static final byte REQUEST_LIGHT_OPEN = (byte) 0x01;

	public static final int BT_CONNECTED = 0;
	public static final int BT_CONNECTING = 1;
	public static final int BT_NOT_CONNECT = 2;
	
	private BluetoothProfile mBluetoothProfile;
	private Handler stateHandler;
	private Activity mActivity;

	public BluetoothManager(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * With no adapter, bluetoothAvailable becomes false and no receiver is registered, as onDestroy
	 * only unregisters it while bluetoothAvailable is true.
	 */
	public void onCreate() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Toast.makeText(mActivity, R.string.bluetooth_not_enabled,
					Toast.LENGTH_SHORT).show();
			bluetoothAvailable = false;
			return;
		}
		// register BroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		mActivity.registerReceiver(mBroadcastReceiver, filter);

	}

	public void onStart() {
		if (bluetoothAvailable) {
			// If BT is not on, ask the user to enable it.
			if (!mBluetoothAdapter.isEnabled()) {
				setBT();
			} else {
				// Initialize the BluetoothChatService to perform bluetooth
				// connections
				if (mChatService == null) {
					setupChat();
				}
				getConnectedBT();
			}
		}
	}

	public void onResume() {
		if (bluetoothAvailable) {
			if (mChatService != null) {
				// Only if the state is STATE_NONE do we know that we haven't
				// started already
				if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
					// Start the Bluetooth chat services
					mChatService.start();
				}
			}
		}
	}

	/**
	 * Sends the light request.
	 * 
	 * @param isOpen
	 *            whether the light is switched on.
	 * @param light_progress
	 *            the light level to send.
	 */
	public synchronized boolean sendMessage(boolean isOpen, byte light_progress) {
		// Check that we're actually connected (STATE_CONNECTED) before trying anything

		if (isBluetoothAvailable()) {
			// Returns false without writing unless the service exists and is in STATE_CONNECTED.
			if (mChatService != null
					&& mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
				byte light = REQUEST_LIGHT_OPEN;
				if (!isOpen)
					light = REQUEST_LIGHT_CLOSE;
				
				// send the request info to server
				byte[] out = new byte[REQUEST_PRE.length() + 2];
				byte[] pre = REQUEST_PRE.getBytes();
				for(int i=0; i< REQUEST_PRE.length() ; i++) {
					out[i]= pre[i];
				}
				
				out[REQUEST_PRE.length()]= light;
				out[REQUEST_PRE.length()+1]= light_progress;
				// Get the message bytes and tell the BluetoothChatService to
				// write
				mChatService.write(out);
				
				return true;
			}
		}
		return false;
	}

	private void setupChat() {
		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(mActivity, mHandler);
		if (stateHandler != null) {
			setOnBtStateListener(stateHandler);
		}
	}

	/**
	 * The listener is attached to the chat service that exists at call time, and setupChat attaches
	 * it to each later one. stateHandler must be set before the receiver or connectDevice post to it.
	 */
	public void setOnBtStateListener(Handler handler) {
		this.stateHandler = handler;
		if (mChatService != null) {
			mChatService
					.setOnBluetoothConnectionStateListener(new BluetoothChatService.BluetoothConnectionStateListener() {

						@Override
						public void onBtConnected() {
							stateHandler.obtainMessage(BT_CONNECTED)
									.sendToTarget();
							closeBluetoothDialog();
						}

						@Override
						public void onBtNotConnect() {
							stateHandler.obtainMessage(BT_NOT_CONNECT)
									.sendToTarget();
						}

						@Override
						public void onBtConnecting() {
							stateHandler.obtainMessage(BT_CONNECTING)
									.sendToTarget();
						}
					});
		}
	}

	private void setBT() {
		showBluetoothDialog();
	}

	/**
	 * Static, so all instances share one dialog. closeBluetoothDialog nulls it, and the next show
	 * builds a new one for the current activity.
	 */
	private static CustomBluetoothDialog mCustomBluetoothDialog;

	private void showBluetoothDialog() {
		if (mCustomBluetoothDialog == null) {
			mCustomBluetoothDialog = CustomBluetoothDialog
					.createDialog(mActivity);

			mCustomBluetoothDialog
					.setPositiveButton(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_BLUETOOTH_SETTINGS);
							mActivity.startActivityForResult(intent,
									REQUEST_CONNECT_DEVICE_SECURE);
							mCustomBluetoothDialog.cancel();
						}
					})
					.setNegativeButton(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCustomBluetoothDialog.cancel();
								}
							});

		}
		// show() can throw; the failure is only logged.
		if (mCustomBluetoothDialog != null) {
			try {
				mCustomBluetoothDialog.show();
			} catch (Exception e) {
				Log.e(TAG, "show bluetooth dialog error");
			}
		}
	}

	private void closeBluetoothDialog() {
		if (mCustomBluetoothDialog != null) {
			mCustomBluetoothDialog.dismiss();
			mCustomBluetoothDialog = null;
		}
	}

	private void getConnectedBT() {
		mBluetoothAdapter.getProfileProxy(mActivity.getApplicationContext(),
				proxyListener, BluetoothProfile.A2DP);
	}

	/**
	 * On disconnect, reports BT_NOT_CONNECT and releases the A2DP proxy. On connect, a new Timer
	 * waits 5000 ms, queries the proxy off the main thread and ends its thread.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(TAG, "action:" + intent.getAction());
			if (intent.getAction().equals(
					BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
				stateHandler.obtainMessage(BT_NOT_CONNECT).sendToTarget();
				mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP,
						mBluetoothProfile);
			} else if (intent.getAction().equals(
					BluetoothDevice.ACTION_ACL_CONNECTED)) {
				// query the profile proxy after a delay
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						mBluetoothAdapter.getProfileProxy(
								mActivity.getApplicationContext(),
								proxyListener, BluetoothProfile.A2DP);
						timer.cancel();
					}
				}, 5000);

			}
		}

	};

	private BluetoothProfile.ServiceListener proxyListener = new BluetoothProfile.ServiceListener() {

		@SuppressLint("NewApi")
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// The proxy is kept so the disconnect branch can close it.
			mBluetoothProfile = proxy;
			String deviceName = null;
			if (proxy != null) {
				// Exactly one connected device named with the DEVICE_NAME prefix is accepted. Zero
				// or several show the dialog and stop. A null proxy keeps the address from an
				// earlier lookup.
				List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
				if (mDevices != null) {
					for (int i = 0; i < mDevices.size(); i++) {
						BluetoothDevice mDevice = mDevices.get(i);
						if (mDevice.getName() != null && mDevice.getName().startsWith(DEVICE_NAME)) {
							// more than 1 device connected
							if (deviceName != null) {
								setBT();
								return;
							}
							address = mDevice.getAddress();
							deviceName = mDevice.getName();

						}
					}
					if (deviceName == null) {
						setBT();
						return;
					}
				}
			}

			// Skips STATE_CONNECTED because connectDevice disconnects when already connected.
			if (mBluetoothAdapter.isEnabled() && address != null
					&& mChatService != null) {

				// not yet in STATE_CONNECTED
				if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
					connectDevice(address, false);
					// close bluetooth dialog
					closeBluetoothDialog();
				}
			}

		}

		@Override
		public void onServiceDisconnected(int profile) {
		}
	};

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TOAST:
				String toastText = msg.getData().getString(TOAST);
				if (toastText
						.equals(mActivity.getString(R.string.bluetooth_disconnect))) {
					MainActivity.mCircleSeekBar.setCurrentValue(0);
				}
				break;
			}
		}
	};

	/**
	 * enable() returns before the radio is on, so isEnabled below may still be false on this
	 * touch. The restart happens only in STATE_NONE or STATE_LISTEN.
	 */
	public synchronized void onTouch(MotionEvent event) {
		if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		if (mChatService == null) {
			Log.d(TAG, "null == mChatService");
		}

		if (mChatService != null
				&& (mChatService.getState() == BluetoothChatService.STATE_LISTEN || mChatService
						.getState() == BluetoothChatService.STATE_NONE)
				&& mBluetoothAdapter.isEnabled()) {
			// restart the bluetooth handling
			this.onDestroy();
			this.onCreate();
			this.onStart();
			this.onResume();
		}

	}

	/**
	 * Establish connection with other device, or disconnect if already
	 * connected
	 * 
	 * @param address
	 *            the Bluetooth address of the device
	 * @param secure
	 *            Socket Security type - Secure (true) , Insecure (false)
	 */

	public void connectDevice(String address, boolean secure) {
		if (address != null) {
			if (mChatService == null) {
				setupChat();
			}
			if (mChatService.getState() == BluetoothChatService.STATE_CONNECTED) {
				mChatService.stop();
				stateHandler.obtainMessage(BT_NOT_CONNECT).sendToTarget();
				closeBluetoothDialog();
			} else {
				// Get the BluetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService.connect(device, secure);
			}
		}

	}

	/**
	 * search device
	 */
	private void searchBT() {
		// Open the system Bluetooth settings
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		mActivity.startActivityForResult(intent, REQUEST_CONNECT_DEVICE_SECURE);
	}

	/**
	 * if have connected address, then directly connect. Otherwise open the
	 * Bluetooth settings
	 */
	public void connectBluetooth() {

		if (!mBluetoothAdapter.isEnabled()) {
			// connect bluetooth
			setBT();
		} else if (address != null) {
			connectDevice(address, false);
		} else {
			searchBT();
		}
	}

	public void onDestroy() {
		if (bluetoothAvailable) {
			// Stop the Bluetooth chat services
			if (mChatService != null) {
				mChatService.stop();
				mChatService = null;
			}
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, mBluetoothProfile);
			closeBluetoothDialog();
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			try {
				mActivity.unregisterReceiver(mBroadcastReceiver);
			} catch (Exception e) {
				// receiver was not registered
			}
		}
	}

	public boolean isBluetoothAvailable() {
		return bluetoothAvailable;
	}
}
