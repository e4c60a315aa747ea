package com.zebra.zq110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInPrinter;

/**
 * A ZQ110 as an app makes it, with a Handler and a Looper on threads of their own, and the
 * stand-in printer it talks to.
 */
public final class Printer {
	public static final long TIMEOUT = 10000;

	public final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
	public final StandInPrinter standIn;
	public final ZQ110 zq;
	public final Looper looper;
	public final Handler app;
	private final HandlerThread mAppThread = new HandlerThread("app");
	private final HandlerThread mPrinterThread = new HandlerThread("printer");
	private ServerSocket mServer;

	public Printer(String model) {
		standIn = new StandInPrinter(model);
		mAppThread.start();
		mPrinterThread.start();
		looper = mPrinterThread.getLooper();
		app = new Handler(mAppThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
		zq = new ZQ110(RuntimeEnvironment.getApplication(), app, looper);
	}

	public Printer() {
		this("ZQ110");
	}

	/** Connects over TCP/IP on loopback and waits until the app is told that it is connected. */
	public Printer connect() throws Exception {
		connect("127.0.0.1");
		expectState(ZQ110.STATE_CONNECTED);
		return this;
	}

	/** Starts the stand-in on the address and asks the library to connect to it. */
	public void connect(String address) throws IOException {
		mServer = standIn.listen(address, 0);
		zq.connect(address, mServer.getLocalPort(), 3000);
	}

	/** Runs the call on the library's looper, as an app on that looper calls it. */
	public void onLooper(Runnable call) {
		new Handler(looper).post(call);
	}

	/** The next message of that type; the others before it are passed over. */
	public Message expect(int what) throws InterruptedException {
		long end = System.currentTimeMillis() + TIMEOUT;
		for (long left = TIMEOUT; left > 0; left = end - System.currentTimeMillis()) {
			Message msg = messages.poll(left, TimeUnit.MILLISECONDS);
			if (msg != null && msg.what == what) {
				return msg;
			}
		}
		fail("no message " + what);
		return null;
	}

	public Message expect(int what, int arg1) throws InterruptedException {
		Message msg;
		do {
			msg = expect(what);
		} while (msg.arg1 != arg1);
		return msg;
	}

	public void expectState(int state) throws InterruptedException {
		expect(ZQ110.MESSAGE_STATE_CHANGE, state);
	}

	/** Waits for the stand-in to log a line holding the text. */
	public String printed(String text) throws InterruptedException {
		String line = standIn.await(text, 0, TIMEOUT);
		assertNotNull("stand-in never logged: " + text + "\n" + standIn.log(), line);
		return line;
	}

	/**
	 * Asserts that the calls send nothing: initialize() after them must be the next command the
	 * stand-in receives.
	 */
	public void assertSendsNothing(Runnable calls) throws InterruptedException {
		int before = standIn.received().length;
		int logged = standIn.log().size();
		calls.run();
		zq.initialize();
		assertEquals("initialize", standIn.await("", logged, TIMEOUT));
		assertEquals(before + 2, standIn.received().length);
	}

	public void close() throws IOException {
		zq.disconnect();
		if (mServer != null) {
			mServer.close();
		}
		mAppThread.quit();
		mPrinterThread.quit();
	}
}
