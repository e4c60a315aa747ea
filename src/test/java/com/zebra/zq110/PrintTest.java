package com.zebra.zq110;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {
	private Printer mPrinter;
	private ZQ110 mZq;

	@Before
	public void setUp() throws Exception {
		mPrinter = new Printer().connect();
		mZq = mPrinter.zq;
	}

	@After
	public void tearDown() throws Exception {
		mPrinter.close();
	}

	/** A bitmap whose left half is black and right half white. */
	private static Bitmap halfBlack(int width, int height) {
		// A new ARGB_8888 bitmap starts out transparent, so it is painted white before the black
		// half goes on.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// For a width of 40 the rectangle covers x from 0 to 20, so columns 0 and 10 come out
		// black and columns 30 and 39 white.
		canvas.drawRect(0, 0, width / 2, height, paint);
		return bitmap;
	}

	/**
	 * Checks the size first, then samples each row at column 0 and width/4, which must be black,
	 * and at 3/4 width and the last column, which must be white; for a width of 384 that reads
	 * columns 0, 96, 288 and 383, all well away from the edge at 192.
	 */
	private static void assertHalfBlack(boolean[][] dots, int width, int height) {
		assertEquals(height, dots.length);
		assertEquals(width, dots[0].length);
		for (boolean[] row : dots) {
			assertTrue(row[0] && row[width / 4]);
			assertFalse(row[width * 3 / 4] || row[width - 1]);
		}
	}

	private boolean[][] lastImage() {
		List<boolean[][]> images = mPrinter.standIn.images();
		return images.get(images.size() - 1);
	}

	private File file(String name, Bitmap bitmap) throws Exception {
		// Writes the bitmap as a PNG to a temporary file so the overloads that take a path can be
		// tested; the file is deleted when the JVM exits.
		File file = File.createTempFile("zq110", name);
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void printTextSendsTheCodePageBytesWithTheAskedAttributes() throws Exception {
		mZq.setSingleByteFont(ZQ110.CODE_PAGE_1252_LATIN1);
		mZq.printText("Grüße €5", ZQ110.ALIGNMENT_RIGHT, ZQ110.TEXT_ATTRIBUTE_FONT_B | ZQ110.TEXT_ATTRIBUTE_UNDERLINE2
				| ZQ110.TEXT_ATTRIBUTE_EMPHASIZED | ZQ110.TEXT_ATTRIBUTE_REVERSE, ZQ110.TEXT_SIZE_HORIZONTAL2 | ZQ110.TEXT_SIZE_VERTICAL3, false);
		// ü, ß and € only come back intact if they were encoded for the chosen page; the attribute
		// flags and the two size flags are ORed together, and the sizes arrive as the single value
		// 0x12.
		assertTrue(mPrinter.printed("Grüße").endsWith("(align=right font=B underline=2 emphasized reverse size=0x12 codepage=16): Grüße €5"));

		mZq.setSingleByteFont(ZQ110.CODE_PAGE_866_CYRILLIC2);
		mZq.printText("Привет", ZQ110.ALIGNMENT_CENTER, ZQ110.TEXT_ATTRIBUTE_FONT_C | ZQ110.TEXT_ATTRIBUTE_UNDERLINE1, 0, false);
		assertTrue(mPrinter.printed("Привет").endsWith("(align=center font=C underline=1 size=0x00 codepage=17): Привет"));

		// Null text is dropped before anything is written.
		mPrinter.assertSendsNothing(() -> mZq.printText(null, 0, 0, 0, false));
	}

	@Test
	public void print1dBarcodeSendsValidDataAndReportsDataTheSymbologyCannotHold() throws Exception {
		// CODE128 takes letters and the dash, and the log echoes the width, height and HRI
		// position that were asked for.
		mZq.print1dBarcode("ABC-123", ZQ110.BAR_CODE_CODE128, ZQ110.ALIGNMENT_CENTER, 3, 80, ZQ110.HRI_CHARACTERS_BELOW_BAR_CODE, false);
		mPrinter.printed("1D barcode CODE128 (width=3 height=80 hri=2): ABC-123");

		// Five digits are too few for EAN13, so nothing is sent and the library reports the bad
		// argument as a message instead.
		mPrinter.assertSendsNothing(() -> mZq.print1dBarcode("12345", ZQ110.BAR_CODE_EAN13, 0, 3, 80, 0, false));
		// The error message can reach the queue at any time; expect skips anything that arrives
		// before it.
		mPrinter.expect(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT);
	}

	@Test
	public void twoDimensionalBarcodesReachThePrinterAsTheirKind() throws Exception {
		// Each two-dimensional kind is logged under its own name, so a command built for the wrong
		// kind fails here.
		mZq.printPdf417("pdf data", ZQ110.ALIGNMENT_LEFT, 2, 3, false);
		mPrinter.printed("PDF417: pdf data");
		mZq.printQrCode("qr data", ZQ110.ALIGNMENT_CENTER, ZQ110.QR_CODE_MODEL2, 4, false);
		mPrinter.printed("QR code: qr data");
		mZq.printQrCode("qr level H", ZQ110.ALIGNMENT_RIGHT, ZQ110.QR_CODE_MODEL1, 4, ZQ110.QR_CODE_ERROR_CORRECTION_LEVEL_H, false);
		mPrinter.printed("QR code: qr level H");
		mZq.printDataMatrix("matrix data", ZQ110.ALIGNMENT_LEFT, 4, false);
		mPrinter.printed("Data Matrix: matrix data");
		mZq.printGs1Databar("0123456789012", ZQ110.ALIGNMENT_LEFT, ZQ110.GS1_DATABAR_EAN13, 1, 2, false);
		mPrinter.printed("GS1 DataBar: 0123456789012");
		mZq.printAztec("aztec data", ZQ110.ALIGNMENT_LEFT, 4, ZQ110.AZTEC_UNICODE_MODE, false);
		mPrinter.printed("Aztec: aztec data");

		// 51 is not a QR model the library accepts, so the call sends nothing and reports an
		// invalid argument.
		mPrinter.assertSendsNothing(() -> mZq.printQrCode("bad model", 0, 51, 4, false));
		mPrinter.expect(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT);
	}

	@Test
	public void printBitmapSendsARasterImageOfTheAskedWidthThatFollowsTheImage() throws Exception {
		// BITMAP_WIDTH_NONE keeps the 40x20 size; BITMAP_WIDTH_FULL below scales the width to 384
		// and the height by the same ratio, 20 * 384 / 40 = 192.
		mZq.printBitmap(halfBlack(40, 20), ZQ110.ALIGNMENT_LEFT, ZQ110.BITMAP_WIDTH_NONE, 50, false);
		mPrinter.printed("raster image 40x20 dots");
		assertHalfBlack(lastImage(), 40, 20);

		mZq.printBitmap(halfBlack(40, 20), ZQ110.ALIGNMENT_LEFT, ZQ110.BITMAP_WIDTH_FULL, 50, false);
		mPrinter.printed("raster image 384x192 dots");
		assertHalfBlack(lastImage(), 384, 192);

		mZq.printBitmap(file(".png", halfBlack(16, 8)).getPath(), ZQ110.ALIGNMENT_LEFT, ZQ110.BITMAP_WIDTH_NONE, 50, false);
		mPrinter.printed("raster image 16x8 dots");
		assertHalfBlack(lastImage(), 16, 8);

		// Even with BITMAP_WIDTH_NONE, an 800-dot-wide image is cut down to 384 dots, and the
		// height scales to 10 * 384 / 800 = 4.8, which truncates to 4.
		mZq.printBitmap(halfBlack(800, 10), ZQ110.ALIGNMENT_LEFT, ZQ110.BITMAP_WIDTH_NONE, 50, false);
		mPrinter.printed("raster image 384x4 dots");

		// At 384x4200 the image is over the capacity the library allows, so nothing is sent and
		// MESSAGE_ERROR_NV_MEMORY_CAPACITY is posted instead.
		mPrinter.assertSendsNothing(() -> mZq.printBitmap(halfBlack(384, 4200), 0, ZQ110.BITMAP_WIDTH_NONE, 50, false));
		mPrinter.expect(ZQ110.MESSAGE_ERROR_NV_MEMORY_CAPACITY);
	}

	@Test
	public void nvImagesAreDefinedListedPrintedAndRemoved() throws Exception {
		// Key code 12 is defined before 7; each definition is confirmed by a MESSAGE_WRITE whose
		// arg1 is PROCESS_DEFINE_NV_IMAGE.
		mZq.defineNvImage(halfBlack(40, 20), ZQ110.BITMAP_WIDTH_NONE, 50, 12);
		mPrinter.expect(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_DEFINE_NV_IMAGE);
		mZq.defineNvImage(file(".png", halfBlack(16, 8)).getPath(), ZQ110.BITMAP_WIDTH_NONE, 50, 7);
		mPrinter.expect(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_DEFINE_NV_IMAGE);
		assertHalfBlack(lastImage(), 16, 8);

		mZq.getDefinedNvImageKeyCodes();
		// The key codes come back in ascending order, {7, 12}, not in the order they were defined.
		assertArrayEquals(new int[] { 7, 12 }, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES).getData().getIntArray(ZQ110.NV_IMAGE_KEY_CODES));

		mZq.printNvImage(7, false);
		mPrinter.printed("NV image 07 printed");

		mZq.removeNvImage(7);
		mPrinter.expect(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_REMOVE_NV_IMAGE);
		mZq.getDefinedNvImageKeyCodes();
		assertArrayEquals(new int[] { 12 }, mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES).getData().getIntArray(ZQ110.NV_IMAGE_KEY_CODES));

		mZq.removeAllNvImage();
		mPrinter.expect(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_REMOVE_NV_IMAGE);
		mZq.getDefinedNvImageKeyCodes();
		// Once every image is removed, the reply's Bundle holds no key-code array at all, rather
		// than an empty one.
		assertNull(mPrinter.expect(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES).getData().getIntArray(ZQ110.NV_IMAGE_KEY_CODES));
	}

	@Test
	public void printCommandsWithGetResponseEndInPrintComplete() throws Exception {
		// With getResponse true, a print command ends with MESSAGE_PRINT_COMPLETE once the printer
		// has answered.
		mZq.lineFeed(1, true);
		mPrinter.expect(ZQ110.MESSAGE_PRINT_COMPLETE);
		mZq.printText("done", ZQ110.ALIGNMENT_LEFT, 0, 0, true);
		mPrinter.expect(ZQ110.MESSAGE_PRINT_COMPLETE);
	}

	@Test
	public void pageModeSettingsGoOnlyInPageModeUntilFormFeedOrStandardMode() throws Exception {
		// Three settings that only apply in page mode; outside page mode each of them must send
		// nothing.
		Runnable settings = () -> {
			mZq.setPrintArea(10, 20, 300, 400);
			mZq.setPrintDirection(ZQ110.DIRECTION_90_DEGREE_ROTATION);
			mZq.setAbsoluteVerticalPrintPosition(300);
		};
		mPrinter.assertSendsNothing(settings);

		mZq.setPageMode();
		mPrinter.printed("page mode");
		// Records how many bytes had arrived, so that only the bytes sent while in page mode are
		// searched below.
		int start = mPrinter.standIn.received().length;
		settings.run();
		mZq.printText("in page", ZQ110.ALIGNMENT_LEFT, 0, 0, false);
		mPrinter.printed("print area x=10 y=20 width=300 height=400");
		mPrinter.printed("print direction 1");
		mPrinter.printed("vertical position 300");
		mPrinter.printed("in page");
		byte[] received = mPrinter.standIn.received();
		// The ESC GS byte pair must not appear anywhere among the bytes sent since page mode
		// began.
		assertEquals(-1, new String(received, start, received.length - start, "ISO-8859-1").indexOf("\u001b\u001d"));

		// A form feed leaves page mode, so the same settings are dropped again afterwards.
		mZq.formFeed(false);
		mPrinter.printed("form feed");
		mPrinter.assertSendsNothing(settings);

		// setStandardMode also leaves page mode, and is checked separately from the form feed.
		mZq.setPageMode();
		mZq.setStandardMode();
		mPrinter.printed("standard mode");
		mPrinter.assertSendsNothing(settings);
	}

	@Test
	public void oneCommandJobsReachThePrinter() throws Exception {
		// lineFeed(2) logs one "line feed" line for each feed, which is why the expected list
		// holds two of them.
		mZq.lineFeed(2, false);
		mZq.setAbsolutePrintPosition(300);
		mZq.setMsrReaderMode();
		mZq.cancelMsrReaderMode();
		mZq.setBlackMarkMode();
		mZq.setReceiptMode();
		mZq.executeAutomaticCalibration();
		mZq.printSelfTest(false);
		mZq.initialize();
		mPrinter.printed("initialize");
		List<String> log = mPrinter.standIn.log();
		// Only the last ten log lines are compared, so the lines logged while connecting are left
		// out.
		assertEquals(List.of("line feed", "line feed", "absolute position 300", "MSR reader mode B", "MSR reader mode cancelled",
				"black mark mode", "receipt mode", "automatic calibration", "self test", "initialize"), log.subList(log.size() - 10, log.size()));
	}

	@Test
	public void updateFirmwareSendsABinFileOnly() throws Exception {
		// The firmware file needs the .bin extension; the .txt call below is rejected on the
		// extension alone.
		File firmware = File.createTempFile("zq110", ".bin");
		firmware.deleteOnExit();
		Files.write(firmware.toPath(), "FIRMWARE IMAGE 2.0".getBytes());
		// The update is started on the library's own looper rather than on the test thread, as an
		// app running on that looper would start it.
		mPrinter.onLooper(() -> mZq.updateFirmware(firmware.getPath()));
		mPrinter.expect(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_UPDATE_FIRMWARE);
		mPrinter.printed("FIRMWARE IMAGE 2.0");
		assertTrue(new String(mPrinter.standIn.received(), "ISO-8859-1").endsWith("FIRMWARE IMAGE 2.0"));

		// A wrong extension and a file that does not exist both send nothing, and at least one
		// invalid-argument message must follow.
		mPrinter.assertSendsNothing(() -> mZq.updateFirmware(firmware.getPath() + ".txt"));
		mPrinter.assertSendsNothing(() -> mZq.updateFirmware(new File(firmware.getParent(), "missing.bin").getPath()));
		mPrinter.expect(ZQ110.MESSAGE_ERROR_INVALID_ARGUMENT);
	}
}
