package com.zebra.zq110;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zebra.zq110.print.BarCodeManager;
import com.zebra.zq110.print.BitmapManager;
import com.zebra.zq110.property.CodePageManager;
import com.zebra.zq110.service.ServiceManager;
import com.zebra.zq110.utility.Command;
import com.zebra.zq110.utility.TripleDes;

import java.nio.ByteBuffer;

/**
 * Public API of the ZQ110 printer. It builds printer commands and hands
 * them to the ServiceManager, which takes care of the connection.
 */
public class ZQ110 {
	//////////////////////////////////////////////////////////////////////////////////////////////////
	/** TAG for logging */
	public static final String TAG = ZQ110.class.getSimpleName(); //$NON-NLS-1$
	/** Set to TRUE if you want to debug, if you don't set it to FALSE */
	public static boolean D = false;
	/////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////// Message types sent from the service to application//////////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	/** Message type: state change of service connection */
	public static final int MESSAGE_STATE_CHANGE = 1;
	/** Message type: Read messages from connected devices */
	public static final int MESSAGE_READ = 2;
	/* Message type: Write messages to connected devices */
	public static final int MESSAGE_WRITE = 3;
	/** Message type: Bluetooth Device's name */
	public static final int MESSAGE_DEVICE_NAME = 4;
	/** Message type: send a toast */
	public static final int MESSAGE_TOAST = 5;
	/** Message type: send log string Mostly used for debugging purposes*/
	public static final int MESSAGE_LOG = 6;
	/** Message type: a Bluetooth device was set */
	public static final int MESSAGE_BLUETOOTH_DEVICE_SET = 7;
	/** Message type: to indicate that a print request has been completed */
	public static final int MESSAGE_PRINT_COMPLETE = 8;
	/** Message type: a USB device was set */
	public static final int MESSAGE_USB_DEVICE_SET = 10;
	/** Message type: a network device was set */
	public static final int MESSAGE_NETWORK_DEVICE_SET = 12;
	//////////////////////////////////////Errors//////////////////////////////////
	/** Message type: invalid argument passed to the library */
	public static final int MESSAGE_ERROR_INVALID_ARGUMENT = 13;
	/** Message type: out of memory while preparing the data */
	public static final int MESSAGE_ERROR_OUT_OF_MEMORY = 14;
	/** Message type: image data exceeds the allowed size */
	public static final int MESSAGE_ERROR_NV_MEMORY_CAPACITY = 15;
	/////////////////////////////////////////////////////////////////////////////////////////////////
	/** Constant that indicates the current connection state of the service: Not connected */
	public static final int STATE_NONE = 0;
	/** Constant that indicates the current connection state of the service: In the process of making a connection */
	public static final int STATE_CONNECTING = 1;
	/** Constant that indicates the current connection state of the service: connected*/
	public static final int STATE_CONNECTED = 2;
	//////////////////////////// Key names received from the Bluetooth Service//////////////
	/** Key which holds the Device's name sent in MESSAGE_DEVICE_NAME */
	public static final String KEY_STRING_DEVICE_NAME = "device_name"; //$NON-NLS-1$
	/** Key which holds a String to be sent as a Toast within MESSAGE_TOAST*/
	public static final String KEY_STRING_TOAST = "toast"; //$NON-NLS-1$
	////////////////////////////////////////////////////////////////////////////////////////////
	/** Key which holds the MsrTrack1 String sent in MESSAGE_READ */
	public static final String KEY_STRING_MSR_TRACK1 = "msr_track1"; //$NON-NLS-1$
	/** Key which holds the MsrTrack2 String sent in MESSAGE_READ */
	public static final String KEY_STRING_MSR_TRACK2 = "msr_track2"; //$NON-NLS-1$
	/** Key which holds the MsrTrack3 String sent in MESSAGE_READ */
	public static final String KEY_STRING_MSR_TRACK3 = "msr_track3"; //$NON-NLS-1$
	/////////////////////////////// Printer commands ///////////////////////////////////
	/** Key which holds the Printer ID sent in PROCESS_GET_PRINTER_ID */
	public static final String KEY_STRING_PRINTER_ID = "printer_id";//$NON-NLS-1$
	/** Key which holds the Direct IO Response sent in PROCESS_EXECUTE_DIRECT_IO  */
	public static final String KEY_STRING_DIRECT_IO = "direct_io";//$NON-NLS-1$
	/** Key which holds the code page */
	public static final String KEY_STRING_CODE_PAGE = "code_page"; //$NON-NLS-1$  
	/** MSR mode set: Track 1 (command) Track 2 (command) Track 3 (command) */
	public static final int MSR_MODE_TRACK123_COMMAND = 65; // A 
	/** MSR mode set: Track 1 (auto transmit) Track 2 (command)Track 3 (command) */
	public static final int MSR_MODE_TRACK1_AUTO = 66; // B
	/** MSR mode set: Track 1 (command)Track 2 (auto transmit) Track 3 (command) */
	public static final int MSR_MODE_TRACK2_AUTO = 67; // C
	/** MSR mode set: Track 1 (command)Track 2 (command)Track 3 (auto)*/
	public static final int MSR_MODE_TRACK3_AUTO = 68; // D
	/** MSR mode set: Track 1 (auto transmit) Track 2 (auto transmit) Track 3 (command) */
	public static final int MSR_MODE_TRACK12_AUTO = 69; // E
	/** MSR mode set: Track 1 (command)Track 2 (auto transmit) Track 3 (auto transmit) */
	public static final int MSR_MODE_TRACK23_AUTO = 70; // F
	/** MSR mode set: Track 1 (auto transmit) Track 2 (auto transmit) Track 3 (auto transmit) */
	public static final int MSR_MODE_TRACK123_AUTO = 71; // G
	/**MSR mode not set */
	public static final int MSR_MODE_NOT_USED = 72; // H 
	////////////////////////////////// Key names sent to the Bluetooth Service/////////////////////
	/** Key to save image key codes corresponding to the images defined in the current session */
	public static final String NV_IMAGE_KEY_CODES = "nv_image_key_codes"; //$NON-NLS-1$
	/** Key sent to ServiceManager to determine whether printer command set or DirectIo command*/
	public static final String EXECUTE_DIRECT_IO = "EXECUTE_DIRECT_IO"; //$NON-NLS-1$
	/** left alignment */
	public static final int ALIGNMENT_LEFT = 0;
	/** center alignment */
	public static final int ALIGNMENT_CENTER = 1;
	/** right alignment */
	public static final int ALIGNMENT_RIGHT = 2;
	/** Device font: Font A */
	public static final int TEXT_ATTRIBUTE_FONT_A = 0;
	/** Device font: Font B */
	public static final int TEXT_ATTRIBUTE_FONT_B = 1;
	/** Device font: Font C */
	public static final int TEXT_ATTRIBUTE_FONT_C = 2;
	/** Underline thickness: 1Dot*/
	public static final int TEXT_ATTRIBUTE_UNDERLINE1 = 4;
	/** Underline thickness: 2Dots*/
	public static final int TEXT_ATTRIBUTE_UNDERLINE2 = 8;
	/** Emphasize: On*/
	public static final int TEXT_ATTRIBUTE_EMPHASIZED = 16;
	/** Reverse*/
	public static final int TEXT_ATTRIBUTE_REVERSE = 32;
	/** horizontal direction character size x1 */
	public static final int TEXT_SIZE_HORIZONTAL1 = 0;
	/** horizontal direction character size x2 */
	public static final int TEXT_SIZE_HORIZONTAL2 = 16;
	/** horizontal direction character size x3 */
	public static final int TEXT_SIZE_HORIZONTAL3 = 32;
	/** horizontal direction character size x4 */
	public static final int TEXT_SIZE_HORIZONTAL4 = 48;
	/** horizontal direction character size x5 */
	public static final int TEXT_SIZE_HORIZONTAL5 = 64;
	/** horizontal direction character size x6 */
	public static final int TEXT_SIZE_HORIZONTAL6 = 80;
	/** horizontal direction character size x7 */
	public static final int TEXT_SIZE_HORIZONTAL7 = 96;
	/** horizontal direction character size x8 */
	public static final int TEXT_SIZE_HORIZONTAL8 = 112;
	/** vertical direction character size x1 */
	public static final int TEXT_SIZE_VERTICAL1 = 0; // 0x00
	/** vertical direction character size x2 */
	public static final int TEXT_SIZE_VERTICAL2 = 1; // 0x01
	/** vertical direction character size x3 */
	public static final int TEXT_SIZE_VERTICAL3 = 2; // 0x02
	/** vertical direction character size x4 */
	public static final int TEXT_SIZE_VERTICAL4 = 3; // 0x03
	/** vertical direction character size x5 */
	public static final int TEXT_SIZE_VERTICAL5 = 4; // 0x04
	/** vertical direction character size x6 */
	public static final int TEXT_SIZE_VERTICAL6 = 5; // 0x05
	/** vertical direction character size x7 */
	public static final int TEXT_SIZE_VERTICAL7 = 6; // 0x06
	/** vertical direction character size x8 */
	public static final int TEXT_SIZE_VERTICAL8 = 7; // 0x07
	/** USA character set 0 */
	public static final byte CODE_PAGE_437_USA = 0; // (Character set 0)
	/** Katakana */
	public static final byte CODE_PAGE_KATAKANA = 1; // (Character set 1)
	/** Multilingual character set: %850D */
	public static final byte CODE_PAGE_850_MULTILINGUAL = 2; // (Character set 2)
	/** Portuguese character set: %860C */
	public static final byte CODE_PAGE_860_PORTUGUESE = 3; // (Character set 3)
	/** Canadian French character set: %863D */
	public static final byte CODE_PAGE_863_CANADIAN_FRENCH = 4; // (Character set 4)
	/** Nordic character set: %865D */
	public static final byte CODE_PAGE_865_NORDIC = 5; // (Character set 5)
	/** %1252I */
	public static final byte CODE_PAGE_1252_LATIN1 = 16;
	/** %866I */
	public static final byte CODE_PAGE_866_CYRILLIC2 = 17;
	/** %852I */
	public static final byte CODE_PAGE_852_LATIN2 = 18;
	/** %858I */
	public static final byte CODE_PAGE_858_EURO = 19;
	/** %862D */
	public static final byte CODE_PAGE_862_HEBREW_DOS_CODE = 21;
	/** Arabic Farsi: %864D */
	public static final byte CODE_PAGE_864_ARABIC = 22;
	/** %42I */
	public static final byte CODE_PAGE_THAI42 = 23;
	/** %1253I*/
	public static final byte CODE_PAGE_1253_GREEK = 24;
	/** %1254I */
	public static final byte CODE_PAGE_1254_TURKISH = 25;
	/** %1257I */
	public static final byte CODE_PAGE_1257_BALTIC = 26;
	/** %Farsi */
	public static final byte CODE_PAGE_FARSI = 27;
	/** %1251I */
	public static final byte CODE_PAGE_1251_CYRILLIC = 28;
	/** %737I */
	public static final byte CODE_PAGE_737_GREEK = 29;
	/** %775D */
	public static final byte CODE_PAGE_775_BALTIC = 30;
	/** %14I */
	public static final byte CODE_PAGE_THAI14 = 31;
	/** %1255I */
	public static final byte CODE_PAGE_1255_HEBREW_NEW_CODE = 33;
	/** %11I */
	public static final byte CODE_PAGE_THAI11 = 34;
	/** %18I */
	public static final byte CODE_PAGE_THAI18 = 35;
	/** %855I*/
	public static final byte CODE_PAGE_855_CYRILLIC = 36;
	/** %857I*/
	public static final byte CODE_PAGE_857_TURKISH = 37;
	/** %928I*/
	public static final byte CODE_PAGE_928_GREEK = 38;
	/** %16I*/
	public static final byte CODE_PAGE_THAI16 = 39;
	/** %1256I*/
	public static final byte CODE_PAGE_1256_ARABIC = 40;
	/** %1258I*/
	public static final byte CODE_PAGE_1258_VIETNAM = 41;
	/**%KCY19I */
	public static final byte CODE_PAGE_KHMER_CAMBODIA = 42;
	/**%1250I*/
	public static final byte CODE_PAGE_1250_CZECH = 47;
	/**%LATIN9I*/
	public static final byte CODE_PAGE_LATIN9 = 48;
	/** A */
	public static final int BAR_CODE_UPC_A = 65;
	/** B */
	public static final int BAR_CODE_UPC_E = 66;
	/** C */
	public static final int BAR_CODE_EAN13 = 67;
	/** D */
	public static final int BAR_CODE_EAN8 = 68;
	/** E */
	public static final int BAR_CODE_CODE39 = 69;
	/** F */
	public static final int BAR_CODE_ITF = 70;
	/** G */
	public static final int BAR_CODE_CODABAR = 71;
	/**H */
	public static final int BAR_CODE_CODE93 = 72;
	/**I */
	public static final int BAR_CODE_CODE128 = 73;
	/**Character not printed*/
	public static final int HRI_CHARACTER_NOT_PRINTED = 0;
	/**Characters printed above bar code*/
	public static final int HRI_CHARACTERS_ABOVE_BAR_CODE = 1;
	/**Characters printed below bar code*/
	public static final int HRI_CHARACTERS_BELOW_BAR_CODE = 2;
	/**Characters printed above and below bar code*/
	public static final int HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = 3;
	/**QR Code Model 1*/
	public static final int QR_CODE_MODEL1 = 49;
	/**QR Code Model 2*/
	public static final int QR_CODE_MODEL2 = 50;
	/**QR Code's Error Correction Level: L*/
	public static final int QR_CODE_ERROR_CORRECTION_LEVEL_L = 48;
	/**QR Code's Error Correction Level: M*/
	public static final int QR_CODE_ERROR_CORRECTION_LEVEL_M = 49;
	/**QR Code's Error Correction Level: Q*/
	public static final int QR_CODE_ERROR_CORRECTION_LEVEL_Q = 50;
	/**QR Code's Error Correction Level: H*/
	public static final int QR_CODE_ERROR_CORRECTION_LEVEL_H = 51;
	/**GS1 DataBar RSS 14*/
	public static final int GS1_DATABAR_RSS14 = 50;
	/**GS1 DataBar RSS 14 Truncated*/
	public static final int GS1_DATABAR_RSS14_TRUNCATED = 51;
	/**GS1 DataBar RSS 14 Stacked*/
	public static final int GS1_DATABAR_RSS14_STACKED = 52;
	/**GS1 DataBar RSS 14 Stacked Omni*/
	public static final int GS1_DATABAR_RSS14_STACKED_OMNI = 53;
	/**GS1 DataBar UPC A*/
	public static final int GS1_DATABAR_UPC_A = 56;
	/**GS1 DataBar UPC E*/
	public static final int GS1_DATABAR_UPC_E = 57;
	/**GS1 DataBar EAN 13*/
	public static final int GS1_DATABAR_EAN13 = 58;
	/**GS1 DataBar EAN 8*/
	public static final int GS1_DATABAR_EAN8 = 59;
	/**UCC/EAN 128 CC A/B*/
	public static final int GS1_DATABAR_UCC_EAN128_CC_A_B = 60;
	/**UCC/EAN 128 CC C*/
	public static final int GS1_DATABAR_UCC_EAN128_CC_C = 61;
	/**AztecData*/
	public static final int AZTEC_DATA_MODE = 0;
	/**AztecGs1*/
	public static final int AZTEC_GS1_MODE = 1;
	/**AztecUnicode*/
	public static final int AZTEC_UNICODE_MODE = 2;
	/**Firmware version*/
	public static final int PRINTER_ID_FIRMWARE_VERSION = 65;
	/**Manufacturer name*/
	public static final int PRINTER_ID_MANUFACTURER = 66;
	/**Printer Model name*/
	public static final int PRINTER_ID_PRINTER_MODEL = 67;
	/**Code Page being used*/
	public static final int PRINTER_ID_CODE_PAGE = 69;
	/**Normal status.*/
	public static final int STATUS_NORMAL = 0x00;
	/**Cover open*/
	public static final int STATUS_COVER_OPEN = 0x04;
	/**Paper feed switch ON*/
	public static final int STATUS_PAPER_FED = 0x08;
	/**Printing Stopped*/
	public static final int STATUS_PRINTING_STOPPED = 0x20;
	/**An Error Has Occurred*/
	public static final int STATUS_ERROR_OCCURRED = 0x40;
	/**Near end (paper roll remaining)*/
	public static final int STATUS_PAPER_NEAR_END = 0x0C;
	/**No paper or vertical mark*/
	public static final int STATUS_PAPER_NOT_PRESENT = 0x60;
	/**Battery Full*/
	public static final int STATUS_BATTERY_FULL = 0x30;
	/**Battery High*/
	public static final int STATUS_BATTERY_HIGH = 0x31;
	/**Battery Middle*/
	public static final int STATUS_BATTERY_MIDDLE = 0x32;
	/**Battery Low*/
	public static final int STATUS_BATTERY_LOW = 0x33;
	/**Set width of print image to its max value.*/
	public static final int BITMAP_WIDTH_FULL = -1;
	/**Indicates that the original image size should be used.*/
	public static final int BITMAP_WIDTH_NONE = 0;
	////////////////////////////////////// This part identifies the AutoStatusBack Macros /////////////////////
	/**Offline (Normal only)*/
	public final static int AUTO_STATUS_OFF_LINE = 0x08;
	/**Cover open (Normal only)*/
	public final static int AUTO_STATUS_COVER_OPEN = 0x20;
	/**Paper feed switch ON (Normal only)*/
	public final static int AUTO_STATUS_PAPER_FED = 0x40;
	/**Unrecoverable error*/
	public final static int AUTO_STATUS_UNRECOVERABLE_ERROR = 0x02;
	/**Auto-recoverable error*/
	public final static int AUTO_STATUS_AUTO_RECOVERABLE_ERROR = 0x04;
	/**No paper or vertical mark (Normal only)*/
	public final static int AUTO_STATUS_NO_PAPER = 0x0C;
	///////// This part identifies the print direction in page mode. ///////////////
	/**0-degree rotation*/
	public static final int DIRECTION_0_DEGREE_ROTATION = 0;
	/**90-degree rotation clockwise*/
	public static final int DIRECTION_90_DEGREE_ROTATION = 1;
	/**180-degree rotation clockwise*/
	public static final int DIRECTION_180_DEGREE_ROTATION = 2;
	/**270-degree rotation clockwise*/
	public static final int DIRECTION_270_DEGREE_ROTATION = 3;
	//////////////////////////// Thread process types, required for associating a thread with a process ////////////////
	/**The process is not yet set and the default state is unknown*/
	public final static int PROCESS_NONE = 0;
	/**Receives a response *asynchronously* and passes it back as a message*/
	public final static int PROCESS_RESPONSE = 1;
	/**Gets the printer's status*/
	public final static int PROCESS_GET_STATUS = 2;
	/**Periodically retrieves the printer's status*/
	public final static int PROCESS_GET_STATUS1 = 3;
	/**Gets the printer's status before sending a command and sends a message upon success...*/
	public final static int PROCESS_GET_STATUS2 = 4;
	/**Gets the firmware's version, manufacturer, model number or code page*/
	public final static int PROCESS_GET_PRINTER_ID = 5;
	/**Automatic status back from the printer*/
	public final static int PROCESS_AUTO_STATUS_BACK = 6;
	/**Sends an array of mixed commands (DirectIO and/or Printer commands) to the printer, and gets it's response*/
	public final static int PROCESS_EXECUTE_DIRECT_IO = 7;
	/**Changes the code page for single byte fonts*/
	public final static int PROCESS_SET_SINGLE_BYTE_FONT = 8;
	/**Gets the key codes of image data defined in NV memory*/
	public final static int PROCESS_GET_NV_IMAGE_KEY_CODES = 9;
	/**Defines an image in the NV memory*/
	public final static int PROCESS_DEFINE_NV_IMAGE = 10;
	/**Removes one or all images from NV memory*/
	public final static int PROCESS_REMOVE_NV_IMAGE = 11;
	/**Does a firmware upgrade*/
	public final static int PROCESS_UPDATE_FIRMWARE = 12;
	/**Default connected message*/
	public final static int PROCESS_CONNECTED = 13;
	/**Raw Msr data*/
	public final static int PROCESS_MSR_TRACK = 14;
	/**Sends message regarding battery's status*/
	public final static int PROCESS_GET_BATTERY_STATUS = 15;
	/**Sends message regarding MSR mode*/
	public final static int PROCESS_GET_MSR_MODE = 16;
	/**Sends message regarding Sentinel character 1*/
	public final static int PROCESS_GET_SENTINEL_CHARACTER1 = 17;
	/**Sends message regarding Sentinel character 2*/
	public final static int PROCESS_GET_SENTINEL_CHARACTER2 = 18;
	/**Sends message regarding Sentinel character 3*/
	public final static int PROCESS_GET_SENTINEL_CHARACTER3 = 19;
	//////////////////////////////////////////////////////////////////////////////////////////////
	private static final int MAX_BITMAP_SIZE = 196480;
	private static final int MAX_NV_GRAPHIC_SIZE = 65535;
	//////////////////////////////////////////////////////////////////////////////////////////////
	private Handler mApplicationHandler;
	private ServiceManager mServiceManager;
	private boolean mIsPageMode;
	//////////////////////////////////////////////////////////////////////////////////////////////
	  /**
	   * Constructs a new ZQ110 object associated to the provided Context.
     * @param context: a Context object
     * @param handler: a Handler object, to receive messages 
     * @param looper: a Looper object, to specify the service's thread to run on
     */
    public ZQ110(Context context, Handler handler, Looper looper) {
        if (D) {
            Log.i(TAG, "+++ ZQ110 PRINTER +++");
            StringBuilder sb = new StringBuilder()
                    .append("Build.VERSION.CODENAME: ").append(Build.VERSION.CODENAME)
                    .append("\nBuild.VERSION.INCREMENTAL: ").append(Build.VERSION.INCREMENTAL)
                    .append("\nBuild.VERSION.RELEASE: ").append(Build.VERSION.RELEASE)
                    .append("\nBuild.VERSION.SDK_INT: ").append(Build.VERSION.SDK_INT)
                    .append("\nBuild.BOARD: ").append(Build.BOARD)
                    .append("\nBuild.BOOTLOADER: ").append(Build.BOOTLOADER)
                    .append("\nBuild.BRAND: ").append(Build.BRAND)
                    .append("\nBuild.CPU_ABI: ").append(Build.CPU_ABI)
                    .append("\nBuild.CPU_ABI2: ").append(Build.CPU_ABI2)
                    .append("\nBuild.DEVICE: ").append(Build.DEVICE)
                    .append("\nBuild.DISPLAY: ").append(Build.DISPLAY)
                    .append("\nBuild.FINGERPRINT: ").append(Build.FINGERPRINT)
                    .append("\nBuild.HARDWARE: ").append(Build.HARDWARE)
                    .append("\nBuild.HOST: ").append(Build.HOST)
                    .append("\nBuild.ID: ").append(Build.ID)
                    .append("\nBuild.MANUFACTURER: ").append(Build.MANUFACTURER)
                    .append("\nBuild.MODEL: ").append(Build.MODEL)
                    .append("\nBuild.PRODUCT: ").append(Build.PRODUCT)
                    .append("\nBuild.SERIAL: ").append(Build.SERIAL)
                    .append("\nBuild.TAGS: ").append(Build.TAGS)
                    .append("\nBuild.TIME: ").append(Build.TIME)
                    .append("\nBuild.TYPE: ").append(Build.TYPE)
                     .append("\nBuild.USER: ").append(Build.USER);
            Log.d(TAG, sb.toString());
            
        }
        mApplicationHandler = handler;
        // ServiceManager receives this object's hashCode together with the application handler.
        // The messages built here pass the same hashCode as obj, so an application using several
        // instances can tell their messages apart.
        mServiceManager = new ServiceManager(hashCode(), context, handler, looper);
        
    }
	
    
    /**
     * Requests ServiceManager to look for Bluetooth printers; the results
     * are sent to the application handler.
     */
	public void findBluetoothPrinters() {
		if (D) Log.i(TAG, "++ findBluetoothPrinters() ++"); //$NON-NLS-1$
		mServiceManager.findBluetoothPrinters();
	}
	
