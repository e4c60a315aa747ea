package com.zebra.zq110.print;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.utility.Command;

import java.nio.ByteBuffer;

/**
 * Builds the printer commands of the 1D and 2D barcodes from the Command constants.
 */
public final class BarCodeManager {

	/**
	 * Alignment, module width, height, HRI position, then the symbology's command with one count
	 * byte and the data; null where the printer can't take the arguments.
	 */
	public static byte[] get1DBarCode(byte[] data, int system, int alignment, int width, int height, int hriPosition) {
		if (width < 2 || width > 6 || height < 1 || height > 255 || hriPosition < 0 || hriPosition > 3) {
			return null;
		}

		byte[] command;
		boolean valid;
		switch (system) {
		case ZQ110.BAR_CODE_UPC_A:
			command = Command.BAR_CODE_UPC_A;
			valid = isDigits(data) && (data.length == 11 || data.length == 12);
			break;
		case ZQ110.BAR_CODE_UPC_E:
			command = Command.BAR_CODE_UPC_E;
			valid = isDigits(data) && ((data.length >= 6 && data.length <= 8) || data.length == 11 || data.length == 12);
			break;
		case ZQ110.BAR_CODE_EAN13:
			command = Command.BAR_CODE_EAN13;
			valid = isDigits(data) && (data.length == 12 || data.length == 13);
			break;
		case ZQ110.BAR_CODE_EAN8:
			command = Command.BAR_CODE_EAN8;
			valid = isDigits(data) && (data.length == 7 || data.length == 8);
			break;
		case ZQ110.BAR_CODE_ITF:
			command = Command.BAR_CODE_ITF;
			valid = isDigits(data) && data.length > 0 && data.length % 2 == 0;
			break;
		case ZQ110.BAR_CODE_CODE39:
			command = Command.BAR_CODE_CODE39;
			valid = data.length >= 1 && data.length <= 255;
			break;
		case ZQ110.BAR_CODE_CODABAR:
			command = Command.BAR_CODE_CODABAR;
			valid = data.length >= 1 && data.length <= 255;
			break;
		case ZQ110.BAR_CODE_CODE93:
			command = Command.BAR_CODE_CODE93;
			valid = data.length >= 1 && data.length <= 255;
			break;
		case ZQ110.BAR_CODE_CODE128:
			command = Command.BAR_CODE_CODE128;
			valid = data.length >= 1 && data.length <= 255;
			break;
		default:
			return null;
		}
		if (!valid) {
			return null;
		}

		byte[] hri;
		switch (hriPosition) {
		case ZQ110.HRI_CHARACTERS_ABOVE_BAR_CODE:
			hri = Command.HRI_CHARACTERS_ABOVE_BAR_CODE;
			break;
		case ZQ110.HRI_CHARACTERS_BELOW_BAR_CODE:
			hri = Command.HRI_CHARACTERS_BELOW_BAR_CODE;
			break;
		case ZQ110.HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE:
			hri = Command.HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE;
			break;
		default:
			hri = Command.HRI_CHARACTERS_NOT_PRINTED;
			break;
		}

		ByteBuffer bb = ByteBuffer.allocate(Command.ALIGNMENT_LEFT.length + Command.BAR_CODE_WIDTH.length + 1
				+ Command.BAR_CODE_HEIGHT.length + 1 + hri.length + command.length + 1 + data.length);
		switch (alignment) {
		case ZQ110.ALIGNMENT_CENTER:
			bb.put(Command.ALIGNMENT_CENTER);
			break;
		case ZQ110.ALIGNMENT_RIGHT:
			bb.put(Command.ALIGNMENT_RIGHT);
			break;
		default:
			bb.put(Command.ALIGNMENT_LEFT);
			break;
		}
		bb.put(Command.BAR_CODE_WIDTH).put((byte) width);
		bb.put(Command.BAR_CODE_HEIGHT).put((byte) height);
		bb.put(hri);
		bb.put(command).put((byte) data.length).put(data);
		return bb.array();
	}

	public static byte[] getPdf417(byte[] data, int width, int height) {
		return concat(Command.PDF417_COLUMN_NUMBER_AUTO, Command.PDF417_ROW_NUMBER_AUTO,
				withValue(Command.PDF417_WIDTH, width), withValue(Command.PDF417_HEIGHT, height),
				store(Command.PDF417_STORE, Command.PDF417_STORE_PARAMETER, data), Command.PDF417_PRINT);
	}

