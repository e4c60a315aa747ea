package com.zebra.zq110.connectivity;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP/IP link to a network printer.
 */
final class NetworkService extends LinkService {
	private String mAddress;
	private int mPort;
	private int mTimeout;
	private volatile Socket mSocket;

	NetworkService(Handler handler) {
		super(handler);
	}

	public synchronized void connect(String address, int port, int timeout) {
		mAddress = address;
		mPort = port;
		mTimeout = timeout;
		startConnecting();
	}

	@Override
	Link open() throws IOException {
		Socket socket = new Socket();
		mSocket = socket;
		socket.connect(new InetSocketAddress(mAddress, mPort), mTimeout);
		return streamLink(socket, socket.getInputStream(), socket.getOutputStream());
	}

	@Override
	void abort() {
		closeQuietly(mSocket);
	}

	@Override
	String getDeviceName() {
		return mAddress;
	}
}
