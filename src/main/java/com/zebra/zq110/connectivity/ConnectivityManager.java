/*
 * Connects to the printer over Bluetooth, the network or USB, and looks for printers on each of
 * them. Each connect overload creates or reuses the service for its transport and records that
 * transport in mConnectivity, which write later uses to pick the service for outgoing bytes.
 * disconnect stops every service that was created and resets the transport and address. The find
 * methods report what they found as handler messages, and the network search runs in a
 * BroadcastThread that a new search interrupts first. getMacAddress depends on the address stored
 * by the network connect.
 */
package com.zebra.zq110.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.service.PrinterHandler;
import com.zebra.zq110.utility.Utility;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Owns at most one active transport, chosen by mConnectivity, and forwards writes to it; results
 * go to the handler as ZQ110 messages.
 */
public final class ConnectivityManager {
	private static final String TAG = ConnectivityManager.class.getSimpleName();
	private static final boolean D = ZQ110.D;

	/**
	 * Picks which service write uses; CONNECT_NONE matches no case in write's switch, so data
	 * written before a connect or after disconnect is dropped.
	 */
	private enum Connectivity {
		CONNECT_NONE,
		CONNECT_BLUETOOTH,
		CONNECT_NETWORK,
		CONNECT_USB
	}
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Set only by the network connect and cleared by disconnect; getMacAddress searches the ARP
	 * table for this value.
	 */
	private String mAddress;
	
	private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothService mBluetoothService = null;
    private NetworkService mNetworkService = null;
    private UsbService mUsbService = null;
    private BroadcastThread mBroadcastThread;
    
	private Connectivity mConnectivity;

	public ConnectivityManager(Context context, PrinterHandler handler) {
		mContext = context;
		mHandler = handler;
		mConnectivity = Connectivity.CONNECT_NONE;
	}
	
