package com.lorlalix.soundshine.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorlalix.soundshine.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (RFCOMM) link to the speaker: one thread listens for an incoming link, one opens a
 * link to a device, and one keeps reading the open link. States: 0 none, 1 listening, 2
 * connecting, 3 connected; the listener hears each change.
 */
public class BluetoothChatService {

	// Debugging
	private static final String TAG = "BluetoothChatService";

	// Name of the SDP record when listening
	private static final String NAME = "SoundShine";

	// Serial port profile
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	public interface BluetoothConnectionStateListener {
		void onBtConnecting();

		void onBtConnected();

		void onBtNotConnect();
	}

	private final BluetoothAdapter mAdapter;
	private final Context mContext;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState;
	private BluetoothConnectionStateListener mListener;

	public BluetoothChatService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
	}

	public synchronized void setOnBluetoothConnectionStateListener(
			BluetoothConnectionStateListener listener) {
		mListener = listener;
	}

	private synchronized void setState(int state) {
		mState = state;
		if (mListener == null) {
			return;
		}
		if (state == STATE_CONNECTING) {
			mListener.onBtConnecting();
		} else if (state == STATE_CONNECTED) {
			mListener.onBtConnected();
		} else {
			mListener.onBtNotConnect();
		}
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Drops any link and listens for an incoming one.
	 */
	public synchronized void start() {
		cancelLinks();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	/**
	 * Opens a link to the device off the main thread.
	 * 
	 * @param secure
	 *            Socket Security type - Secure (true) , Insecure (false)
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		cancelLinks();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	private synchronized void connected(BluetoothSocket socket) {
		cancelAll();
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelAll();
		setState(STATE_NONE);
	}

	/**
	 * Sends the bytes on the connected link; does nothing while not connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	private void cancelAll() {
		cancelLinks();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
	}

	private void cancelLinks() {
		if (mConnectThread != null) {
			close(mConnectThread.mmSocket);
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			close(mConnectedThread.mmSocket);
			mConnectedThread = null;
		}
	}

	private void sendToast(int resId) {
		Message msg = mHandler.obtainMessage(BluetoothManager.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothManager.TOAST, mContext.getString(resId));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				Log.e(TAG, "close() failed", e);
			}
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		public AcceptThread() {
			try {
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(
						NAME, MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen() failed", e);
			}
		}

		public void run() {
			BluetoothSocket socket;
			try {
				socket = mmServerSocket.accept();
			} catch (Exception e) {
				// closed by cancel(), or no server socket
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (mAcceptThread == this && mState != STATE_CONNECTED) {
					connected(socket);
					return;
				}
			}
			close(socket);
		}

		void cancel() {
			close(mmServerSocket);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private final boolean mmSecure;
		private volatile BluetoothSocket mmSocket;

		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			mmSecure = secure;
		}

		public void run() {
			mAdapter.cancelDiscovery();
			try {
				mmSocket = mmSecure ? mmDevice
						.createRfcommSocketToServiceRecord(MY_UUID) : mmDevice
						.createInsecureRfcommSocketToServiceRecord(MY_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect() failed", e);
				close(mmSocket);
				synchronized (BluetoothChatService.this) {
					if (mConnectThread == this) {
						sendToast(R.string.cannot_connect);
						BluetoothChatService.this.start();
					}
				}
				return;
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectThread == this) {
					mConnectThread = null;
					connected(mmSocket);
					return;
				}
			}
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		public void run() {
			// The speaker sends nothing that the app uses; reading tells when the link drops.
			byte[] buffer = new byte[1024];
			try {
				InputStream in = mmSocket.getInputStream();
				while (in.read(buffer) >= 0) {
				}
			} catch (IOException e) {
				Log.e(TAG, "read failed", e);
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectedThread == this) {
					sendToast(R.string.bluetooth_disconnect);
					BluetoothChatService.this.start();
				}
			}
		}

		void write(byte[] buffer) {
			try {
				OutputStream out = mmSocket.getOutputStream();
				out.write(buffer);
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}
	}
}
