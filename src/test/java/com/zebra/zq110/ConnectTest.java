package com.zebra.zq110;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	@Test
	public void tcpConnectQueriesModelAndSentinelsBeforeConnectedAndDisconnectTurnsStatusBackOff() throws Exception {
		Printer printer = new Printer().connect();
		String received = new String(printer.standIn.received(), "ISO-8859-1");
		assertTrue(received.startsWith("\u001dIC\u0008MS\u0002\u00004" + "1\u0008MS\u0002\u00004" + "2\u0008MS\u0002\u00004" + "3"));

		printer.zq.disconnect();
		printer.printed("auto status back off");
		printer.expectState(ZQ110.STATE_NONE);
		printer.close();
	}

	@Test
	public void aModelNameTheLibraryDoesNotAcceptIsDisconnected() throws Exception {
		Printer printer = new Printer("TM-T20");
		printer.connect("127.0.0.1");
		Message msg;
		do {
			msg = printer.expect(ZQ110.MESSAGE_STATE_CHANGE);
			assertNotEquals(ZQ110.STATE_CONNECTED, msg.arg1);
		} while (msg.arg1 != ZQ110.STATE_NONE);
		printer.close();
	}
}
