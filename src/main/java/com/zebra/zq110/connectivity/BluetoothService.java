package com.zebra.zq110.connectivity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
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
		BluetoothSocket socket = mSecure ? mDevice.createRfcommSocketToServiceRecord(SPP_UUID)
				: mDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		mSocket = socket;
		socket.connect();
		return streamLink(socket, socket.getInputStream(), socket.getOutputStream());
	}

	@Override
	void abort() {
		closeQuietly(mSocket);
	}

	@Override
	String getDeviceName() {
		return mDevice.getName();
	}
}
