package com.zebra.zq110.connectivity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An RFCOMM link to a Bluetooth printer over the serial port profile.
 */
final class BluetoothService extends LinkService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothDevice mDevice;
	private boolean mSecure;
	private volatile BluetoothSocket mSocket;

	BluetoothService(Handler handler) {
		super(handler);
	}

	public synchronized void connect(BluetoothDevice device, boolean secure) {
		mDevice = device;
		mSecure = secure;
		startConnecting();
	}

	@Override
	Link open() throws IOException {
		final BluetoothSocket socket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
				: mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		mSocket = socket;
		socket.connect();
		final InputStream in = socket.getInputStream();
		final OutputStream out = socket.getOutputStream();
		return new Link() {
			public int read(byte[] buffer) throws IOException {
				return in.read(buffer);
			}

			public void write(byte[] data) throws IOException {
				out.write(data);
				out.flush();
			}

			public void close() {
				closeQuietly(socket);
			}
		};
	}

	@Override
	void abort() {
		closeQuietly(mSocket);
	}

	@Override
	String getDeviceName() {
		return mDevice.getName();
	}

	private static void closeQuietly(BluetoothSocket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
