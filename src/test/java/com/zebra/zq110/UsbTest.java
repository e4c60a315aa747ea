package com.zebra.zq110;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTest.UsbLinkShadow.class)
public class UsbTest {
	/** Robolectric's connection takes bulk transfers out only; this one also reads the printer's replies in. */
	@Implements(UsbDeviceConnection.class)
	public static class UsbLinkShadow extends ShadowUsbDeviceConnection {
		/**
		 * Set from the library's thread when it claims the interface and polled from the test
		 * thread, so it is volatile.
		 */
		static volatile UsbLinkShadow sClaimed;
		final PipedInputStream mIncoming = new PipedInputStream(4096);

		@Implementation
		@Override
		protected boolean claimInterface(UsbInterface intf, boolean force) {
			// Records the connection before delegating, so serve can find the one the library
			// opened.
			sClaimed = this;
			return super.claimInterface(intf, force);
		}

		@Implementation
		@Override
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
			// OUT transfers keep Robolectric's own behaviour, which collects the bytes for
			// getOutgoingDataStream.
			if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
				return super.bulkTransfer(endpoint, buffer, length, timeout);
			}
			try {
				// Polls every 10 ms until data arrives; with a timeout of 100 it sleeps at most 10
				// times before giving -1, and with 0 it gives -1 at once if nothing is waiting.
				for (int waited = 0; mIncoming.available() == 0; waited += 10) {
					if (waited >= timeout) {
						return -1;
					}
					Thread.sleep(10);
				}
				// Reads no more than is already available or was asked for, so the read never
				// blocks.
				return mIncoming.read(buffer, 0, Math.min(length, mIncoming.available()));
			} catch (IOException | InterruptedException e) {
				// A pipe error is reported as a failed transfer, the same -1 as a timeout.
				return -1;
			}
		}
	}

	private final UsbManager mManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);

	private static UsbDevice device(String name, int interfaceClass) {
		// The interface class is a parameter, so the same builder makes both a printer-class
		// device and an HID device.
		UsbInterface intf = new UsbInterface(0, 0, "printer", interfaceClass, 1, 2);
		// Endpoint 0x01 is OUT and 0x81 IN, as the high bit of a USB endpoint address gives the
		// direction.
		intf.setEndpoints(new UsbEndpoint[] { new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0) });
		UsbConfiguration configuration = new UsbConfiguration(1, "c", 0, 50);
		configuration.setInterfaces(new UsbInterface[] { intf });
		return new UsbDevice.Builder(name, 0x0a5f, 0x0110, 0, 0, 0, "maker", "printer", "1.0",
				new UsbConfiguration[] { configuration }, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
	}

	/** Waits for the library to claim the interface, then serves the stand-in on the connection. */
	private static void serve(Printer printer) throws Exception {
		// Waits at most Printer.TIMEOUT for the claim before failing below.
		for (long end = System.currentTimeMillis() + Printer.TIMEOUT; UsbLinkShadow.sClaimed == null && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
		}
		UsbLinkShadow link = UsbLinkShadow.sClaimed;
		assertNotNull("the library never claimed the interface", link);
		printer.standIn.serve(link.getOutgoingDataStream(), new PipedOutputStream(link.mIncoming));
	}

	@After
	public void tearDown() {
		// Cleared so that a later test never serves a connection left over from an earlier one.
		UsbLinkShadow.sClaimed = null;
	}

	@Test
	public void findUsbPrintersListsPrinterClassDevicesOnly() throws Exception {
		Printer printer = new Printer();
		UsbDevice zebra = device("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER);
		// With only an HID device attached, the search reports null rather than an empty set.
		shadowOf(mManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", UsbConstants.USB_CLASS_HID), true);
		printer.zq.findUsbPrinters();
		assertNull(printer.expect(ZQ110.MESSAGE_USB_DEVICE_SET).obj);

		shadowOf(mManager).addOrUpdateUsbDevice(zebra, true);
		printer.zq.findUsbPrinters();
		// Once a printer-class device is added, the set holds it alone; the HID device is still
		// left out.
		assertEquals(Collections.singleton(zebra), printer.expect(ZQ110.MESSAGE_USB_DEVICE_SET).obj);
		printer.close();
	}

	@Test
	public void connectFindsTheAttachedPrinter() throws Exception {
		Printer printer = new Printer();
		shadowOf(mManager).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER), true);
		// connect() without a device picks the attached printer on its own.
		printer.zq.connect();
		serve(printer);
		printer.expectState(ZQ110.STATE_CONNECTED);
		printer.zq.printText("over usb", ZQ110.ALIGNMENT_LEFT, 0, 0, false);
		printer.printed("over usb");
		printer.close();
	}

	@Test
	public void connectToADeviceNeedsPermission() throws Exception {
		Printer printer = new Printer();
		UsbDevice zebra = device("/dev/bus/usb/001/002", UsbConstants.USB_CLASS_PRINTER);
		// Without permission the library posts a toast, falls back to STATE_NONE and never claims
		// the interface.
		shadowOf(mManager).addOrUpdateUsbDevice(zebra, false);
		printer.zq.connect(zebra);
		printer.expect(ZQ110.MESSAGE_TOAST);
		printer.expectState(ZQ110.STATE_NONE);
		assertNull(UsbLinkShadow.sClaimed);

		// Granting permission and connecting again reaches STATE_CONNECTED over the same device.
		shadowOf(mManager).addOrUpdateUsbDevice(zebra, true);
		printer.zq.connect(zebra);
		serve(printer);
		printer.expectState(ZQ110.STATE_CONNECTED);
		printer.close();
	}
}
