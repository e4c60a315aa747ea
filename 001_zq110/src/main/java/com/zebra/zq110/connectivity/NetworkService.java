package com.zebra.zq110.connectivity;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
		final Socket socket = new Socket();
		mSocket = socket;
		socket.connect(new InetSocketAddress(mAddress, mPort), mTimeout);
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
		return mAddress;
	}

	private static void closeQuietly(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