	/**
	 * The fifth argument has no command of its own and is not sent.
	 */
	public static byte[] getQrCode(byte[] data, int model, int size, int errorCorrectionLevel, int fifth) {
		byte[] modelCommand;
		if (model == ZQ110.QR_CODE_MODEL1) {
			modelCommand = Command.QR_CODE_MODEL1;
		} else if (model == ZQ110.QR_CODE_MODEL2) {
			modelCommand = Command.QR_CODE_MODEL2;
		} else {
			return null;
		}
		if (errorCorrectionLevel < ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_L || errorCorrectionLevel > ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_H) {
			return null;
		}
		return concat(modelCommand, withValue(Command.QR_CODE_SIZE, size),
				withValue(Command.QR_CODE_ERROR_CORRECTION_LEVEL, errorCorrectionLevel),
				store(Command.QR_CODE_STORE, Command.QR_CODE_STORE_PARAMETER, data), Command.QR_CODE_PRINT);
	}

	public static byte[] getDataMatrix(byte[] data, int dimension) {
		return concat(withValue(Command.DATA_MATRIX_SIZE, dimension),
				store(Command.DATA_MATRIX_STORE, Command.DATA_MATRIX_STORE_PARAMETER, data), Command.DATA_MATRIX_PRINT);
	}

	/**
	 * The function's command (RSS 14 for an unknown one), then the two size values in order.
	 */
	public static byte[] getGs1Databar(byte[] data, int function, int separatorHeight, int width) {
		byte[] functionCommand;
		switch (function) {
		case ZQ110.GS1_DATABAR_RSS14_TRUNCATED:
			functionCommand = Command.GS1_DATABAR_RSS14_TRUNCATED;
			break;
		case ZQ110.GS1_DATABAR_RSS14_STACKED:
			functionCommand = Command.GS1_DATABAR_RSS14_STACKED;
			break;
		case ZQ110.GS1_DATABAR_RSS14_STACKED_OMNI:
			functionCommand = Command.GS1_DATABAR_RSS14_STACKED_OMNIDIRECTIONAL;
			break;
		case ZQ110.GS1_DATABAR_UPC_A:
			functionCommand = Command.GS1_DATABAR_UPC_A;
			break;
		case ZQ110.GS1_DATABAR_UPC_E:
			functionCommand = Command.GS1_DATABAR_UPC_E;
			break;
		case ZQ110.GS1_DATABAR_EAN13:
			functionCommand = Command.GS1_DATABAR_EAN13;
			break;
		case ZQ110.GS1_DATABAR_EAN8:
			functionCommand = Command.GS1_DATABAR_EAN8;
			break;
		case ZQ110.GS1_DATABAR_UCC_EAN128_CC_A_B:
			functionCommand = Command.GS1_DATABAR_UCC_EAN128_CC_A_B;
			break;
		case ZQ110.GS1_DATABAR_UCC_EAN128_CC_C:
			functionCommand = Command.GS1_DATABAR_UCC_EAN128_CC_C;
			break;
		default:
			functionCommand = Command.GS1_DATABAR_RSS14;
			break;
		}
		return concat(functionCommand, withValue(Command.GS1_DATABAR_SIZE, separatorHeight), withValue(Command.GS1_DATABAR_SIZE, width),
				store(Command.GS1_DATABAR_STORE, Command.GS1_DATABAR_STORE_PARAMETER, data), Command.GS1_DATABAR_PRINT);
	}

	/**
	 * The size, then the mode's command (data mode for an unknown one).
	 */
	public static byte[] getAztec(byte[] data, int size, int mode) {
		byte[] modeCommand;
		switch (mode) {
		case ZQ110.AZTEC_GS1_MODE:
			modeCommand = Command.AZTEC_GS1_MODE;
			break;
		case ZQ110.AZTEC_UNICODE_MODE:
			modeCommand = Command.AZTEC_UNICODE_MODE;
			break;
		default:
			modeCommand = Command.AZTEC_DATA_MODE;
			break;
		}
		return concat(withValue(Command.AZTEC_SIZE, size), modeCommand,
				store(Command.AZTEC_STORE, Command.AZTEC_STORE_PARAMETER, data), Command.AZTEC_PRINT);
	}

	private static boolean isDigits(byte[] data) {
		for (byte b : data) {
			if (b < '0' || b > '9') {
				return false;
			}
		}
		return true;
	}

	private static byte[] withValue(byte[] prefix, int value) {
		return concat(prefix, new byte[] { (byte) value });
	}

	/**
	 * The store prefix, the little-endian length of parameter and data, the parameter, the data.
	 */
	private static byte[] store(byte[] prefix, byte[] parameter, byte[] data) {
		int length = data.length + parameter.length;
		return concat(prefix, new byte[] { (byte) (length % 256), (byte) (length / 256) }, parameter, data);
	}

	private static byte[] concat(byte[]... parts) {
		int length = 0;
		for (byte[] part : parts) {
			length += part.length;
		}
		ByteBuffer bb = ByteBuffer.allocate(length);
		for (byte[] part : parts) {
			bb.put(part);
		}
		return bb.array();
	}
}
