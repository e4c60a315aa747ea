package example;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zebra.zq110.ZQ110;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What an app does to print a receipt on a network printer, run under Robolectric as the Android
 * host: java -Dprinter.address and -Dprinter.port name the printer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {
	private final LinkedBlockingQueue<Message> mMessages = new LinkedBlockingQueue<Message>();

	@Test
	public void printReceipt() throws InterruptedException {
		HandlerThread appThread = new HandlerThread("app");
		appThread.start();
		HandlerThread printerThread = new HandlerThread("printer");
		printerThread.start();
		Handler handler = new Handler(appThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		};

		ZQ110 printer = new ZQ110(RuntimeEnvironment.getApplication(), handler, printerThread.getLooper());
		printer.connect(System.getProperty("printer.address", "127.0.0.1"), Integer.getInteger("printer.port", 9100), 5000);
		if (!waitFor(ZQ110.MESSAGE_STATE_CHANGE, ZQ110.STATE_CONNECTED)) {
			System.out.println("The printer did not connect.");
			return;
		}

		printer.setSingleByteFont(ZQ110.CODE_PAGE_1252_LATIN1);
		printer.printText("Café Zürich", ZQ110.ALIGNMENT_CENTER, ZQ110.TEXT_ATTRIBUTE_EMPHASIZED,
				ZQ110.TEXT_SIZE_HORIZONTAL2 | ZQ110.TEXT_SIZE_VERTICAL2, false);
		printer.lineFeed(1, false);
		printer.setSingleByteFont(ZQ110.CODE_PAGE_866_CYRILLIC2);
		printer.printText("Спасибо! 2 x кофе 7.00", ZQ110.ALIGNMENT_LEFT, ZQ110.TEXT_ATTRIBUTE_FONT_A, ZQ110.TEXT_SIZE_HORIZONTAL1, false);
		printer.lineFeed(1, false);
		printer.print1dBarcode("400638133393", ZQ110.BAR_CODE_EAN13, ZQ110.ALIGNMENT_CENTER, 2, 60,
				ZQ110.HRI_CHARACTERS_BELOW_BAR_CODE, false);
		printer.printQrCode("https://example.com/receipt/42", ZQ110.ALIGNMENT_CENTER, ZQ110.QR_CODE_MODEL2, 4, false);

		Bitmap logo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(logo);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		canvas.drawCircle(16, 16, 14, paint);
		canvas.drawRect(36, 4, 60, 28, paint);
		printer.printBitmap(logo, ZQ110.ALIGNMENT_CENTER, ZQ110.BITMAP_WIDTH_NONE, 50, true);

		System.out.println(waitFor(ZQ110.MESSAGE_PRINT_COMPLETE, 0) ? "Receipt printed." : "No print completion.");
		printer.disconnect();
		waitFor(ZQ110.MESSAGE_STATE_CHANGE, ZQ110.STATE_NONE);
		appThread.quit();
		printerThread.quit();
	}

	/** Waits up to ten seconds for a message of that type (and arg1, where it is not 0). */
	private boolean waitFor(int what, int arg1) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (long left = 10000; left > 0; left = end - System.currentTimeMillis()) {
			Message msg = mMessages.poll(left, TimeUnit.MILLISECONDS);
			if (msg != null && msg.what == what && (arg1 == 0 || msg.arg1 == arg1)) {
				return true;
			}
		}
		return false;
	}
}
