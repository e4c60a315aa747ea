/*
 * Connects the application to the printer link: the constructor builds a PrinterHandler, on the
 * given looper when there is one, and hands it to a new ConnectivityManager, which the connect,
 * discovery and disconnect methods then call. The executeCommand overloads turn a process code,
 * raw bytes or a file name into bytes written through that manager. Before most writes they set
 * the handler's current process so the printer's reply can be matched to the request. The code
 * page and printer model live here: disconnect resets the code page, and setPrinterModel fills in
 * the model from a reported name.
 */
package com.zebra.zq110.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.connectivity.ConnectivityManager;
import com.zebra.zq110.utility.Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class ServiceManager {
	public static final String TAG = "ServiceManager"; 
	public static final boolean D = ZQ110.D;

	private Context mContext;	
	private Handler mApplicationHandler;
	private PrinterHandler mPrinterHandler;	
	private ConnectivityManager mConnectivityManager;
	/**
	 * Fixed at construction and only handed back through getPrinterObjectHashCode.
	 */
	private final int mPrinterObjectHashCode;

	// Printer Model
	public static final int MODEL_ZQ110 = 110;
	public static final int MODEL_EM220II = 2202;
	
	// Model Name
	private static final String ZQ110_MODEL_NAME = "ZQ110";
	private static final String EM220II_MODEL_NAME = "EM220II";

	// Maximum print widths in dots
	static final int MAX_WIDTH_2INCH = 384;
	static final int MAX_WIDTH_3INCH = 512;
	static final int MAX_WIDTH_3INCH_203DPI = 576;
	static final int MAX_WIDTH_4INCH = 832;
	static final int MAX_WIDTH_400DOT = 400;
	
	/**
	 * Stays 0 until setPrinterModel matches a name; a name that does not match leaves it
	 * unchanged.
	 */
	private int mPrinterModel;
	
	/**
	 * -1 means no code page is known; disconnect restores it, and setCodePage or
	 * PROCESS_SET_SINGLE_BYTE_FONT overwrite it.
	 */
	private int mCodePage = -1;

	public ServiceManager(int printerObjectHashCode, Context context, Handler handler, Looper looper) {
		mContext = context;
		mApplicationHandler = handler;
		mPrinterObjectHashCode = printerObjectHashCode;

		// A null looper selects the handler constructor that takes no looper.
		if (looper == null) {
			mPrinterHandler = new PrinterHandler(this, mContext, mApplicationHandler);
		}
		else {
			mPrinterHandler = new PrinterHandler(this, mContext, mApplicationHandler, looper);
		}
		// The connectivity manager is built after the handler because it takes that handler as an
		// argument.
		mConnectivityManager = new ConnectivityManager(mContext, mPrinterHandler);
	}

	int getPrinterObjectHashCode() {
		return mPrinterObjectHashCode;
	}
	
	public void connect(String address) {
		mConnectivityManager.connect(address);
	}

	public void connect(String ip, int port, int timeout) {
		mConnectivityManager.connect(ip, port, timeout);
	}

	public void connect() {
		mConnectivityManager.connect();
	}

	public void findUsbPrinters() {
		mConnectivityManager.findUsbPrinters();
	}

	public void connect(UsbDevice device) {
		mConnectivityManager.connect(device);
	}

	public void findNetworkPrinters(int timeout) {
		mConnectivityManager.findNetworkPrinters(timeout);
	}

	public String getMacAddress() {
		return mConnectivityManager.getMacAddress();
	}

	public void disconnect() {
		// The cached code page is cleared first, so getCodePage gives -1 after a disconnect until
		// a new one is set.
		mCodePage = -1;

		// The handler's state is reset before the link is closed.
		mPrinterHandler.initialize();
		mConnectivityManager.disconnect();
	}
		
	public void findBluetoothPrinters() {
		mConnectivityManager.findBluetoothPrinters();
	}
	
	public int getPrinterModel() {
		return mPrinterModel;
	}
	
	/**
	 * The name is matched by substring, and ZQ110 is tested first: "ZQ110-X" gives 110, "EM220II"
	 * gives 2202, and a name containing both gives 110.
	 */
	boolean setPrinterModel(String modelName) {
		if (modelName.indexOf(ZQ110_MODEL_NAME) >= 0) {
			mPrinterModel = MODEL_ZQ110;
			if (D) Log.d(TAG, ZQ110_MODEL_NAME);
			return true;
		}
		else if (modelName.indexOf(EM220II_MODEL_NAME) >= 0) {
			mPrinterModel = MODEL_EM220II;
			if (D) Log.d(TAG, EM220II_MODEL_NAME);
			return true;
		}
		
		return false;
	}
	
	public void clearMsrData() {
		mPrinterHandler.clearMsrData();
	}
	
	/**
	 * Returns 384 whatever model is set.
	 */
	public int getMaxWidth() {
		return MAX_WIDTH_2INCH;
	}

	public int getBitmapMode() {
		return 24;
	}
	
	public int getCodePage() {
		if (D) Log.d(TAG, "getCodePage(): " + mCodePage);
		
		return mCodePage;
	}
	
	public void setCodePage(int codePage) {
		if (D) Log.d(TAG, "setCodePage(" + mCodePage);
		
		this.mCodePage = codePage;
	}
	
	/**
	 * Null data is ignored; nothing is written and no process changes.
	 */
	public void executeCommand(byte[] data, boolean response) {
		if (data != null) {
			// Sending INITIALIZATION resets the current process to PROCESS_NONE before the write.
			if (Arrays.equals(data, Command.INITIALIZATION)) {
				mPrinterHandler.setCurrentProcess(ZQ110.PROCESS_NONE);
			}

			mConnectivityManager.write(data);

			// With a response requested, PROCESS_RESPONSE is set first and PRINTER_ID_MANUFACTURER is
			// sent after the data so the printer answers.
			if (response) {
				mPrinterHandler.setCurrentProcess(ZQ110.PROCESS_RESPONSE);
				
				// request a response from the printer
				mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
			}
		}
	}

	/**
	 * Maps a process code to a fixed command. The query cases set the current process before
	 * writing so the handler reads the reply under that process, and unknown process codes do
	 * nothing.
	 */
	public void executeCommand(int process, int dataParam) {
		ByteBuffer buffer = null;
		
		switch (process) {
		case ZQ110.PROCESS_GET_PRINTER_ID:
			// printer ID request; unknown parameters send an empty request
			buffer = ByteBuffer.allocate(Command.PRINTER_ID_MODEL_ID.length);
			
			switch (dataParam) {
			case ZQ110.PRINTER_ID_FIRMWARE_VERSION:
				buffer = ByteBuffer.wrap(Command.PRINTER_ID_FIRMWARE_VERSION);
				break;

			case ZQ110.PRINTER_ID_MANUFACTURER:
				buffer = ByteBuffer.wrap(Command.PRINTER_ID_MANUFACTURER);
				break;

			case ZQ110.PRINTER_ID_PRINTER_MODEL:
				buffer = ByteBuffer.wrap(Command.PRINTER_ID_PRINTER_MODEL);
				break;

			case ZQ110.PRINTER_ID_CODE_PAGE:
				buffer = ByteBuffer.wrap(Command.PRINTER_ID_CODE_PAGE);
				break;
				
			default:
				break;
			}
			
			// Set after the buffer is picked and before the write, so the reply arrives under
			// PROCESS_GET_PRINTER_ID.
			mPrinterHandler.setCurrentProcess(process);
			
			mConnectivityManager.write(buffer.array());
			break;
			
		case ZQ110.PROCESS_GET_STATUS2:
			mPrinterHandler.setCurrentProcess(process);
			mConnectivityManager.write(Command.REAL_TIME_PAPER_ROLL_SENSOR_STATUS);
			break;

		case ZQ110.PROCESS_GET_STATUS1:
			mPrinterHandler.setCurrentProcess(process);
			mConnectivityManager.write(Command.REAL_TIME_OFF_LINE_STATUS);
			break;

		case ZQ110.PROCESS_GET_BATTERY_STATUS:
			mPrinterHandler.setCurrentProcess(process);
			mConnectivityManager.write(Command.BATTERY_STATUS);
			break;
			
		case ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES:
			mPrinterHandler.setCurrentProcess(process);
			mConnectivityManager.write(Command.NV_IMAGE_KEY_CODE_LIST);
			break;

		case ZQ110.PROCESS_GET_MSR_MODE:
			mPrinterHandler.setCurrentProcess(process);
			mConnectivityManager.write(Command.MSR_SETTING_VALUE);
			break;

		case ZQ110.PROCESS_SET_SINGLE_BYTE_FONT:
			// The code page is stored before the write, and no current process is set for this
			// command.
			mCodePage = dataParam;
			
			// The buffer is the code-page prefix plus one byte. The cast keeps only the low 8
			// bits: 300 (0x12C) is sent as 44 (0x2C), while mCodePage keeps 300.
			buffer = ByteBuffer.allocate(Command.CHARACTER_CODE_PAGE.length + 1);
			buffer.put(Command.CHARACTER_CODE_PAGE);
			buffer.put((byte)mCodePage);
			
			mConnectivityManager.write(buffer.array());
			break;
			
		default:
			break;
		}
	}

	/**
	 * Executes a command for the given process.
	 * 
	 * @param process
	 *            Process
	 * @param data
	 *            Command bytes, or the file name for PROCESS_UPDATE_FIRMWARE
	 */
	public void executeCommand(int process, byte[] data) {
		switch (process) {
		case ZQ110.PROCESS_UPDATE_FIRMWARE:
			// send the contents of a .bin or .fls file
			String fileName = new String(data);
			
			// The suffix test is case-sensitive and has no dot, so "fw.BIN" is skipped with no
			// message and "firmwarebin" passes.
			if (!fileName.endsWith("bin") && !fileName.endsWith("fls")) {
				break;
			}
			
			File file = new File(fileName);
			
			InputStream is = null;
			try {
				is = new FileInputStream(file);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				
				// file not found
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT).sendToTarget();
				break;
			}
			
			int size = 0;
			try {
				// available() is used as the file size; if it fails, the stream is closed and
				// nothing is written or reported.
				size = is.available();
			} catch (IOException e1) {
				e1.printStackTrace();
				
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				break;
			}
			
			// An empty file gives a zero-length buffer, which is still written and still sets
			// PROCESS_UPDATE_FIRMWARE.
			byte[] readBuffer = new byte[size];
			try {
				// One read fills the buffer, and the finally block closes the stream whether the
				// read succeeds or fails.
				is.read(readBuffer);
			} catch (IOException e) {
				e.printStackTrace();
				
				break;
			}
			finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			mConnectivityManager.write(readBuffer);
			
			// Unlike the other processes, PROCESS_UPDATE_FIRMWARE is set after the file bytes are
			// written.
			mPrinterHandler.setCurrentProcess(ZQ110.PROCESS_UPDATE_FIRMWARE);
			break;

		// Data is written as given, after the process is set so the handler can pass the reply on.
		case ZQ110.PROCESS_EXECUTE_DIRECT_IO:
			mPrinterHandler.setCurrentProcess(process);
			
			mConnectivityManager.write(data);
			break;

		// As in executeCommand(byte[], true), the manufacturer ID request follows the image data
		// so the printer answers, and the answer arrives under this process.
		case ZQ110.PROCESS_DEFINE_NV_IMAGE:
			mPrinterHandler.setCurrentProcess(process);
			
			mConnectivityManager.write(data);
			mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
			break;

		// Same pattern as defining an image: process first, then data, then the manufacturer ID
		// request.
		case ZQ110.PROCESS_REMOVE_NV_IMAGE:
			mPrinterHandler.setCurrentProcess(process);
			
			mConnectivityManager.write(data);
			mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
			break;

		// Sets PROCESS_CONNECTED before writing, so the handler reads any reply to these bytes
		// under that process.
		case ZQ110.PROCESS_CONNECTED:
			mPrinterHandler.setCurrentProcess(process);
			
			mConnectivityManager.write(data);
			break;

		// Unknown process codes write nothing and leave the current process unchanged.
		default:
			break;
		}
	}
}
