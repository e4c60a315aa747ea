/*
 * Stand-in printer: plays the receipt printer that this machine does not have. It is written from
 * what the library sends and reads, answers from its own state and from what it was sent, and
 * logs one readable line per thing it prints.
 *
 * Run: java stubs/standin/StandInPrinter.java [--address A] [--port 9100] [--model NAME] [--search both|wlan|lan|none]
 * then type on its standard input: cover open|closed, paper out|ok, battery 0..3,
 * swipe TRACK1 TRACK2 TRACK3, quit.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public final class StandInPrinter {
	public static final String MANUFACTURER = "Zebra Technologies";
	private static final String[] SENTINELS = { "%", "?", ";", "?", "+", "?" };
	private static final String[] BARCODES = { "UPC-A", "UPC-E", "EAN13", "EAN8", "CODE39", "ITF", "CODABAR", "CODE93", "CODE128" };
	private static final String[] SYMBOLS = { "PDF417", "QR code", "MaxiCode", "Data Matrix", "GS1 DataBar", "Aztec" };
	/** Code page number, then the platform charset that holds its table. */
	private static final String CODE_PAGES = "0 IBM437 1 JIS_X0201 2 IBM850 3 IBM860 4 IBM863 5 IBM865 16 windows-1252 17 IBM866 "
			+ "18 IBM852 19 IBM00858 21 IBM862 22 IBM864 23 TIS-620 24 windows-1253 25 windows-1254 26 windows-1257 27 x-IBM1098 "
			+ "28 windows-1251 29 x-IBM737 30 IBM775 31 TIS-620 33 windows-1255 34 TIS-620 35 TIS-620 36 IBM855 37 IBM857 "
			+ "38 ISO-8859-7 39 TIS-620 40 windows-1256 41 windows-1258 42 US-ASCII 47 windows-1250 48 ISO-8859-15";

	private final String mModel;
	private final String mFirmware = "V1.00";
	private final List<String> mLog = new ArrayList<String>();
	private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();
	private final TreeSet<Integer> mNvImages = new TreeSet<Integer>();
	private final List<boolean[][]> mImages = new ArrayList<boolean[][]>();
	private volatile OutputStream mOut;
	private boolean mEcho;

	private boolean mCoverOpen;
	private boolean mPaperOut;
	private byte mBattery = '0';
	private boolean mAutoStatusBack;
	private byte mMsrMode = 'H';
	private int mCodePage;
	private int mAlignment;
	private int mFont;
	private int mUnderline;
	private boolean mEmphasized;
	private boolean mReverse;
	private int mSize;
	private int mBarWidth = 3;
	private int mBarHeight = 162;
	private int mHri;
	private final ByteArrayOutputStream mText = new ByteArrayOutputStream();
	private final byte[][] mSymbolData = new byte[6][];

	public StandInPrinter(String model) {
		mModel = model;
	}

	// ---------------------------------------------------------------- what tests and the console read

	public List<String> log() {
		synchronized (mLog) {
			return new ArrayList<String>(mLog);
		}
	}

	/** Waits for a log line from index from on that holds the text, and returns it; null after the time. */
	public String await(String text, int from, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (mLog) {
			while (true) {
				for (String line : mLog.subList(Math.min(from, mLog.size()), mLog.size())) {
					if (line.contains(text)) {
						return line;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				mLog.wait(left);
			}
		}
	}

	/** Every byte received so far. */
	public byte[] received() {
		synchronized (mReceived) {
			return mReceived.toByteArray();
		}
	}

	/** The raster and NV images printed, as rows of dots. */
	public List<boolean[][]> images() {
		synchronized (mImages) {
			return new ArrayList<boolean[][]>(mImages);
		}
	}

	private void log(String line) {
		synchronized (mLog) {
			mLog.add(line);
			mLog.notifyAll();
		}
		if (mEcho) {
			System.out.println(line);
		}
	}

	// ---------------------------------------------------------------- actions

	public synchronized void setCoverOpen(boolean open) {
		mCoverOpen = open;
		stateChanged();
	}

	public synchronized void setPaperOut(boolean out) {
		mPaperOut = out;
		stateChanged();
	}

	public synchronized void setBattery(int level) {
		mBattery = (byte) ('0' + level);
		stateChanged();
	}

	/** Sends the tracks framed by the sentinels that the queries report; only in MSR reader mode. */
	public synchronized void swipe(String... tracks) {
		if (mMsrMode == 'H') {
			log("card swiped outside MSR reader mode");
			return;
		}
		ByteArrayOutputStream card = new ByteArrayOutputStream();
		for (int i = 0; i < tracks.length && i < 3; i++) {
			byte[] track = (SENTINELS[2 * i] + tracks[i] + SENTINELS[2 * i + 1]).getBytes();
			card.write(track, 0, track.length);
			card.write(0);
			card.write(0);
		}
		send(card.toByteArray());
		log("card swiped: " + Arrays.toString(tracks));
	}

	private void stateChanged() {
		if (mAutoStatusBack) {
			int first = 0x10 | (mPaperOut ? 0x08 : 0) | (mCoverOpen ? 0x20 : 0);
			send(new byte[] { (byte) first, 0, (byte) (mPaperOut ? 0x0c : 0), 0x0f });
		}
	}

	private void send(byte[] reply) {
		OutputStream out = mOut;
		if (out == null) {
			return;
		}
		try {
			synchronized (out) {
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			log("reply lost: " + e.getMessage());
		}
	}

	private void reply(String head, String value) {
		send(concat(head.getBytes(Charset.forName("ISO-8859-1")), value.getBytes(), new byte[] { 0 }));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- links

	/** Serves the printer on a stream pair, on a thread of its own, until the input ends. */
	public Thread serve(final InputStream in, final OutputStream out) {
		mOut = out;
		Thread thread = new Thread("stand-in printer") {
			@Override
			public void run() {
				try {
					new Parser(in).run();
				} catch (IOException e) {
					// the link ended
				}
				flushText();
			}
		};
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/** Accepts TCP connections, serving each in turn. */
	public ServerSocket listen(String address, int port) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(address, port));
		Thread thread = new Thread("tcp") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						Socket socket = server.accept();
						log("connected: " + socket.getRemoteSocketAddress());
						serve(socket.getInputStream(), socket.getOutputStream());
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/** Answers the network search protocols that search names (both, wlan, lan or none) on their ports. */
	public void answerSearches(String address, String search) throws IOException {
		if (search.equals("both") || search.equals("wlan")) {
			respond(address, 3337, "__[I_F]__[PRT_REG]", "__[I_F]__[REG_RSP]", 24);
		}
		if (search.equals("both") || search.equals("lan")) {
			respond(address, 48781, "FIND", "IMIN", 10);
		}
	}

	private void respond(String address, int port, final String request, final String response, final int offset) throws IOException {
		final DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, port));
		Thread thread = new Thread("udp " + port) {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				while (true) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						socket.receive(packet);
						if (!new String(buf, 0, packet.getLength()).startsWith(request)) {
							continue;
						}
						// the address that this printer reaches the searcher from
						DatagramSocket probe = new DatagramSocket();
						probe.connect(packet.getSocketAddress());
						byte[] own = probe.getLocalAddress().getAddress();
						probe.close();
						byte[] answer = Arrays.copyOf(response.getBytes(), offset + 4);
						System.arraycopy(own, 0, answer, offset, 4);
						socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	// ---------------------------------------------------------------- commands

	private final class Parser {
		private final InputStream mIn;

		Parser(InputStream in) {
			mIn = in;
		}

		private int next() throws IOException {
			if (mIn.available() == 0) {
				flushText();
			}
			int b = mIn.read();
			if (b < 0) {
				throw new IOException("end");
			}
			synchronized (mReceived) {
				mReceived.write(b);
			}
			return b;
		}

		private int word() throws IOException {
			return next() + next() * 256;
		}

		private byte[] bytes(int count) throws IOException {
			byte[] data = new byte[count];
			for (int i = 0; i < count; i++) {
				data[i] = (byte) next();
			}
			return data;
		}

		void run() throws IOException {
			while (true) {
				int b = next();
				if (b >= 0x20) {
					mText.write(b);
					continue;
				}
				flushText();
				switch (b) {
				case 0x00:
				case 0x06:
				case 0x0d:
					break;
				case 0x0a:
					log("line feed");
					break;
				case 0x0c:
					log("form feed");
					break;
				case 0x08:
					extended();
					break;
				case 0x10:
					realTimeStatus();
					break;
				case 0x1b:
					escape();
					break;
				case 0x1c:
					fileSeparator();
					break;
				case 0x1d:
					groupSeparator();
					break;
				default:
					unknown(b);
				}
			}
		}

		private void unknown(int... bytes) {
			StringBuilder sb = new StringBuilder("unknown bytes:");
			for (int b : bytes) {
				sb.append(String.format(" %02X", b));
			}
			log(sb.toString());
		}

		private void realTimeStatus() throws IOException {
			int b = next();
			int n = next();
			if (b != 0x04) {
				unknown(0x10, b, n);
			} else if (n == 2) {
				send(new byte[] { (byte) (0x12 | (mCoverOpen ? 0x44 : 0) | (mPaperOut ? 0x20 : 0)) });
			} else if (n == 4) {
				send(new byte[] { (byte) (0x12 | (mPaperOut ? 0x60 : 0)) });
			} else {
				// ESC/POS defines DLE EOT with n = 1 (printer status) and n = 3 (error status) as
				// well. This stub answers only n = 2 and n = 4, so those two are logged as unknown
				// and get no reply byte.
				unknown(0x10, b, n);
			}
		}

		private void extended() throws IOException {
			int b = next();
			int c = next();
			if (b == 0x4d && c == 0x00) {
				mFont = next() - 'A';
			} else if (b == 0x4c && c == 0x41) {
				log("automatic calibration");
			} else if (b == 0x4c && c == 0x4c) {
				log("black mark mode");
			} else if (b == 0x4c && c == 0x52) {
				log("receipt mode");
			} else if (b == 0x4d && c == 0x53) {
				byte[] query = bytes(word());
				int track = query[1] - '0';
				reply("7\u0081" + track + SENTINELS[2 * track - 2] + "\u001f", SENTINELS[2 * track - 1]);
			} else {
				unknown(0x08, b, c);
			}
		}

		private void fileSeparator() throws IOException {
			int b = next();
			if (b == 0x7a) {
				next(); // security code, skipped
			} else if (b == 0x26 || b == 0x2e) {
				log(b == 0x26 ? "kanji on" : "kanji off");
			} else {
				unknown(0x1c, b);
			}
		}

		private void escape() throws IOException {
			int b = next();
			switch (b) {
			case 0x1d:
				next(); // security code, skipped
				break;
			case 0x40:
				mAlignment = mFont = mUnderline = mSize = 0;
				mEmphasized = mReverse = false;
				log("initialize");
				break;
			case 0x0c:
				log("print page");
				break;
			case 0x21:
				int mode = next();
				// Of the ESC ! mode byte, only bit 0 (font) and bit 3 (emphasized) are kept.
				// ESC/POS also uses bit 4 and bit 5 for double height and width and bit 7 for
				// underline. This stub ignores those bits and leaves mSize and mUnderline as they
				// were.
				mFont = mode & 1;
				mEmphasized = (mode & 0x08) != 0;
				break;
			case 0x24:
				log("absolute position " + word());
				break;
			case 0x5c:
				log("relative position " + word());
				break;
			case 0x2a:
				int m = next();
				int columns = word();
				bytes(columns * (m >= 32 ? 3 : 1));
				log("bit image " + columns + " columns");
				break;
			case 0x2d:
				mUnderline = next() & 0x03;
				break;
			case 0x45:
				mEmphasized = (next() & 1) != 0;
				break;
			case 0x4a:
				log("feed " + next() + " dots");
				break;
			case 0x64:
				log("feed " + next() + " lines");
				break;
			case 0x4c:
				log("page mode");
				break;
			case 0x53:
				log("standard mode");
				break;
			case 0x54:
				log("print direction " + next());
				break;
			case 0x57:
				log("print area x=" + word() + " y=" + word() + " width=" + word() + " height=" + word());
				break;
			case 0x4d:
				msr(next());
				break;
			case 0x61:
				mAlignment = next() & 0x03;
				break;
			case 0x74:
				mCodePage = next();
				log("code page " + mCodePage);
				break;
			case 0x3d:
				// Only n == 1 counts as enabled here, whereas ESC/POS looks at bit 0 of n alone,
				// so an odd n above 1 shows as disabled in this stub.
				log("printer " + (next() == 1 ? "enabled" : "disabled"));
				break;
			case 0x52:
				log("international character set " + next());
				break;
			case 0x7b:
				log("upside down " + next());
				break;
			default:
				unknown(0x1b, b);
			}
		}

		private void msr(int n) {
			if (n == 'I') {
				send(new byte[] { '7', (byte) 0x80, mMsrMode, 0 });
			} else if (n == 'c') {
				mMsrMode = 'H';
				log("MSR reader mode cancelled");
			} else {
				mMsrMode = (byte) n;
				log("MSR reader mode " + (char) n);
			}
		}

		private void groupSeparator() throws IOException {
			int b = next();
			switch (b) {
			case 0x21:
				mSize = next();
				break;
			case 0x42:
				mReverse = (next() & 1) != 0;
				break;
			case 0x24:
				log("vertical position " + word());
				break;
			case 0x61:
				// Any non-zero n turns automatic status back on as a whole, and stateChanged then
				// always sends all four bytes. In ESC/POS each bit of n selects one kind of status
				// to report. Here nothing is sent at the moment it is switched on, only on later
				// changes made through the setters.
				mAutoStatusBack = next() != 0;
				log("auto status back " + (mAutoStatusBack ? "on" : "off"));
				break;
			case 0x77:
				mBarWidth = next();
				break;
			case 0x68:
				mBarHeight = next();
				break;
			case 0x48:
				mHri = next();
				break;
			case 0x6b:
				// Only the counted form of GS k is read: system 65 to 73, then a length byte, then
				// the data. The NUL-terminated form with system 0 to 6, which ESC/POS also
				// defines, is not read here.
				int system = next();
				byte[] data = bytes(next());
				log("1D barcode " + BARCODES[system - 0x41] + " (width=" + mBarWidth + " height=" + mBarHeight + " hri=" + mHri + "): " + new String(data));
				break;
			case 0x49:
				printerId(next());
				break;
			case 0x76:
				// These two bytes are the '0' of GS v 0 and then the mode byte m, and both are
				// dropped. So the double width, double height or quadruple scaling that ESC/POS
				// selects with m never shows in the logged or stored image.
				next();
				next();
				int widthBytes = word();
				int height = word();
				image("raster image", widthBytes * 8, height, bytes(widthBytes * height));
				break;
			case 0x28:
				parameters(next());
				break;
			default:
				unknown(0x1d, b);
			}
		}

		private void printerId(int n) {
			switch (n) {
			case 0x41:
				reply("_", mFirmware);
				break;
			case 0x42:
				reply("_", MANUFACTURER);
				break;
			case 0x43:
				reply("_", mModel);
				break;
			case 0x45:
				reply("_", String.valueOf(mCodePage));
				break;
			case 0x62:
				send(new byte[] { '7', 'E', mBattery, 0 });
				break;
			// ESC/POS also defines n = 1, 2 and 3 (model, type and version IDs). They reach this
			// branch, are logged as unknown and get no reply.
			default:
				unknown(0x1d, 0x49, n);
			}
		}

		/** GS ( x pL pH followed by pL + 256 pH parameter bytes. */
		private void parameters(int kind) throws IOException {
			byte[] p = bytes(word());
			if (kind == 'k' && p.length >= 2 && p[0] >= 0x30 && p[0] <= 0x35) {
				int symbol = p[0] - 0x30;
				// Only store (0x50) and print (0x51) do anything here. Other GS ( k functions,
				// such as the module size or error correction level that ESC/POS sets this way,
				// are read and ignored. Print only logs the stored data, not a rendered symbol.
				if (p[1] == 0x50) {
					mSymbolData[symbol] = Arrays.copyOfRange(p, 3, p.length);
				} else if (p[1] == 0x51) {
					log(SYMBOLS[symbol] + ": " + new String(mSymbolData[symbol] == null ? new byte[0] : mSymbolData[symbol]));
				}
			} else if (kind == 'L' && p.length >= 2) {
				nvImage(p);
			} else if (kind == 'A') {
				log("self test");
			} else if (kind == 'F') {
				log("paper position setting " + p[1]);
			} else {
				unknown(0x1d, 0x28, kind);
			}
		}

		private void nvImage(byte[] p) {
			int key = p.length >= 4 ? (p[2] - '0') * 10 + (p[3] - '0') : -1;
			switch (p[1]) {
			case 0x40:
				StringBuilder list = new StringBuilder("7r@");
				synchronized (mNvImages) {
					for (int code : mNvImages) {
						list.append(String.format("%02d", code));
					}
				}
				reply(list.toString(), "");
				break;
			case 0x43:
				int width = (p[6] & 0xff) + (p[7] & 0xff) * 256;
				int height = (p[8] & 0xff) + (p[9] & 0xff) * 256;
				key = (p[3] - '0') * 10 + (p[4] - '0');
				synchronized (mNvImages) {
					mNvImages.add(key);
				}
				image(String.format("NV image %02d defined,", key), width, height, Arrays.copyOfRange(p, 11, p.length));
				break;
			case 0x42:
				synchronized (mNvImages) {
					mNvImages.remove(key);
				}
				log(String.format("NV image %02d removed", key));
				break;
			case 0x41:
				synchronized (mNvImages) {
					mNvImages.clear();
				}
				log("all NV images removed");
				break;
			case 0x45:
				log(String.format("NV image %02d printed", key));
				break;
			default:
				log("NV function " + p[1]);
			}
		}
	}

	/** Logs an image of dots, eight to a byte, most significant first, with a small rendering. */
	private void image(String what, int width, int height, byte[] data) {
		int widthBytes = (width + 7) / 8;
		boolean[][] dots = new boolean[height][width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int index = y * widthBytes + x / 8;
				dots[y][x] = index < data.length && (data[index] & (0x80 >> (x % 8))) != 0;
			}
		}
		synchronized (mImages) {
			mImages.add(dots);
		}
		StringBuilder sb = new StringBuilder(what + " " + width + "x" + height + " dots");
		int step = Math.max(1, (width + 47) / 48);
		for (int y = 0; y < height; y += step * 2) {
			sb.append("\n  |");
			for (int x = 0; x < width; x += step) {
				sb.append(dots[y][x] ? '#' : '.');
			}
		}
		log(sb.toString());
	}

	private void flushText() {
		byte[] text;
		synchronized (mText) {
			if (mText.size() == 0) {
				return;
			}
			text = mText.toByteArray();
			mText.reset();
		}
		StringBuilder sb = new StringBuilder("text (align=").append(new String[] { "left", "center", "right", "left" }[mAlignment]);
		sb.append(" font=").append((char) ('A' + mFont));
		if (mUnderline > 0) sb.append(" underline=").append(mUnderline);
		if (mEmphasized) sb.append(" emphasized");
		if (mReverse) sb.append(" reverse");
		sb.append(String.format(" size=0x%02X codepage=%d): ", mSize, mCodePage));
		log(sb.append(new String(text, charset(mCodePage))).toString());
	}

	private static Charset charset(int codePage) {
		String[] table = CODE_PAGES.split(" ");
		for (int i = 0; i < table.length; i += 2) {
			if (Integer.parseInt(table[i]) == codePage) {
				return Charset.forName(table[i + 1]);
			}
		}
		return Charset.forName("IBM437");
	}

	// ---------------------------------------------------------------- console

	public static void main(String[] args) throws IOException, InterruptedException {
		String address = "127.0.0.1";
		int port = 9100;
		String model = "ZQ110";
		String search = "both";
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--address")) address = args[++i];
			else if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
			else if (args[i].equals("--model")) model = args[++i];
			else if (args[i].equals("--search")) search = args[++i];
		}
		StandInPrinter printer = new StandInPrinter(model);
		printer.mEcho = true;
		printer.listen(address, port);
		printer.answerSearches("0.0.0.0", search);
		System.out.println("stand-in printer " + model + " on " + address + ":" + port + ", answering " + search + " searches");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("cover")) printer.setCoverOpen(words[1].equals("open"));
			else if (words[0].equals("paper")) printer.setPaperOut(words[1].equals("out"));
			else if (words[0].equals("battery")) printer.setBattery(Integer.parseInt(words[1]));
			else if (words[0].equals("swipe")) printer.swipe(Arrays.copyOfRange(words, 1, words.length));
			else if (words[0].equals("quit")) return;
		}
		// no console: serve until stopped
		while (true) {
			Thread.sleep(60000);
		}
	}
}
