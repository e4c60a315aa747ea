package com.zebra.zq110.connectivity;

import android.app.PendingIntent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.IOException;

/**
 * A USB host link to a printer-class device, moving data with bulk transfers.
 */
final class UsbService extends LinkService {
	private static final int TRANSFER_TIMEOUT = 200;

	private UsbManager mManager;
	private UsbDevice mDevice;
	private UsbInterface mInterface;

	UsbService(Handler handler) {
		super(handler);
	}

	/**
	 * Connects to the device, or with a null device to the first attached printer. Without
	 * permission it asks for it through permissionIntent, where one is given, and does not
	 * connect.
	 */
	public synchronized void connect(UsbManager manager, UsbDevice device, PendingIntent permissionIntent) {
		mManager = manager;
		mDevice = null;
		for (UsbDevice candidate : manager.getDeviceList().values()) {
			UsbInterface intf = findPrinterInterface(candidate);
			if (intf != null && (device == null || candidate.equals(device))) {
				mDevice = candidate;
				mInterface = intf;
				break;
			}
		}

		if (mDevice == null) {
			toast("No USB printer found");
		} else if (!manager.hasPermission(mDevice)) {
			if (permissionIntent != null) {
				manager.requestPermission(mDevice, permissionIntent);
			}
			toast("USB permission denied");
		} else {
			startConnecting();
		}
	}

	private static UsbInterface findPrinterInterface(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && intf.getInterfaceSubclass() == 1
					&& intf.getInterfaceProtocol() == 2) {
				return intf;
			}
		}
		return null;
	}

	@Override
	Link open() throws IOException {
		UsbEndpoint out = null;
		UsbEndpoint in = null;
		for (int i = 0; i < mInterface.getEndpointCount(); i++) {
			UsbEndpoint endpoint = mInterface.getEndpoint(i);
			if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
					out = endpoint;
				} else {
					in = endpoint;
				}
			}
		}
		final UsbDeviceConnection connection = mManager.openDevice(mDevice);
		if (out == null || in == null || connection == null) {
			throw new IOException("USB printer has no bulk endpoints");
		}
		if (!connection.claimInterface(mInterface, true)) {
			connection.close();
			throw new IOException("USB interface not claimed");
		}
		final UsbEndpoint outEndpoint = out;
		final UsbEndpoint inEndpoint = in;
		return new Link() {
			public int read(byte[] buffer) {
				// A timeout gives a negative count, which means no data yet.
				return Math.max(0, connection.bulkTransfer(inEndpoint, buffer, buffer.length, TRANSFER_TIMEOUT));
			}

			public void write(byte[] data) throws IOException {
				for (int offset = 0; offset < data.length;) {
					int count = connection.bulkTransfer(outEndpoint, data, offset, data.length - offset, 0);
					if (count < 0) {
						throw new IOException("USB write failed");
					}
					offset += count;
				}
			}

			public void close() {
				connection.releaseInterface(mInterface);
				connection.close();
			}
		};
	}

	@Override
	void abort() {
		// Opening a USB device does not block.
	}

	@Override
	String getDeviceName() {
		return mDevice.getDeviceName();
	}
}
