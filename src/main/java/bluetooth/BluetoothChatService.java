/*
 * Keeps one serial link to a Bluetooth device. connect() starts a ConnectThread that opens an
 * RFCOMM socket and, on success, hands the socket and its streams to a ConnectedThread that reads
 * until the stream ends or fails. Both thread fields and mState are guarded by the service's
 * monitor, and a worker that finishes first checks that it is still the current field, so a thread
 * replaced or closed by connect() or stop() exits without reporting. State changes, reads, writes,
 * the device name and failure notices all reach the caller as Messages on the Handler.
 */
package bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorlaRix.customer.MainActivity;
import com.lorlaRix.customer.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

//Servizio che gestisce il collegamento seriale (SPP) con la macchina: connessione, lettura e scrittura
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	private static final boolean D = true;

	// UUID del profilo porta seriale
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// stati della connessione, come li legge l'handler di MainActivity
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context mContext;
	private final Handler mHandler;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	/**
	 * Written only while holding the monitor; other threads read it through getState().
	 */
	private int mState = STATE_NONE;

	public BluetoothChatService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	//cambia lo stato e lo comunica all'activity
	private synchronized void setState(int state) {
		if(D) Log.d(TAG, "setState " + mState + " -> " + state);
		mState = state;
		// arg1 carries the new state and arg2 is unused (-1).
		mHandler.obtainMessage(MainActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	//avvia la connessione al dispositivo in un thread a parte
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		// Closing the old sockets makes a pending connect() or a blocked read() fail, and since
		// that thread is no longer in its field it returns without a notice.
		chiudiThread();
		mConnectThread = new ConnectThread(device, secure);
		mConnectThread.start();
		// The new thread can't reach its synchronized block until this method releases the lock,
		// so CONNECTING is never sent after CONNECTED.
		setState(STATE_CONNECTING);
	}

	//chiude la connessione
	public synchronized void stop() {
		chiudiThread();
		setState(STATE_NONE);
	}

	//invia i byte alla macchina
	public void write(byte[] out) {
		ConnectedThread r;
		// Only the state check and the field read are locked; the blocking stream write runs
		// outside, so a slow write doesn't hold up connect(), stop() or the workers.
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * The caller must hold the monitor; cancel() only closes sockets, and clearing the fields is
	 * what lets each worker see it was dropped.
	 */
	private void chiudiThread() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	//connessione fallita o persa: avviso e ritorno allo stato iniziale
	private void avvisa(int testo) {
		Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(MainActivity.TOAST, mContext.getString(testo));
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(STATE_NONE);
	}

	/**
	 * Accepts null; a failure to close is only logged.
	 */
	private static void chiudi(BluetoothSocket socket) {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			Log.e(TAG, "close", e);
		}
	}

	//thread che apre il socket RFCOMM
	private class ConnectThread extends Thread {
		private final BluetoothDevice mDevice;
		private final boolean mSecure;
		/**
		 * volatile because cancel() reads it from another thread while run() may still be
		 * assigning it; if it is still null, cancel() does nothing.
		 */
		private volatile BluetoothSocket mSocket;

		ConnectThread(BluetoothDevice device, boolean secure) {
			mDevice = device;
			mSecure = secure;
		}

		public void run() {
			// Stops any running scan on the adapter before the connect.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			InputStream in;
			OutputStream out;
			try {
				if (mSecure)
					mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				else
					mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
				// Blocks until the link is up or fails; a close from cancel() makes it throw into
				// the catch below.
				mSocket.connect();
				in = mSocket.getInputStream();
				out = mSocket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "connect", e);
				chiudi(mSocket);
				synchronized (BluetoothChatService.this) {
					if (mConnectThread != this) return; //annullato da stop()
					mConnectThread = null;
					avvisa(R.string.dis_blue);
				}
				return;
			}
			synchronized (BluetoothChatService.this) {
				// The connect succeeded but this thread was replaced or stopped meanwhile, so its
				// socket is closed instead of handed on.
				if (mConnectThread != this) {
					chiudi(mSocket);
					return;
				}
				mConnectThread = null;
				// From here the ConnectedThread owns the socket and streams, and its cancel()
				// closes them.
				mConnectedThread = new ConnectedThread(mSocket, in, out);
				mConnectedThread.start();
				Message msg = mHandler.obtainMessage(MainActivity.MESSAGE_DEVICE_NAME);
				Bundle bundle = new Bundle();
				bundle.putString(MainActivity.DEVICE_NAME, mDevice.getName());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				setState(STATE_CONNECTED);
			}
		}

		void cancel() {
			chiudi(mSocket);
		}
	}

	//thread che legge dal socket finché la connessione è aperta
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mSocket;
		private final InputStream mIn;
		private final OutputStream mOut;

		ConnectedThread(BluetoothSocket socket, InputStream in, OutputStream out) {
			mSocket = socket;
			mIn = in;
			mOut = out;
		}

		public void run() {
			int bytes;
			while (true) {
				// un buffer nuovo per ogni lettura: l'handler lo legge più tardi
				byte[] buffer = new byte[1024];
				try {
					bytes = mIn.read(buffer);
				} catch (IOException e) {
					bytes = -1;
				}
				// read() returns -1 at end of stream; an IOException, for example after cancel()
				// closes the socket, leaves the loop the same way.
				if (bytes < 0) break;
				// arg1 is the count actually read, so only the first bytes entries are valid: a
				// 12-byte reply sends the 1024-byte array with arg1 = 12.
				mHandler.obtainMessage(MainActivity.MESSAGE_READ, bytes, -1, buffer).sendToTarget();
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectedThread != this) return; //chiuso da stop()
				mConnectedThread = null;
				avvisa(R.string.disconnected);
			}
		}

		void write(byte[] buffer) {
			try {
				mOut.write(buffer);
				mOut.flush();
				// The echo is sent only after a successful flush; a failed write is just logged
				// and leaves the state unchanged.
				mHandler.obtainMessage(MainActivity.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				Log.e(TAG, "write", e);
			}
		}

		void cancel() {
			chiudi(mSocket);
		}
	}
}
