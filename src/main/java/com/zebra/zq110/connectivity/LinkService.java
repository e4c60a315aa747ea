package com.zebra.zq110.connectivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zebra.zq110.ZQ110;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * One link to the printer: opens it on a thread of its own, then reads on another, and reports
 * to the handler as MESSAGE_STATE_CHANGE (arg1 = ZQ110.STATE_*), MESSAGE_READ (arg1 = byte count,
 * obj = the bytes), MESSAGE_WRITE (write done), MESSAGE_DEVICE_NAME and MESSAGE_TOAST.
 */
abstract class LinkService {
	private static final String TAG = LinkService.class.getSimpleName();
	private static final boolean D = ZQ110.D;

	/** An open link's byte transfers. */
	interface Link {
		/** Returns the count read, 0 for none yet, or -1 when the link has ended. */
		int read(byte[] buffer) throws IOException;

		void write(byte[] data) throws IOException;

		void close();
	}

	/** A link over a socket's streams. */
	static Link streamLink(final Closeable socket, final InputStream in, final OutputStream out) {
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

	static void closeQuietly(Closeable socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private final Handler mHandler;
	private int mState = ZQ110.STATE_NONE;
	/** Raised on every connect and stop, so that threads of an older link report nothing. */
	private int mGeneration;
	private Link mLink;

	LinkService(Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		if (D) Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
		mHandler.obtainMessage(ZQ110.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	/** Opens the link; runs on the connecting thread. */
	abstract Link open() throws IOException;

	/** Ends an open() that is still running. */
	abstract void abort();

	/** The name that MESSAGE_DEVICE_NAME reports for the open link. */
	abstract String getDeviceName();

	synchronized void startConnecting() {
		closeLink();
		final int generation = ++mGeneration;
		setState(ZQ110.STATE_CONNECTING);

		new Thread("connect") {
			@Override
			public void run() {
				Link link;
				try {
					link = open();
				} catch (IOException e) {
					if (D) Log.e(TAG, "connect failed", e);
					fail(generation, "Unable to connect device");
					return;
				}
				connected(generation, link);
			}
		}.start();
	}

	private synchronized void connected(final int generation, final Link link) {
		if (generation != mGeneration) {
			link.close();
			return;
		}
		mLink = link;

		Message msg = mHandler.obtainMessage(ZQ110.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(ZQ110.KEY_STRING_DEVICE_NAME, getDeviceName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		new Thread("read") {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					while (generation == mGeneration) {
						int count = link.read(buffer);
						if (count < 0) {
							break;
						}
						if (count > 0) {
							mHandler.obtainMessage(ZQ110.MESSAGE_READ, count, -1, Arrays.copyOf(buffer, count)).sendToTarget();
						}
					}
				} catch (IOException e) {
					if (D) Log.e(TAG, "read failed", e);
				}
				fail(generation, "Device connection was lost");
			}
		}.start();

		setState(ZQ110.STATE_CONNECTED);
	}

	/** Reports a failed or lost link, unless it has been stopped or replaced since. */
	void fail(int generation, String toast) {
		synchronized (this) {
			if (generation != mGeneration) {
				return;
			}
			mGeneration++;
			closeLink();
		}
		Message msg = mHandler.obtainMessage(ZQ110.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(ZQ110.KEY_STRING_TOAST, toast);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(ZQ110.STATE_NONE);
	}

	void toast(String toast) {
		fail(mGeneration, toast);
	}

	public void write(byte[] out) {
		Link link;
		int generation;
		synchronized (this) {
			link = mLink;
			generation = mGeneration;
		}
		if (link == null) {
			return;
		}
		try {
			link.write(out);
			mHandler.obtainMessage(ZQ110.MESSAGE_WRITE, -1, -1, out).sendToTarget();
		} catch (IOException e) {
			if (D) Log.e(TAG, "write failed", e);
			fail(generation, "Device connection was lost");
		}
	}

	public synchronized void stop() {
		mGeneration++;
		closeLink();
		setState(ZQ110.STATE_NONE);
	}

	private void closeLink() {
		abort();
		if (mLink != null) {
			mLink.close();
			mLink = null;
		}
	}
}
