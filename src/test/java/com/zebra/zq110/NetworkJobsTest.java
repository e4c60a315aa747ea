package com.zebra.zq110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

/**
 * Runs only on the app side of the two test hosts that test.sh makes, with the stand-in printer
 * on the other side answering the searches that printer.search names.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
	private static final String PRINTER = System.getProperty("printer.address");

	/** An IPv4 address as DhcpInfo holds it, first byte lowest. */
	private static int dhcpAddress(String address) throws Exception {
		return ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	@Test
	public void findNetworkPrintersGivesTheAddressesThatAnswered() throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = dhcpAddress(System.getProperty("app.address"));
		dhcp.netmask = dhcpAddress("255.255.255.0");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);

		Printer printer = new Printer();
		printer.zq.findNetworkPrinters(1500);
		Object found = printer.expect(ZQ110.MESSAGE_NETWORK_DEVICE_SET).obj;
		if (System.getProperty("printer.search").equals("none")) {
			assertNull(found);
		} else {
			assertEquals(Collections.singleton(PRINTER), found);
		}
		printer.close();
	}

	@Test
	public void getMacAddressGivesTheConnectedPrintersHardwareAddress() throws Exception {
		Printer printer = new Printer();
		assertNull(printer.zq.getMacAddress());
		printer.zq.connect(PRINTER, 9100, 3000);
		printer.expectState(ZQ110.STATE_CONNECTED);
		assertEquals(System.getProperty("printer.mac"), printer.zq.getMacAddress());
		printer.close();
	}
}
