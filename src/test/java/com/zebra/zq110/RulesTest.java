/*
 * Tests the library's static helpers directly, without a connection: MSR sentinel parsing, bitmap
 * grey conversion, dithering and raster packing, barcode command building and validation, and code
 * page encoding. Expected bytes are written as ints and turned into arrays by bytes(), which keeps
 * each command readable as the numbers it holds.
 */
package com.zebra.zq110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zebra.zq110.print.BarCodeManager;
import com.zebra.zq110.print.BitmapManager;
import com.zebra.zq110.property.CodePageManager;
import com.zebra.zq110.property.MsrManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Casts each int to a byte, so values from 0x80 to 0xff can be written without casts at every
	 * call.
	 */
	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = (byte) values[i];
		}
		return data;
	}

	@Test
	public void msrSentinelsAreParsedFromTheRepliesAndTracksCutOutOfTheSwipe() {
		MsrManager msr = new MsrManager();
		// Configures sentinels for tracks 1 and 2 from reply bytes; the second argument selects
		// the track.
		msr.setSentinelCharacter("7\u00811%%\u001f?\0".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 1);
		msr.setSentinelCharacter("7\u00812;\u001f?\0".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), 2);
		// A buffer holding track 1 alone is not yet complete; once track 2 follows, it is, and
		// each track's data is cut out without its sentinels.
		assertFalse(msr.handleMultiByteSentinelMode("%%ABC?".getBytes()));
		assertTrue(msr.handleMultiByteSentinelMode("%%ABC?\0\0;123?\0\0".getBytes()));
		assertArrayEquals("ABC".getBytes(), msr.getTrackDatas()[0]);
		assertArrayEquals("123".getBytes(), msr.getTrackDatas()[1]);
		// Track 3 had no sentinels set, so its slot stays null.
		assertNull(msr.getTrackDatas()[2]);
	}

	@Test
	public void bitmapGreyLevelsDitheringAndRasterPacking() {
		// Three pixels, pure red, pure green and pure blue, each with full alpha.
		byte[] rgba = bytes(255, 0, 0, 255, 0, 255, 0, 255, 0, 0, 255, 255);
		BitmapManager.convertToGray(rgba, 3, 1, false);
		// Red 255 becomes grey 54, green becomes 182 and blue 18, written over the first byte of
		// each pixel.
		assertEquals(54, rgba[0] & 0xff);
		assertEquals(182, rgba[4] & 0xff);
		assertEquals(18, rgba[8] & 0xff);

		byte[] grey = bytes(100, 100, 100, 255, 100, 100, 100, 255);
		// Both pixels start at 100, yet the first goes to 0 and the second to 255, so the first
		// pixel's value is carried into its neighbour.
		BitmapManager.makeDiffusionImageData(grey, 2, 1, 1);
		assertEquals(0, grey[0] & 0xff);
		assertEquals(255, grey[4] & 0xff);

		// A row of 10 pixels in which only pixel 0, at bytes 0 to 2, and pixel 9, at bytes 36 to
		// 38, are black.
		byte[] row = new byte[10 * 4];
		Arrays.fill(row, (byte) 255);
		Arrays.fill(row, 0, 3, (byte) 0);
		Arrays.fill(row, 36, 39, (byte) 0);
		// Packed high bit first, 8 pixels to a byte: pixel 0 sets bit 0x80 of the first byte and
		// pixel 9 sets 0x40 of the second, so 10 pixels round up to 2 bytes.
		assertArrayEquals(bytes(0x80, 0x40), BitmapManager.makeMonoGsvData(row, 10, 1, 50, false));
		// With the header, the same two bytes follow 8 header bytes in which width 2, in bytes,
		// and height 1 each appear low byte first.
		assertArrayEquals(bytes(0x1d, 0x76, 0x30, 0, 2, 0, 1, 0, 0x80, 0x40), BitmapManager.makeMonoGsvData(row, 10, 1, 50, true));
	}

	@Test
	public void barcodesThePrinterCannotTakeGiveNull() {
		// Alignment 1, width 2, height 50 and HRI 2 each follow their own command pair, then the
		// symbology code and length 7 come before the digits.
		assertArrayEquals(bytes(0x1b, 0x61, 1, 0x1d, 0x77, 2, 0x1d, 0x68, 50, 0x1d, 0x48, 2, 0x1d, 0x6b, 0x44, 7, '1', '2', '3', '4', '5', '6', '7'),
				BarCodeManager.get1DBarCode("1234567".getBytes(), ZQ110.BAR_CODE_EAN8, ZQ110.ALIGNMENT_CENTER, 2, 50, 2));
		// Width 7, height 0 and HRI 4 are each outside what the library accepts, so each call
		// gives null.
		assertNull(BarCodeManager.get1DBarCode("1234567".getBytes(), ZQ110.BAR_CODE_EAN8, 0, 7, 50, 2));
		assertNull(BarCodeManager.get1DBarCode("1234567".getBytes(), ZQ110.BAR_CODE_EAN8, 0, 2, 0, 2));
		assertNull(BarCodeManager.get1DBarCode("1234567".getBytes(), ZQ110.BAR_CODE_EAN8, 0, 2, 50, 4));
		// Each entry pairs a symbology letter, used as the symbology code, with data that letter
		// cannot hold, including empty data and 256 characters.
		String[][] invalid = { { "A", "1234567890" }, { "B", "123456789" }, { "C", "12345678901X" }, { "D", "123456" }, { "F", "123" },
				{ "I", "" }, { "E", new String(new char[256]).replace('\0', 'X') } };
		for (String[] data : invalid) {
			// The letter is the assertion's message, so a failure names the symbology that slipped
			// through.
			assertNull(data[0], BarCodeManager.get1DBarCode(data[1].getBytes(), data[0].charAt(0), 0, 2, 50, 0));
		}
		// Six digits are accepted for UPC-E, so the rejection of "123456" under D is down to the
		// symbology.
		assertNotNull(BarCodeManager.get1DBarCode("123456".getBytes(), ZQ110.BAR_CODE_UPC_E, 0, 2, 50, 0));

		byte[] qr = BarCodeManager.getQrCode("AB".getBytes(), ZQ110.QR_CODE_MODEL2, 3, ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_M, 0);
		// Bytes 25 to 35 hold the store-data block, whose length 5 counts the two data bytes plus
		// the three bytes that follow it.
		assertArrayEquals(bytes(0x1d, 0x28, 0x6b, 5, 0, 0x31, 0x50, 0x30, 'A', 'B'), Arrays.copyOfRange(qr, 25, 35));
		// Model 51 and error-correction level 52 are both rejected with null.
		assertNull(BarCodeManager.getQrCode("AB".getBytes(), 51, 3, ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_M, 0));
		assertNull(BarCodeManager.getQrCode("AB".getBytes(), ZQ110.QR_CODE_MODEL1, 3, 52, 0));
	}

	@Test
	public void codePagesEncodeCharactersOutsideAscii() {
		// Each page maps characters outside ASCII to its own single bytes; the last case shows
		// that a character the page lacks becomes '?'.
		assertArrayEquals(bytes(0x82, 0x9c), CodePageManager.getBytes("é£", ZQ110.CODE_PAGE_437_USA));
		assertArrayEquals(bytes(0xe9, 0x80), CodePageManager.getBytes("é€", ZQ110.CODE_PAGE_1252_LATIN1));
		assertArrayEquals(bytes(0x86, 0xa6), CodePageManager.getBytes("Жж", ZQ110.CODE_PAGE_866_CYRILLIC2));
		assertArrayEquals(bytes(0xd9), CodePageManager.getBytes("Ω", ZQ110.CODE_PAGE_928_GREEK));
		assertArrayEquals(bytes(0xa4), CodePageManager.getBytes("€", ZQ110.CODE_PAGE_LATIN9));
		assertArrayEquals(bytes(0xa1), CodePageManager.getBytes("ก", ZQ110.CODE_PAGE_THAI42));
		assertArrayEquals(bytes(0xb1), CodePageManager.getBytes("ｱ", ZQ110.CODE_PAGE_KATAKANA));
		assertArrayEquals(bytes('A', '?'), CodePageManager.getBytes("Aក", ZQ110.CODE_PAGE_KHMER_CAMBODIA));
	}
}
