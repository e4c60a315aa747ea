package com.zebra.zq110.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.zebra.zq110.Printer;
import com.zebra.zq110.ZQ110;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrinterHandlerTest {
	private final Printer mApp = new Printer();
	private final ServiceManager mServiceManager = new ServiceManager(1, RuntimeEnvironment.getApplication(), mApp.app, mApp.looper);
	private final PrinterHandler mHandler = new PrinterHandler(mServiceManager, RuntimeEnvironment.getApplication(), mApp.app, mApp.looper);

	@After
	public void tearDown() throws Exception {
		mApp.close();
	}

	private void read(String bytes) {
		byte[] data = bytes.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		mHandler.handleMessage(Message.obtain(null, 2, data.length, -1, data));
	}

	@Test
	public void repliesSplitOverSeveralReadsAreJoined() throws Exception {
		mHandler.setCurrentProcess(ZQ110.PROCESS_GET_PRINTER_ID);
		read("_V1.");
		read("02\0");
		assertEquals("V1.02", mApp.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_PRINTER_ID).getData().getString(ZQ110.KEY_STRING_PRINTER_ID));

		mHandler.setCurrentProcess(ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES);
		read("7r@4");
		read("20");
		read("5\0");
		assertArrayEquals(new int[] { 5, 42 },
				mApp.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES).getData().getIntArray(ZQ110.NV_IMAGE_KEY_CODES));
	}

	@Test
	public void theModelIsTakenFromItsOwnReplyNotFromALongerOneBefore() throws Exception {
		mHandler.setCurrentProcess(ZQ110.PROCESS_GET_PRINTER_ID);
		read("_V1.02.03 ZQ110\0");
		mHandler.setCurrentProcess(ZQ110.PROCESS_CONNECTED);
		read("_EM220II\0");
		assertEquals(ServiceManager.MODEL_EM220II, mServiceManager.getPrinterModel());
	}

	@Test
	public void anAutoStatusBackBlockInFrontIsTakenOffAndTheRestHandled() throws Exception {
		mHandler.setCurrentProcess(ZQ110.PROCESS_GET_BATTERY_STATUS);
		read("\u0018\0\u000c\u000f7E3\0");
		assertEquals(ZQ110.AUTO_STATUS_OFF_LINE | ZQ110.AUTO_STATUS_NO_PAPER, mApp.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_AUTO_STATUS_BACK).arg2);
		assertEquals(ZQ110.STATUS_BATTERY_LOW, mApp.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_BATTERY_STATUS).arg2);
	}
}
