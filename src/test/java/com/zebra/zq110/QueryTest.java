package com.zebra.zq110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Message;

import com.zebra.zq110.utility.Command;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	private Printer mPrinter;
	private ZQ110 mZq;

	@Before
	public void setUp() throws Exception {
		mPrinter = new Printer().connect();
		mZq = mPrinter.zq;
	}

	@After
	public void tearDown() throws Exception {
		mPrinter.close();
	}

	/**
	 * Sends the ID query and waits for its reply; replies to other processes that arrive in
	 * between are passed over.
	 */
	private String printerId(int id) throws InterruptedException {
		mZq.getPrinterId(id);
		return mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_PRINTER_ID).getData().getString(ZQ110.KEY_STRING_PRINTER_ID);
	}

	@Test
	public void queriesAnswerFromThePrinterState() throws Exception {
		// An open cover together with no paper reports four status bits ORed together, including
		// error occurred and printing stopped.
		mPrinter.standIn.setCoverOpen(true);
		mPrinter.standIn.setPaperOut(true);
		mZq.getStatus();
		assertEquals(ZQ110.STATUS_COVER_OPEN | ZQ110.STATUS_ERROR_OCCURRED | ZQ110.STATUS_PRINTING_STOPPED | ZQ110.STATUS_PAPER_NOT_PRESENT,
				mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_STATUS).arg2);
		mPrinter.standIn.setCoverOpen(false);
		mPrinter.standIn.setPaperOut(false);
		mZq.getStatus();
		assertEquals(ZQ110.STATUS_NORMAL, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_STATUS).arg2);

		mPrinter.standIn.setBattery(2);
		mZq.getBatteryStatus();
		assertEquals(ZQ110.STATUS_BATTERY_MIDDLE, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_BATTERY_STATUS).arg2);

		assertEquals("V1.00", printerId(ZQ110.PRINTER_ID_FIRMWARE_VERSION));
		assertEquals("Zebra Technologies", printerId(ZQ110.PRINTER_ID_MANUFACTURER));
		assertEquals("ZQ110", printerId(ZQ110.PRINTER_ID_PRINTER_MODEL));
		// The code page ID follows the last setSingleByteFont, which is why 858 is set first and
		// "19" comes back.
		mZq.setSingleByteFont(ZQ110.CODE_PAGE_858_EURO);
		assertEquals("19", printerId(ZQ110.PRINTER_ID_CODE_PAGE));

		mZq.getMsrMode();
		assertEquals(ZQ110.MSR_MODE_NOT_USED, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_MSR_MODE).arg2);
		mZq.setMsrReaderMode();
		mZq.getMsrMode();
		// Once reader mode is on, arg2 equals the third byte of the command that set it.
		assertEquals(Command.MSR_SET_123TRACK_READER_MODE[2], mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_MSR_MODE).arg2);
	}

	@Test
	public void executeDirectIoReturnsTheReplyOnlyWhenAsked() throws Exception {
		// With true the raw reply comes back unparsed, keeping its leading underscore and trailing
		// NUL byte.
		mZq.executeDirectIo(Command.PRINTER_ID_FIRMWARE_VERSION, true);
		assertArrayEquals("_V1.00\0".getBytes(),
				mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_EXECUTE_DIRECT_IO).getData().getByteArray(ZQ110.KEY_STRING_DIRECT_IO));

		mZq.executeDirectIo(Command.LINE_FEED, false);
		mPrinter.printed("line feed");
		// An empty array with a reply asked for, and null without one, both send nothing.
		mPrinter.assertSendsNothing(() -> {
			mZq.executeDirectIo(new byte[0], true);
			mZq.executeDirectIo(null, false);
		});
		// Clears the queue so that the battery reply must be the only message left, proving the
		// empty and null calls left no reply behind.
		mPrinter.messages.clear();
		mZq.getBatteryStatus();
		mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_BATTERY_STATUS);
		assertNull(mPrinter.messages.peek());
	}

	@Test
	public void autoStatusBackReportsChangesButNotRepeatedBlocks() throws Exception {
		mZq.automateStatusBack(true);
		mPrinter.printed("auto status back on");
		mPrinter.standIn.setCoverOpen(true);
		assertEquals(ZQ110.AUTO_STATUS_COVER_OPEN, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_AUTO_STATUS_BACK).arg2);
		mPrinter.standIn.setBattery(1);
		mZq.getBatteryStatus();
		// Changing the battery and querying it must not bring a second automatic report while the
		// cover state stays the same.
		for (Message msg; (msg = mPrinter.expect(ZQ110.MESSAGE_READ)).arg1 != ZQ110.PROCESS_GET_BATTERY_STATUS;) {
			assertNotEquals(ZQ110.PROCESS_AUTO_STATUS_BACK, msg.arg1);
		}
		mPrinter.standIn.setCoverOpen(false);
		// Closing the cover again is reported with arg2 of 0.
		assertEquals(0, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_AUTO_STATUS_BACK).arg2);
	}

	@Test
	public void swipedTracksArriveAndClearMsrDataDropsThem() throws Exception {
		mZq.setMsrReaderMode();
		mPrinter.printed("MSR reader mode");
		// All three tracks come back as raw bytes under their own keys in a single MSR read.
		mPrinter.standIn.swipe("B4111111111111111^DOE/JOHN^2512", "4111111111111111=2512", "0123456789");
		Bundle tracks = mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_MSR_TRACK).getData();
		assertArrayEquals("B4111111111111111^DOE/JOHN^2512".getBytes(), tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK1));
		assertArrayEquals("4111111111111111=2512".getBytes(), tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK2));
		assertArrayEquals("0123456789".getBytes(), tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK3));

		// After clearMsrData, a swipe holding only track 1 gives null for tracks 2 and 3, so
		// nothing from the earlier swipe is carried over.
		mZq.clearMsrData();
		mPrinter.standIn.swipe("B5500000000000004^ROE/ANN^2701");
		tracks = mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_MSR_TRACK).getData();
		assertArrayEquals("B5500000000000004^ROE/ANN^2701".getBytes(), tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK1));
		assertNull(tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK2));
		assertNull(tracks.getByteArray(ZQ110.KEY_STRING_MSR_TRACK3));
	}

	@Test
	public void decryptTrackDataUsesTheModelKey() throws Exception {
		// The track is 16 bytes, a whole number of DESede's 8-byte blocks, as NoPadding requires.
		byte[] track = "%B4111111111111?".getBytes();
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		// A 24-byte key selects three-key DESede.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789ABCDEFFEDCBA98".getBytes(), "DESede"));
		assertArrayEquals(track, mZq.decryptTrackData(cipher.doFinal(track)));

		Printer other = new Printer("EM220II").connect();
		assertNull(other.zq.decryptTrackData(cipher.doFinal(track)));
		other.close();
	}
}