	/**
	 * This method accepts as a parameter the MacAddress of a desired printer and
	 * requests ServiceManager to prepare this printer for data transfer.
	 * @param macAddress: the MacAddress of the Bluetooth printer we want to connect.
	 */
	public void connect(String macAddress) {
	    if(D) Log.i(TAG, "++ connect(" + macAddress + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$
		mServiceManager.connect(macAddress);
	}
	
	/**This method accepts as a parameter the IP Address of a Wi-Fi/Lan printer,
	 * its port and a timeout of the socket and requests ServiceManager
	 * to prepare this printer for data transfer.
	 * @param ipAddress the IP Address of the device
	 * @param port the port of the device's socket
	 * @param timeout timeout length in milliseconds.
	 */
	public void connect (String ipAddress, int port, int timeout) {
	    if(D) Log.i(TAG, "++ connect(" + ipAddress + ", " + port + ", " + timeout + ") ++"); //$NON-NLS-1$
	    mServiceManager.connect(ipAddress, port, timeout);
	}
	
	/**
     * This method calls ServiceManager's connect method to find a compatible USB Printer
     * and make a connection. 
     */
    public void connect() {
        if (D) Log.i(TAG, "++ connect() ++");
        mServiceManager.connect();
    }
	
	/**
	 * Requests ServiceManager to search the system for USB printers; the
	 * results are sent to the application handler.
	 */
	public void findUsbPrinters() {
		if (D) Log.d(TAG, "++ findUsbPrinters() ++"); //$NON-NLS-1$
		mServiceManager.findUsbPrinters();
	}
	/**
	 * This method connects a printer over USB port. The outcome is
	 * reported to the application handler.
	 * 
     * @param  usbDevice A {@link UsbDevice} object which holds all the
     * needed information for connecting to USB device.
     */
	public void connect(UsbDevice usbDevice) {
    	if (D) Log.i(TAG, "++ connect(" + usbDevice + ") ++");
        mServiceManager.connect(usbDevice);
    }
	
	/**This method sends an instruction to the ServiceManager to look for
	 * Wi-Fi/LAN printers.
	 * @param timeout: Timeout length in milliseconds.
	 */
	public void findNetworkPrinters(int timeout) {
	    mServiceManager.findNetworkPrinters(timeout);
	}
	
	/**
	 * Turns off automatic status back and requests ServiceManager to disconnect.
	 */
	public void disconnect() {
	    if (D) Log.i(TAG, "++ disconnect() ++"); //$NON-NLS-1$
	    // Auto Status Back is switched off before the connection is closed, because the command
	    // can only reach the printer while the link is still up.
	    automateStatusBack(false);
		mServiceManager.disconnect();
	}
	
	public void getStatus() {
		if (D) Log.i(TAG, "++ getStatus() ++"); //$NON-NLS-1$
		// Status is requested through PROCESS_GET_STATUS1 with no argument. The result arrives at
		// the application handler as a message, not as a return value.
		mServiceManager.executeCommand(PROCESS_GET_STATUS1, 0);
	}
	
	public String getMacAddress() {
	    if (D) Log.i(TAG, "++ getMacAddress() ++"); 
		return mServiceManager.getMacAddress();
	}
	
	public void getBatteryStatus() {
        if (D) Log.i(TAG, "++ getBatteryStatus() ++"); //$NON-NLS-1$
        mServiceManager.executeCommand(PROCESS_GET_BATTERY_STATUS, 0);
    }
	/** This method sends a request to the ServiceManager to initialize the
	 * printer, restoring the default values of its parameters.
	 */
	public void initialize() {
		if (D) Log.i(TAG, "++ initialize() ++"); //$NON-NLS-1$
		mServiceManager.executeCommand(Command.INITIALIZATION, false);
	}

	/**
	 * This method can be used if the application wants to send its own
	 * commands to ServiceManager. Empty or null commands are ignored.
	 * @param command: The user can pass his own commands to be executed 
	 * immediately
	 * @param getResponse: whether the printer's response should be returned
	 */
	public void executeDirectIo(byte[] command, boolean getResponse) {
		if (D) Log.i(TAG, "++ directIo(" + command + ", " + getResponse + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (command == null || command.length == 0)
			return;
		// With getResponse set, the bytes go through the PROCESS_EXECUTE_DIRECT_IO process and the
		// printer's reply comes back as a message. Without it, they are sent as a plain command.
		if (getResponse) {
			mServiceManager.executeCommand(PROCESS_EXECUTE_DIRECT_IO, command);
		} else {
			mServiceManager.executeCommand(command, false);
		}
	}

	
	/**This method adds a text portion into the stream that is going to be
	 * sent.
	 * @param text The text to print
	 * @param alignment sets alignment of text when printed as left, center or
	 * right
	 * @param attribute The following flags can be combined to define text
	 * attributes:
	 * <lu> <li>TEXT_ATTRIBUTE_FONT_A = 0;</li> <li>TEXT_ATTRIBUTE_FONT_B =
	 * 1;</li> <li>TEXT_ATTRIBUTE_FONT_C = 2;</li> <li>TEXT_ATTRIBUTE_UNDERLINE1
	 * = 4;</li> <li>TEXT_ATTRIBUTE_UNDERLINE2 = 8;</li>
	 * <li>TEXT_ATTRIBUTE_EMPHASIZED = 16;</li> <li>TEXT_ATTRIBUTE_REVERSE =
	 * 32;</li> </lu>
	 * @param size Scales the size of text in specific directions. Use one of
	 * the following predefined flags to combine the vertical and horizontal
	 * size properties in size.
	 * <lu> <li>TEXT_SIZE_HORIZONTAL1 = 0;</li> <li>TEXT_SIZE_HORIZONTAL2 =
	 * 16;</li> <li>TEXT_SIZE_HORIZONTAL3 = 32;</li> <li>TEXT_SIZE_HORIZONTAL4 =
	 * 48;</li> <li>TEXT_SIZE_HORIZONTAL5 = 64;</li> <li>TEXT_SIZE_HORIZONTAL6 =
	 * 80;</li> <li>TEXT_SIZE_HORIZONTAL7 = 96;</li> <li>TEXT_SIZE_HORIZONTAL8 =
	 * 112;</li> <li>TEXT_SIZE_VERTICAL1 = 0;</li> <li>TEXT_SIZE_VERTICAL2 =
	 * 1;</li> <li>TEXT_SIZE_VERTICAL3 = 2;</li> <li>TEXT_SIZE_VERTICAL4 =
	 * 3;</li> <li>TEXT_SIZE_VERTICAL5 = 4;</li> <li>TEXT_SIZE_VERTICAL6 =
	 * 5;</li> <li>TEXT_SIZE_VERTICAL7 = 6;</li> <li>TEXT_SIZE_VERTICAL8 =
	 * 7;</li> </lu>
	 */
	public void printText(String text, int alignment, int attribute, int size, boolean getResponse) {
		if (D) Log.i(TAG, "++ printText(" + text + ", " + alignment + ", " + attribute + ", " + size + ", " + getResponse + ") ++"); //$NON-NLS-1$
		
		if (null == text) {
			return;
		}
		
		// convert unicode to bytes of the printer's current code page
		byte[] textBytes = CodePageManager.getBytes(text, mServiceManager.getCodePage());
		int format = 0;

		// The buffer is sized for every setting command plus the size byte, the text, and one more
		// byte. ByteBuffer.allocate zero-fills, and nothing writes that last byte, so the command
		// always ends with a 0 byte.
		int length = Command.ALIGNMENT_LEFT.length + Command.DEVICE_FONT_A.length + Command.UNDERLINE_OFF.length + Command.EMPHASIZED_OFF.length
				+ Command.REVERSE_OFF.length + Command.CHARACTER_SIZE.length + 1 + textBytes.length + 1;
		
		byte[] securityCode = null;
		// The security code is put in front only in standard mode. In page mode the text is sent
		// without it, and the buffer is sized to match.
		if (!mIsPageMode) {
		    securityCode = com.zebra.zq110.property.SecurityManager.getSecurityCode();
		    length += securityCode.length;
		}
		// construct printer command
		ByteBuffer bb = ByteBuffer.allocate(length);

		if (!mIsPageMode){
		    bb.put(securityCode);
		}
		
		switch (alignment) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}

		// FONT_A is 0, so it cannot be tested as a flag and is the fallback. The FONT_B bit is
		// checked first, so an attribute carrying both B and C bits (value 3) prints in font B.
		format = attribute & TEXT_ATTRIBUTE_FONT_B;
		if (format == TEXT_ATTRIBUTE_FONT_B) {
			bb.put(Command.DEVICE_FONT_B);
		} else {
			format = attribute & TEXT_ATTRIBUTE_FONT_C;
			if (format == TEXT_ATTRIBUTE_FONT_C) {
				bb.put(Command.DEVICE_FONT_C);
			} else {
				bb.put(Command.DEVICE_FONT_A);
			}
		}

		// UNDERLINE1 is checked before UNDERLINE2. If both bits are set (value 12), the 1-dot
		// underline is used.
		format = attribute & TEXT_ATTRIBUTE_UNDERLINE1;
		if (format == TEXT_ATTRIBUTE_UNDERLINE1) {
			bb.put(Command.UNDERLINE_1DOT_THICK);
		} else {
			format = attribute & TEXT_ATTRIBUTE_UNDERLINE2;
			if (format == TEXT_ATTRIBUTE_UNDERLINE2) {
				bb.put(Command.UNDERLINE_2DOT_THICK);
			} else {
				bb.put(Command.UNDERLINE_OFF);
			}
		}

		format = attribute & TEXT_ATTRIBUTE_EMPHASIZED;
		if (format == TEXT_ATTRIBUTE_EMPHASIZED) {
			bb.put(Command.EMPHASIZED_ON);
		} else {
			bb.put(Command.EMPHASIZED_OFF);
		}

		format = attribute & TEXT_ATTRIBUTE_REVERSE;
		if (format == TEXT_ATTRIBUTE_REVERSE) {
			bb.put(Command.REVERSE_ON);
		} else {
			bb.put(Command.REVERSE_OFF);
		}

		// The size byte combines a horizontal value in the high nibble with a vertical value in
		// the low nibble. For example, TEXT_SIZE_HORIZONTAL2 | TEXT_SIZE_VERTICAL3 gives 16 + 2 =
		// 18. The value is cast straight to a byte without range checks.
		bb.put(Command.CHARACTER_SIZE);
		bb.put((byte) size);
		bb.put(textBytes);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**
	 * This method prints a 1D barcode to the printer. The data sent to the
	 * printer is processed according to the specified barCodeSystem and the
	 * barcode is printed according to the given parameters. Null or empty
	 * data and unknown barcode systems are ignored.
	 * @param data The printer does not know if passed parameter String 
	 * content has any special meaning. Therefore, it is the user's 
	 * obligation to make sure the string content matches the given type.
	 * @param barCodeSystem Sets the type of barcode:
	 *            <lu>
	 *            <li>BAR_CODE_UPC_A = 65;</li> <li>BAR_CODE_UPC_E = 66;</li>
	 *            <li>BAR_CODE_EAN13 = 67;</li> <li>BAR_CODE_EAN8 = 68;</li>
	 *            <li>BAR_CODE_CODE39 = 69;</li> <li>BAR_CODE_ITF = 70;</li>
	 *            <li>BAR_CODE_CODABAR = 71;</li> <li>BAR_CODE_CODE93 = 72;</li>
	 *            <li>BAR_CODE_CODE128 = 73;</li> </lu>
	 * @param alignment The position of barcode should be set by using
	 *            predefined alignment variables:
	 *            <lu>
	 *            <li>ALIGNMENT_LEFT = 0;</li> <li>ALIGNMENT_CENTER =
	 *            1;</li> <li>ALIGNMENT_RIGHT = 2;</li> </lu>.
	 * @param width The width of the barcode.
	 * @param height The height of the barcode.
	 * @param hriPosition This field determines the location where the
	 *            characters of barcode are going to be printed:
	 *            <lu>
	 *            <li>HRI_CHARACTER_NOT_PRINTED = 0;</li>
	 *            <li>HRI_CHARACTERS_ABOVE_BAR_CODE = 1;</li>
	 *            <li>HRI_CHARACTERS_BELOW_BAR_CODE = 2;</li>
	 *            <li>HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = 3;</li> </lu>
	 *            HRI stands for Human Readable Interpretation.
	 */
	public void print1dBarcode(String data, int barCodeSystem, int alignment, int width, 
			int height, int hriPosition, boolean getResponse) {
		if (D) Log.i(TAG, "++ print1dBarcode(" + data + ", " + barCodeSystem + ", " + alignment + ", " + width + ", " + height + ", " + hriPosition + ") ++");
		
		if (null == data || data.length() == 0) {
			return;
		}

		byte[] barcode = null;
		byte[] dataBytes = data.getBytes();

		// Only the nine BAR_CODE_ constants are accepted. Any other value returns silently,
		// without any message to the application.
		switch (barCodeSystem) {
		case BAR_CODE_UPC_A:
		case BAR_CODE_UPC_E:
		case BAR_CODE_EAN13:
		case BAR_CODE_EAN8:
		case BAR_CODE_CODE39:
		case BAR_CODE_ITF:
		case BAR_CODE_CODABAR:
		case BAR_CODE_CODE93:
		case BAR_CODE_CODE128:
		    break;
		default:
		    return;
		}

		barcode = BarCodeManager.get1DBarCode(dataBytes, barCodeSystem, alignment, width, height, hriPosition); 
		
		if (barcode == null) {
            // A null result from the barcode builder is reported as
            // MESSAGE_ERROR_INVALID_ARGUMENT. The message's obj is this object's hashCode, so the
            // application can tell which instance it came from.
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT, hashCode()).sendToTarget();
            return;
        }
		
		int length = barcode.length;
		byte[] securityCode = null;
        // As in printText, the security code is prepended only in standard mode.
        if (!mIsPageMode) {
            securityCode = com.zebra.zq110.property.SecurityManager.getSecurityCode();
            length += securityCode.length;
        }
		// Construct printer command
		ByteBuffer bb = ByteBuffer.allocate(length);

        if (!mIsPageMode) {
            bb.put(securityCode);
        }
		bb.put(barcode);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method prints a PDF417 barcode to the printer.
	 * @param data String that is going to be encoded.
	 * @param align The position of barcode should be set by using
	 * predefined alignment variables:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>.
	 * @param width Defines the width of barcode.
	 * @param height Defines the height of barcode.
	 */
	public void printPdf417(String data, int align, int width, int height, boolean getResponse) {
		if (D) Log.i(TAG, "++ printPdf417(" + data + ", " + align + ", " + width + ", " + height + ") ++"); //$NON-NLS-1$

		byte[] barcode = null;

		byte[] dataBytes = data.getBytes();

		barcode = BarCodeManager.getPdf417(dataBytes, width, height);

		// Construct printer command
		int length = Command.ALIGNMENT_LEFT.length + barcode.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		switch (align) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(barcode);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method prints a QR Code to the printer, using error correction
	 * level L.
	 * @param data The data to encode.
	 * @param align The position of barcode should be set by using predefined
	 * alignment variables:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>.
	 * @param model QR_CODE_MODEL1 = 49; QR_CODE_MODEL2 = 50;
	 * @param size Defines the size of barcode.
	 */
	public void printQrCode(String data, int align, int model, int size, boolean getResponse) {
		if (D) Log.i(TAG, "++ printQrCode(" + data + ", " + align + ", " + model + ", " + size + ", " + getResponse + ") ++"); //$NON-NLS-1$
		// QR_CODE_ERROR_CORRECTION_LEVEL_L is the default level for this overload.
		printQrCode(data, align, model, size, QR_CODE_ERROR_CORRECTION_LEVEL_L, getResponse);
	}

	/**This method prints a QR Code to the printer. In page mode no alignment
	 * command is sent.
	 * @param data The data to encode.
	 * @param align The position of barcode should be set by using predefined
	 * alignment variables:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>.
	 * @param model QR_CODE_MODEL1 = 49; QR_CODE_MODEL2 = 50;
	 * @param size Defines the size of barcode.
	 * @param errorCorrectionLevel
	 * <lu>
	 * <li>QR_CODE_ERROR_CORRECTION_LEVEL_L = 48;</li>
	 * <li>QR_CODE_ERROR_CORRECTION_LEVEL_M = 49;</li>
	 * <li>QR_CODE_ERROR_CORRECTION_LEVEL_Q = 50;</li>
	 * <li>QR_CODE_ERROR_CORRECTION_LEVEL_H = 51;</li></lu>
	 */
	public void printQrCode(String data, int align, int model, int size, int errorCorrectionLevel, boolean getResponse) {
		if (D) Log.i(TAG, "++ printQrCode(" + data + ", " + align + ", " + model + ", " + size + ", " + errorCorrectionLevel + ", " + getResponse + ") ++"); //$NON-NLS-1$

		byte[] barcode = null;

		byte[] dataBytes = data.getBytes();

		barcode = BarCodeManager.getQrCode(dataBytes, model, size, errorCorrectionLevel, 0);
		
		if (barcode == null) {
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT, hashCode()).sendToTarget();
            return;
        }
		
		// Construct printer command
		int length = barcode.length;
		// In page mode no alignment command is written, and the buffer is sized without its bytes.
		// The barcode is placed using the page-mode print area and position instead.
		if (!mIsPageMode) {
		    length += Command.ALIGNMENT_LEFT.length;
		}
		ByteBuffer bb = ByteBuffer.allocate(length);

		if (!mIsPageMode) {
    		switch (align) {
    		case ALIGNMENT_CENTER:
    			bb.put(Command.ALIGNMENT_CENTER);
    			break;
    		case ALIGNMENT_RIGHT:
    			bb.put(Command.ALIGNMENT_RIGHT);
    			break;
    		case ALIGNMENT_LEFT:
    		default:
    			bb.put(Command.ALIGNMENT_LEFT);
    			break;
    		}
		}
		
		bb.put(barcode);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method prints a Data Matrix to the printer with a given size and
	 * alignment settings.
	 * @param data
	 *            The data is in String format and contains the data of barcode.
	 * @param align The position of barcode should be set by using predefined
	 * alignment variables:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>.
	 * @param dimension
	 *            Sets the size of cell dot.
	 */
	public void printDataMatrix(String data, int align, int dimension, boolean getResponse) {
		if (D) Log.i(TAG, "++ printDataMatrix(" + data + ", " + align + ", " + dimension + ") ++"); //$NON-NLS-1$  //$NON-NLS-2$  //$NON-NLS-3$

		byte[] barcode = null;

		byte[] dataBytes = data.getBytes();
		barcode = BarCodeManager.getDataMatrix(dataBytes, dimension);

		// Construct printer command
		int length = Command.ALIGNMENT_LEFT.length + barcode.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		switch (align) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(barcode);

		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method prints a GS1 DataBar to the printer with the given settings.
	 * @param data Specifies the GS1 DataBar data that will be printed.
	 * @param align Specifies the justification of an barcode. Values can be:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>
	 * Default alignment setting is left.
	 * @param function Specifies the desired function for the GS1 DataBar
	 * barcode. Values can be:
	 * <lu>
	 * <li>GS1_DATABAR_RSS14 = 50;</li>
	 * <li>GS1_DATABAR_RSS14_TRUNCATED = 51;</li>
	 * <li>GS1_DATABAR_RSS14_STACKED = 52;</li>
	 * <li>GS1_DATABAR_RSS14_STACKED_OMNI = 53;</li>
	 * <li>GS1_DATABAR_UPC_A = 56;</li>
	 * <li>GS1_DATABAR_UPC_E = 57;</li>
	 * <li>GS1_DATABAR_EAN13 = 58;</li>
	 * <li>GS1_DATABAR_EAN8 = 59;</li>
	 * <li>GS1_DATABAR_UCC_EAN128_CC_A_B = 60;</li>
	 * <li>GS1_DATABAR_UCC_EAN128_CC_C = 61;</li>
	 * </lu>
	 * @param separatorHeight Passed to the barcode builder as its first size value.
	 * @param width Passed to the barcode builder as its second size value.
	 */
	public void printGs1Databar(String data, int align, int function, int separatorHeight, int width, boolean getResponse) {
		if (D) Log.i(TAG, "++ printGs1Databar(" + data + ", " + align + ", " + function + ", " + separatorHeight + ", " + width + ", " + getResponse + ") ++"); //$NON-NLS-1$

		byte[] barcode = null;

		byte[] dataBytes = data.getBytes();
		barcode = BarCodeManager.getGs1Databar(dataBytes, function, separatorHeight, width);

		// Construct printer command
		int length = Command.ALIGNMENT_LEFT.length + barcode.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		switch (align) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(barcode);

		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method prints an Aztec barcode to the printer with the given settings.
	 * @param data contains the data of barcode.
	 * @param align Specifies the justification of an barcode. Values can be:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>
	 * Default alignment setting is left.
	 * @param errorCorrectionLevel Size value passed to the barcode builder.
	 * @param filler 
	 * <lu>
	 * <li>AZTEC_DATA_MODE = 0;</li>
	 * <li>AZTEC_GS1_MODE = 1;</li>
	 * <li>AZTEC_UNICODE_MODE = 2;</li>
	 * </lu>
	 */
	public void printAztec(String data, int align, int errorCorrectionLevel, int filler, boolean getResponse) {
		if (D) Log.i(TAG, "++ printAztec(" + data + ", " + align + ", " + errorCorrectionLevel + ", " + filler + ", " + getResponse + ") ++"); //$NON-NLS-1$

		byte[] barcode = null;

		byte[] dataBytes = data.getBytes();
		barcode = BarCodeManager.getAztec(dataBytes, errorCorrectionLevel, filler);

		// Construct printer command
		int length = Command.ALIGNMENT_LEFT.length + barcode.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		switch (align) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(barcode);

		mServiceManager.executeCommand(bb.array(), getResponse);
	}
	
	/**This method advances paper a number of lines.
	 * @param lines
	 *            number of lines to advance to.
	 */
	public void lineFeed(int lines, boolean getResponse) {
		if (D) Log.i(TAG, "++ lineFeed(" + lines + ", " + getResponse + ") ++");
		// The buffer holds one LINE_FEED per line, so its size equals lines. A count of 0 sends an
		// empty command. A negative count makes ByteBuffer.allocate throw
		// IllegalArgumentException.
		ByteBuffer bb = ByteBuffer.allocate(lines);
		for (int i = 0; i < lines; i++) {
			bb.put(Command.LINE_FEED);
		}
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method decodes an image file and prints it as a bitmap.
	 * @param pathName Path of the image file that you want to print.
	 * @param align  Specifies the justification of an image. Values can be:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>
	 * Default alignment setting is left.
	 */
	public void printBitmap(String pathName, int align, int width, int adjustLevel, boolean getResponse) {
	    if (D) Log.i(TAG, "++ printBitmap(" + pathName + ", " + align + ", " + width + ", " + adjustLevel + ") ++"); //$NON-NLS-1$
	    
	    BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap;
        
        // Only OutOfMemoryError is caught here, and it is reported as MESSAGE_ERROR_OUT_OF_MEMORY.
        // If the file cannot be decoded, the null bitmap reaches printBitmap, which returns
        // without sending anything.
        try {
            bitmap = BitmapFactory.decodeFile(pathName, opts);
            printBitmap(bitmap, align, width, adjustLevel, getResponse);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
        }
	}
	
	/**This method is used to print a bitmap on a receipt. The bitmap can be
	 * printed in an alignment type. The width is capped at the printer's
	 * maximum width.
	 * @param bitmap The image that you want to print.
	 * @param align  Specifies the justification of an image. Values can be:
	 * <lu>
	 * <li>ALIGNMENT_LEFT = 0;</li>
	 * <li>ALIGNMENT_CENTER = 1;</li>
	 * <li>ALIGNMENT_RIGHT = 2;</li>
	 * </lu>
	 * Default alignment setting is left.
	 */
	public void printBitmap(Bitmap bitmap, int align, int width, int adjustLevel, boolean getResponse) {
		if (D) Log.i(TAG, "++ printBitmap(" + bitmap + ", " + align + ", " + width + ", " + adjustLevel + ") ++"); //$NON-NLS-1$
		
		if (null == bitmap) {
			return;
		}

		// The maximum width is read from ServiceManager, so it follows the connected printer.
		final int MAX_WIDTH = mServiceManager.getMaxWidth();

		// BITMAP_WIDTH_FULL (-1) selects the printer's maximum width. 0 or any other negative
		// value uses the bitmap's own width. Every result is then capped at the maximum width.
		if (BITMAP_WIDTH_FULL == width) {
			width = MAX_WIDTH;
		} else if (BITMAP_WIDTH_NONE == width || 0 > width) {
			width = bitmap.getWidth();
		}
		
		if (MAX_WIDTH < width) {
			width = MAX_WIDTH;
		}

		byte[] printerData = null;
        // A RuntimeException during conversion is reported to the application as
        // MESSAGE_ERROR_OUT_OF_MEMORY and nothing is printed.
        try {
            printerData = BitmapManager.bitmap2printerData(bitmap, width, adjustLevel, 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
            return;
        }
        
        // The size check runs on the raster data alone, before the alignment, command and four
        // size bytes are added. Anything over MAX_BITMAP_SIZE is reported to the application
        // handler as MESSAGE_ERROR_NV_MEMORY_CAPACITY and nothing is sent.
        if (printerData.length > MAX_BITMAP_SIZE) {
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_NV_MEMORY_CAPACITY, hashCode()).sendToTarget();
            return;
        }
		final int height = BitmapManager.getBitmapHeight(bitmap, width);

		// The four extra bytes are the width in bytes and the height in dots, each sent as two
		// bytes, low byte first.
		int length = Command.ALIGNMENT_LEFT.length + Command.RASTER_BIT_IMAGE_NORMAL.length + 4 + printerData.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		switch (align) {
		case ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		case ALIGNMENT_LEFT:
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(Command.RASTER_BIT_IMAGE_NORMAL);
		// The raster command takes its width in bytes, not dots, so the dot width is converted
		// first. The height stays in dots.
		int bytesOfWidth = BitmapManager.bytesOfWidth(width);
		bb.put((byte) (bytesOfWidth % 256));
		bb.put((byte) (bytesOfWidth / 256));
		bb.put((byte) (height % 256));
		bb.put((byte) (height / 256));
		bb.put(printerData);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method decodes an image file and defines it as an NV
	 * (non-volatile) image to be used later.
	 * @param pathName Path of the image file.
	 * @param width
	 *            Sets the width of bitmap. BITMAP_WIDTH_FULL uses the maximum
	 *            width, 0 or a negative value uses the bitmap's own width.
	 * @param adjustLevel Threshold level used when converting the image.
	 * @param keyCode Two digits for identifying the image.
	 */
	public void defineNvImage(String pathName, int width, int adjustLevel, int keyCode) {
	    if (D) Log.i(TAG, "++ defineNvImage(" + pathName + ", " + width + ", " + adjustLevel + ", " + keyCode + ") ++"); //$NON-NLS-1$
	    
	    BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    // Decoding uses RGB_565 with no subsampling, so the image keeps its full resolution. If
	    // decoding fails and gives null, the overload below returns without sending anything.
	    Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
	    
	    defineNvImage(bitmap, width, adjustLevel, keyCode);
	}
	
	/**This method is used to define an NV (non-volatile) image to be used
	 * later. NV memory keeps the data even if the power is removed.
	 * @param bitmap The image that you want to store.
	 * @param width
	 *            Sets the width of bitmap. BITMAP_WIDTH_FULL uses the maximum
	 *            width, 0 or a negative value uses the bitmap's own width.
	 * @param adjustLevel Threshold level used when converting the image.
	 * @param keyCode Two digits for identifying the image.
	 */
	public void defineNvImage(Bitmap bitmap, int width, int adjustLevel, int keyCode) {
		if (D) Log.i(TAG, "++ defineNvImage(" + bitmap + ", " + width + ", " + adjustLevel + ", " + keyCode + ") ++"); //$NON-NLS-1$
		
		if (null == bitmap) {
			return;
		}
		final int MAX_WIDTH = mServiceManager.getMaxWidth();
		if (BITMAP_WIDTH_FULL == width) {
			width = MAX_WIDTH;
		} else if (BITMAP_WIDTH_NONE == width || 0 > width) {
			width = bitmap.getWidth();
		}
		
		if (MAX_WIDTH < width) {
			width = MAX_WIDTH;
		}

		byte[] data = null;
		try {
            data = BitmapManager.bitmap2printerData(bitmap, width, adjustLevel, 0);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_OUT_OF_MEMORY, hashCode()).sendToTarget();
            return;
        }
        
        // NV images use the tighter MAX_NV_GRAPHIC_SIZE limit of 65535, the largest value two
        // bytes can hold. Oversized data is reported as MESSAGE_ERROR_NV_MEMORY_CAPACITY and no
        // definition is sent.
        if (data.length > MAX_NV_GRAPHIC_SIZE){
            mApplicationHandler.obtainMessage(ZQ110.MESSAGE_ERROR_NV_MEMORY_CAPACITY, hashCode()).sendToTarget();
            return;
        }
		final int height = BitmapManager.getBitmapHeight(bitmap, width);
		if (D) Log.d(TAG, "data.length: " + data.length + ", width: "+ width + ", height: " + height); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// The buffer holds the definition command, two length bytes, the function bytes, two
		// key-code digits, a one-byte count, four size bytes, a one-byte colour value and then the
		// image data.
		int length = Command.NV_IMAGE_DEFINITION.length + 2 + Command.NV_IMAGE_DEFINITION_FUNCTION.length + 2 + 1 + 4 + 1 + data.length;
		if (D) Log.d(TAG, "capacity: " + length); //$NON-NLS-1$
		
		ByteBuffer bb = ByteBuffer.allocate(length);

		bb.put(Command.NV_IMAGE_DEFINITION);
		// The two length bytes, low byte first, carry the total buffer size minus 5. For example,
		// a 1000-byte buffer sends 995, which is low byte 227 and high byte 3.
		bb.put((byte) ((length - 5) % 256)); // Low byte of the data length
		bb.put((byte) ((length - 5) / 256)); // High byte of the data length
		bb.put(Command.NV_IMAGE_DEFINITION_FUNCTION);
		// The key code goes out as two ASCII digits, so 7 becomes '0','7' and 42 becomes '4','2'.
		// Only values from 0 to 99 map onto two digit characters. The same encoding is used by
		// printNvImage and removeNvImage, so the key codes match across all three.
		bb.put((byte) ((keyCode / 10) + '0'));
		bb.put((byte) ((keyCode % 10) + '0'));
		bb.put(Command.NV_IMAGE_DEFINITION_COLORS_NUMBER);
		// Width and height are each sent as two bytes, low byte first. A width of 300 goes out as
		// 44 and 1.
		bb.put((byte) (width % 256));
		bb.put((byte) (width / 256));
		bb.put((byte) (height % 256));
		bb.put((byte) (height / 256));
		bb.put(Command.NV_IMAGE_DEFINITION_COLOR1);
		bb.put(data);
		// The definition goes through the PROCESS_DEFINE_NV_IMAGE process and not as a plain
		// command, so ServiceManager can handle the printer's reply.
		mServiceManager.executeCommand(PROCESS_DEFINE_NV_IMAGE, bb.array());
	}

	/**This method is used to print a previously defined NV image.
	 * @param keyCode the key code of NV image, as set with the defineNvImage method
	 */
	public void printNvImage(int keyCode, boolean getResponse) {
		if (D) Log.i(TAG, "++ printNvImage(" + keyCode + ", " + getResponse + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$

		int length = Command.NV_IMAGE_PRINT.length + 2 + Command.NV_IMAGE_PRINT_FOOTER.length;
		ByteBuffer bb = ByteBuffer.allocate(length);

		bb.put(Command.NV_IMAGE_PRINT);
		bb.put((byte) ((keyCode / 10) + '0'));
		bb.put((byte) ((keyCode % 10) + '0'));
		bb.put(Command.NV_IMAGE_PRINT_FOOTER);
		mServiceManager.executeCommand(bb.array(), getResponse);
	}

	/**This method is used to remove a previously defined NV image according
	 * to its key code.
	 * @param keyCode The key code of the bitmap to be removed, as set with the defineNvImage method
	 */
	public void removeNvImage(int keyCode) {
		if (D) Log.i(TAG, "++ removeNvImage(" + keyCode + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$

		int length = Command.NV_IMAGE_REMOVAL.length + 2;
		ByteBuffer bb = ByteBuffer.allocate(length);

		bb.put(Command.NV_IMAGE_REMOVAL);
		bb.put((byte) ((keyCode / 10) + '0'));
		bb.put((byte) ((keyCode % 10) + '0'));
		mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, bb.array());
	}

	/**This method removes all images that are stored in NV memory.
	 */
	public void removeAllNvImage() {
		if (D) Log.i(TAG, "++ removeAllNvImage() ++"); //$NON-NLS-1$
		// Removing all images uses the same PROCESS_REMOVE_NV_IMAGE process as removing a single
		// key code.
		mServiceManager.executeCommand(PROCESS_REMOVE_NV_IMAGE, Command.NV_IMAGE_ALL_REMOVAL);
	}

	/**This method requests the key codes of all defined NV images.
	 */
	public void getDefinedNvImageKeyCodes() {
		if (D) Log.i(TAG, "++ getDefinedNvImageKeyCodes() ++"); //$NON-NLS-1$
		mServiceManager.executeCommand(PROCESS_GET_NV_IMAGE_KEY_CODES, 0);
	}

	/**This method is used to define the code page of the single byte
	 * character font.
	 * @param codePageID one of the CODE_PAGE_ constants
	 */
	public void setSingleByteFont(int codePageID) {
		if (D) Log.i(TAG, "++ setSingleByteFont(" + codePageID + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$
		// The code page ID goes through PROCESS_SET_SINGLE_BYTE_FONT, so ServiceManager can track
		// the current code page that printText later reads.
		mServiceManager.executeCommand(PROCESS_SET_SINGLE_BYTE_FONT, codePageID);
	}

	/**This method is used to get simple information about the printer. Below
	 * table holds the indexes and their meaning.
	 * <p>
	 * <p>
	 * ----+-------------------------------------+ <br/>
	 * | | Index | Description | <br />
	 * ----+-------------------------------------+--------------------+<br/>
	 * | | 65 | Return firmware version |<br/>
	 * | | 66 | Return manufacturer name |<br/>
	 * | | 67 | Return printer model name |<br/>
	 * | | 69 | Code page being used */
	public void getPrinterId(int printerId) {
		if (D) Log.i(TAG, "++ getPrinterId(" + printerId + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$
		// The argument should be one of the PRINTER_ID_ constants (65, 66, 67 or 69). The answer
		// arrives as a message under KEY_STRING_PRINTER_ID.
		mServiceManager.executeCommand(PROCESS_GET_PRINTER_ID, printerId);
	}

	/**This method enables or disables Auto Status Back (ASB), in which the
	 * printer transmits its status automatically as soon as it changes.
	 */
	public void automateStatusBack(boolean autoStatusBack) {
		if (D) Log.i(TAG, "++ automateStatusBack(" + autoStatusBack + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$

		if (autoStatusBack) {
			mServiceManager.executeCommand(Command.ENABLE_ASB, false);
		} else {
			mServiceManager.executeCommand(Command.DISABLE_ASB, false);
		}
	}
	
	public void formFeed(boolean getResponse) {
		if (D) Log.i(TAG, "++ formFeed(" + getResponse + ") ++");
		// A form feed always leaves this object in standard mode. After it, text and 1D barcodes
		// get the security code in front again, and the page-mode-only setters are ignored.
		if (mIsPageMode) {
		    mIsPageMode = false;
		}
		mServiceManager.executeCommand(Command.FORM_FEED, getResponse);
	}
    
    public void setPageMode() {
        if (D) Log.i(TAG, "++ setPageMode() ++");
        // The flag is set before the command is sent, so the commands that follow are built for
        // page mode.
        mIsPageMode = true;
        mServiceManager.executeCommand(Command.PAGE_MODE, false);
    }

    public void setStandardMode() {
        if (D) Log.i(TAG, "++ setStandardMode() ++");
        mIsPageMode = false;
        mServiceManager.executeCommand(Command.STANDARD_MODE, false);
    }
    
    public void setPrintArea(int x, int y, int width, int height) {
        if (D) Log.i(TAG, "++ setPrintArea(" + x + ", " + y + ", " + width + ", " + height + ") ++");
        // Outside page mode this call sends nothing. The four values are each sent as two bytes,
        // low byte first.
        if (mIsPageMode) {
            int length = Command.PRINT_AREA.length + 8;
            ByteBuffer bb = ByteBuffer.allocate(length);

            bb.put(Command.PRINT_AREA);
            bb.put((byte) (x % 256));
            bb.put((byte) (x / 256));
            bb.put((byte) (y % 256));
            bb.put((byte) (y / 256));
            bb.put((byte) (width % 256));
            bb.put((byte) (width / 256));
            bb.put((byte) (height % 256));
            bb.put((byte) (height / 256));
            mServiceManager.executeCommand(bb.array(), false);
        }
    }
    
    public void setPrintDirection(int direction) {
        if (D) Log.i(TAG, "++ setPrintDirection(" + direction + ") ++");
        if (mIsPageMode) {
            
            // Any unknown direction falls through to the 0-degree command. Like the print area,
            // direction is applied only in page mode.
            switch(direction) {
            default: 
            case DIRECTION_0_DEGREE_ROTATION:
                mServiceManager.executeCommand(Command.PRINT_DIRECION_LEFT_TO_RIGHT, false);
                break;
            case DIRECTION_90_DEGREE_ROTATION:
                mServiceManager.executeCommand(Command.PRINT_DIRECION_BOTTOM_TO_TOP, false);
                break;
            case DIRECTION_180_DEGREE_ROTATION:
                mServiceManager.executeCommand(Command.PRINT_DIRECION_RIGHT_TO_LEFT, false);
                break;
            case DIRECTION_270_DEGREE_ROTATION:
                mServiceManager.executeCommand(Command.PRINT_DIRECION_TOP_TO_BOTTOM, false);
                break;
            }
        }
    }
    
    public void setAbsolutePrintPosition(int position) {
        if (D) Log.i(TAG, "++ setAbsolutePrintPosition(" + position + ") ++");
        // Unlike the vertical position, the horizontal position is sent in either mode, as two
        // bytes with the low byte first.
        int length = Command.ABSOLUTE_POSITION.length + 2;
        ByteBuffer bb = ByteBuffer.allocate(length);

        bb.put(Command.ABSOLUTE_POSITION);
        bb.put((byte) (position % 256));
        bb.put((byte) (position / 256));
        mServiceManager.executeCommand(bb.array(), false);
    }
    
    public void setAbsoluteVerticalPrintPosition(int position) {
        if (D) Log.i(TAG, "++ setAbsoluteVerticalPrintPosition(" + position + ") ++");
        // The vertical position is sent only in page mode and is silently ignored otherwise.
        if (mIsPageMode) {
            int length = Command.ABSOLUTE_VERTICAL_POSITION.length + 2;
            ByteBuffer bb = ByteBuffer.allocate(length);

            bb.put(Command.ABSOLUTE_VERTICAL_POSITION);
            bb.put((byte) (position % 256));
            bb.put((byte) (position / 256));
            mServiceManager.executeCommand(bb.array(), false);
        }
    }
    
	public void setMsrReaderMode() {
	    if (D) Log.i(TAG, "++ setMsrReaderMode() ++"); 
	    mServiceManager.executeCommand(Command.MSR_SET_123TRACK_READER_MODE, false);
	}
    
	public void cancelMsrReaderMode(){
	    if (D) Log.i(TAG, "++ cancelMsrReaderMode() ++"); 
	    mServiceManager.executeCommand(Command.MSR_CANCEL_READER_MODE, false);
	}
	
	public void getMsrMode() {
	    if (D) Log.i(TAG, "++ getMsrMode() ++"); 
	    mServiceManager.executeCommand(PROCESS_GET_MSR_MODE, 0);
	}
	
	public void clearMsrData() {
	    if (D) Log.i(TAG, "++ clearMsrData() ++"); 
	    mServiceManager.clearMsrData();
	}
	
	public byte[] decryptTrackData(byte[] encryptedTrackData) {
	    if (D) Log.i(TAG, "++ decryptMsrData(" + encryptedTrackData + ") ++"); 
        // The decryption key depends on the connected printer's model. When there is no key for
        // that model, null is returned and nothing is decrypted.
        String key = TripleDes.getKey(mServiceManager.getPrinterModel());
        
        if (key == null) {
            return null;
        }
        
        return TripleDes.decrypt(encryptedTrackData, key);
    }
    
	public void setBlackMarkMode() {
	    if (D) Log.i(TAG, "++ setBlackMarkMode() ++"); //$NON-NLS-1$ //$NON-NLS-2$
        mServiceManager.executeCommand(Command.BLACK_MARK_MODE, false);
	}

	public void setReceiptMode() {
	    if (D) Log.i(TAG, "++ setReceiptMode() ++"); //$NON-NLS-1$ //$NON-NLS-2$
        mServiceManager.executeCommand(Command.RECEIPT_MODE, false);
	}
	
	public void executeAutomaticCalibration() {
	    if (D) Log.i(TAG, "++ executeAutoCalibration() ++");
	    mServiceManager.executeCommand(Command.AUTOMATIC_CALIBRATION, false);
	}
	
	public void updateFirmware(String firmwareFilePath) {
	    if (D) Log.i(TAG, "++ updateFirmware(" + firmwareFilePath + ") ++"); //$NON-NLS-1$ //$NON-NLS-2$
	    // The file path itself, not the file's contents, is passed to ServiceManager as bytes
	    // through the PROCESS_UPDATE_FIRMWARE process.
	    mServiceManager.executeCommand(PROCESS_UPDATE_FIRMWARE, firmwareFilePath.getBytes());
	}
	
	/** Sends the self-test command to the printer.
	 */
	public void printSelfTest(boolean getResponse) {
	    if (D) Log.i(TAG, "++ printSelfTest ++");
	    mServiceManager.executeCommand(Command.SELF_TEST, getResponse);
	}	
}