	/**
	 * The address may be null, which makes connectDevice try the paired printers. When the adapter
	 * exists but is turned off, no message is sent and nothing happens.
	 */
	public void connect(String address) {
		if (D) Log.d(TAG, "++ CONNECT (BLUETOOTH) ++");

	    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (mBluetoothAdapter == null) {
	    	Message msg = mHandler.obtainMessage(ZQ110.MESSAGE_TOAST);
			Bundle bundle = new Bundle();
			bundle.putString(ZQ110.KEY_STRING_TOAST, "Bluetooth is not available");
			msg.setData(bundle);
			mHandler.sendMessage(msg);
	    } else {
	    	if (mBluetoothAdapter.isEnabled()) {
	    		if (mBluetoothService == null) {
	    			mBluetoothService = new BluetoothService(mHandler);
	    		}
	    		
	    		if (mBluetoothService != null) {
	    			// Connects only when the service reports STATE_NONE; in any other state the call
	    			// does nothing.
	    			if (mBluetoothService.getState() == ZQ110.STATE_NONE) {
	    				mConnectivity = Connectivity.CONNECT_BLUETOOTH;
	    				
						// Below Honeycomb connectDevice passes true, and from Honeycomb on it passes
						// false.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
							connectDevice(address, true);
						} else {
							connectDevice(address, false);
						}
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Any earlier network service is stopped and discarded before a new one is made, so repeating
	 * this call reconnects. Services of other transports stay open until disconnect.
	 */
	public void connect(String address, int port, int timeout) {
		if (D) Log.d(TAG, "++ CONNECT (Network) ++");
		
		if (mNetworkService != null) {
			mNetworkService.stop();
			mNetworkService = null;
		}
		
		mNetworkService = new NetworkService(mHandler);
		
		if (mNetworkService.getState() == ZQ110.STATE_NONE) {
			mConnectivity = Connectivity.CONNECT_NETWORK;
			mAddress = address;
			mNetworkService.connect(address, port, timeout);
		}
	}
	
	/**
	 * USB host support starts at API 12 (HONEYCOMB_MR1); below that this call does nothing and
	 * mConnectivity keeps its value. Passing no device leaves the choice of device to UsbService.
	 */
	public void connect() {
		if (D) Log.d(TAG, "++ CONNECT (USB) ++");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (mUsbService == null) {
				mUsbService = new UsbService(mHandler);
			}
			
			if (mUsbService != null) {
				mConnectivity = Connectivity.CONNECT_USB;
				mUsbService.connect((UsbManager) mContext.getSystemService(Context.USB_SERVICE), null, null);
			}
		}
	}
	
	/**
	 * Same as the no-argument USB connect, but hands UsbService the given device.
	 */
	public void connect(UsbDevice device) {
		if (D) Log.d(TAG, "++ CONNECT (USB) ++");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (mUsbService == null) {
				mUsbService = new UsbService(mHandler);
			}
			
			if (mUsbService != null) {
				mConnectivity = Connectivity.CONNECT_USB;
				mUsbService.connect((UsbManager) mContext.getSystemService(Context.USB_SERVICE), device, null);
			}
		}
	}

	public void disconnect() {
		// Every service that was created is stopped, also one that a connect over another
		// transport left open.
		if (mBluetoothService != null) {
	        mBluetoothService.stop();
	        mBluetoothService = null;
		}
		
		if (mNetworkService != null) {
			mNetworkService.stop();
			mNetworkService = null;
		}
		
		if (mUsbService != null) {
			mUsbService.stop();
			mUsbService = null;
		}
		
		mConnectivity = Connectivity.CONNECT_NONE;
		mAddress = null;
		
		if (D) Log.d(TAG, "-- DISCONNECT --");
	}
	
	/**
	 * Only bonded devices are checked and no discovery scan runs. A device counts as a printer
	 * when its address starts with one of three fixed prefixes; for example, 00:19:AA:BB:CC:DD
	 * qualifies.
	 */
	public void findBluetoothPrinters() {
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			Message msg = mHandler.obtainMessage(ZQ110.MESSAGE_TOAST);
			Bundle bundle = new Bundle();
			bundle.putString(ZQ110.KEY_STRING_TOAST, "Bluetooth is not available");
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		} else {
			if (!mBluetoothAdapter.isEnabled()) {
				Message msg = mHandler.obtainMessage(ZQ110.MESSAGE_TOAST);
				Bundle bundle = new Bundle();
				bundle.putString(ZQ110.KEY_STRING_TOAST, "Requested that Bluetooth be enabled");
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			} else {
				Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
				HashSet<BluetoothDevice> pairedPrinters = new HashSet<BluetoothDevice>();
				
				if (pairedDevices.size() > 0) {
					for (BluetoothDevice device : pairedDevices) {
						String address = device.getAddress();
						if (address.startsWith("00:06") || address.startsWith("00:19") || address.startsWith("74:F0")) {
							pairedPrinters.add(device);
						}
					}
				}
				
				if (pairedPrinters.size() > 0) {
					mHandler.obtainMessage(ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET, pairedPrinters).sendToTarget();
				} else {
					// MESSAGE_BLUETOOTH_DEVICE_SET carries null instead of an empty set when no
					// paired device matches.
					mHandler.obtainMessage(ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET, null).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * With a null address, connect is called for every bonded device that matches the printer
	 * prefixes, in the set's iteration order.
	 */
	private void connectDevice(String address, boolean secure) {
		if (address == null) {
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceAddress = device.getAddress();
					if (deviceAddress.startsWith("00:06") || deviceAddress.startsWith("00:19") || deviceAddress.startsWith("74:F0")) {
						mBluetoothService.connect(device, secure);
					}
				}
			}
		} else {
			// getRemoteDevice accepts only upper-case hex addresses, so an input such as
			// 00:19:aa:bb:cc:dd is upper-cased first.
			BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address.toUpperCase(Locale.getDefault()));
			
			mBluetoothService.connect(device, secure);
		}
	}
	
	/**
	 * Collects attached devices that have an interface of the USB printer class with subclass 1
	 * and protocol 2, which the printer class defines as a bidirectional printer. The result is a
	 * set, so a device with two matching interfaces is listed once.
	 */
	public void findUsbPrinters() {
		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashSet<UsbDevice> usbDevices = new HashSet<UsbDevice>();
		
		for (final UsbDevice device : manager.getDeviceList().values()) {
			for (int i = 0, j = device.getInterfaceCount(); i < j; i++) {
				UsbInterface intf = device.getInterface(i);
				
				if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && intf.getInterfaceSubclass() == 1 
						&& intf.getInterfaceProtocol() == 2) {
					usbDevices.add(device);
				}
			}
		}
		
		if (usbDevices.size() > 0) {
			mHandler.obtainMessage(ZQ110.MESSAGE_USB_DEVICE_SET, usbDevices).sendToTarget();
		} else {
			mHandler.obtainMessage(ZQ110.MESSAGE_USB_DEVICE_SET, null).sendToTarget();
		}
	}
	
	/**
	 * The earlier search is interrupted first so that it closes its fixed local ports. Otherwise
	 * the new search cannot bind them and reports only when the timeout ends. The timeout, in
	 * milliseconds, bounds both the wait for results and each receive.
	 */
	public void findNetworkPrinters(int timeout) {
		if (mBroadcastThread != null) {
			mBroadcastThread.interrupt();
			mBroadcastThread = null;
		}
		
	    mBroadcastThread = new BroadcastThread(mContext, mHandler, timeout);
	    mBroadcastThread.start();
	}
	
	/**
	 * Looks up the connected network address in /proc/net/arp and returns the fourth column of the
	 * line whose first column it is; null when there is no network address or no line matches.
	 */
	public String getMacAddress() {
		if (mAddress == null) {
			return mAddress;
		}

		BufferedReader br;
		
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		String line = null;
		
		try {
			do {
				line = br.readLine();
				if (line == null) break;
				if (D) Log.d(TAG, line);
				
				if (line.startsWith(mAddress + " ")) break;
			} while (line != null);
			
			if (line != null) {
				String[] arps = line.split("[ ]+");
				if (D) Log.d(TAG, "[" + arps.length + "] " + arps[3]);
				
				return arps[3];
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public void write(byte[] out) {
		if (D) {
	    	Log.d(TAG, "[" + out.length + "] write(");
	    	
	    	// Logcat cuts long messages short, so the hex dump is logged in pieces. A string of
	    	// 10000 characters logs as 4096, 4096 and 1808.
	    	final int LENGTH = 4096;
	    	String str = Utility.toHexString(out);
			
			for (int i = 0; i < str.length(); i += LENGTH) {
				Log.d(TAG, str.substring(i, i + LENGTH < str.length() ? i + LENGTH : str.length()));
			}
			
			Log.d(TAG, ")");
		}
		
		// Check that there's actually something to send
		if (out != null) {
			// The service is chosen by the most recent connect, even if a service for another
			// transport is still open.
			switch (mConnectivity) {
			case CONNECT_BLUETOOTH:
				mBluetoothService.write(out);
				break;
			case CONNECT_NETWORK:
				mNetworkService.write(out);
				break;
			case CONNECT_USB:
				mUsbService.write(out);
				break;
			}
		}
	}
}
