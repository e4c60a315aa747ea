package com.zebra.zq110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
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
	/** What a search finds: the printer, or nothing where it answers no search. */
	private static final Object FOUND = System.getProperty("printer.search").equals("none") ? null : Collections.singleton(PRINTER);

	/** An IPv4 address as DhcpInfo holds it, first byte lowest. */
	private static int dhcpAddress(String address) throws Exception {
		return ByteBuffer.wrap(InetAddress.getByName(address).getAddress()).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/** Sends a packet to the LAN search's own port on this host. */
	private static void toLanSearch(String data) throws Exception {
		byte[] bytes = data.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
		DatagramSocket socket = new DatagramSocket();
		socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getLoopbackAddress(), 48780));
		socket.close();
	}

	@Before
	public void setUp() throws Exception {
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = dhcpAddress(System.getProperty("app.address"));
		dhcp.netmask = dhcpAddress("255.255.255.0");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
	}

	@Test
	public void findNetworkPrintersGivesTheAddressesThatAnswered() throws Exception {
		Printer printer = new Printer();
		printer.zq.findNetworkPrinters(1500);
		Thread.sleep(1000);
		Thread lan = null;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("LAN search thread")) {
				lan = thread;
			}
		}
		final Throwable[] crash = new Throwable[1];
		lan.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		// a stray packet, which starts the LAN search's receive timeout again
		toLanSearch("HELLO");
		Object found = printer.expect(ZQ110.MESSAGE_NETWORK_DEVICE_SET).obj;
		assertEquals(FOUND, found);

		// a reply, from 10.77.0.9, that comes after the search has reported changes nothing and
		// crashes nothing
		toLanSearch("IMIN\0\0\0\0\0\0\n\u004d\0\u0009");
		lan.join(Printer.TIMEOUT);
		assertNull(crash[0]);
		assertEquals(FOUND, found);
		printer.close();
	}

	@Test
	public void aNewSearchStopsTheOneStillRunningAndTakesItsPorts() throws Exception {
		Printer printer = new Printer();
		printer.zq.findNetworkPrinters(60000);
		Thread.sleep(500);
		printer.zq.findNetworkPrinters(1500);
		printer.expect(ZQ110.MESSAGE_NETWORK_DEVICE_SET);
		assertEquals(FOUND, printer.expect(ZQ110.MESSAGE_NETWORK_DEVICE_SET).obj);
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
