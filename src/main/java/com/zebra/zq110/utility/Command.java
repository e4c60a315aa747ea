/*
 * Holds the raw byte sequences the program sends to the printer, along with the single-byte values
 * used to fill them in or to read status replies. The arrays fall into three kinds: complete
 * commands, prefixes that need parameter bytes appended, and middle pieces placed between a prefix
 * and caller data. The lone byte constants are either parameter values or bit masks. The class has
 * no methods, so sending the bytes, parsing replies and ordering the pieces all happen wherever
 * these fields are read. Every field is public, static and final.
 */
package com.zebra.zq110.utility;

/**
 * <p>
 * Indicates the commands to control the printer.
 */
public final class Command
{
	/**
	 * <p>
	 * For information on Printer status
	 */
	public static final byte[] REAL_TIME_OFF_LINE_STATUS = new byte[] {0X10, 0X04, 0X02};
	/**
	 * These masks are single bits (0x04, 0x08, 0x20, 0x40), so any combination can be tested in
	 * one status byte with bitwise AND. For example, 0x48 has PAPER_FED and ERROR_OCCURRED set and
	 * COVER_OPEN clear.
	 */
	public static final byte   COVER_OPEN = (byte)0X04;
	public static final byte   PAPER_FED = (byte)0X08;
	public static final byte   PRINTING_STOPPED = (byte)0X20;
	public static final byte   ERROR_OCCURRED = (byte)0X40;

	/**
	 * <p>
	 * For information on Roll-paper Sensor
	 */
	public static final byte[] REAL_TIME_PAPER_ROLL_SENSOR_STATUS = new byte[] {0X10, 0X04, 0X04};
	/**
	 * Each of these masks covers two bits: 0x0C is 0x04|0x08 and 0x60 is 0x20|0x40. Checking for
	 * any set bit and checking for both set therefore give different answers, as they do on a byte
	 * of 0x04.
	 */
	public static final byte   PAPER_NEAR_END = (byte)0X0C;
	public static final byte   PAPER_NOT_PRESENT = (byte)0X60;

	/**
	 * <p>
	 * For one byte commands
	 */
	public static final byte[] HORIZONTAL_TAB = new byte[] {0X09};
	/**
	 * Each array is one shared instance, and final blocks reassigning the field but not writing
	 * its elements. Code that fills in parameter bytes should work on a copy, such as one from
	 * clone(), so later uses of the constant are unchanged.
	 */
	public static final byte[] LINE_FEED = new byte[] {0X0A};
	public static final byte[] FORM_FEED = new byte[] {0X0C};
	public static final byte[] CCARRIAGE_RETURN = new byte[] {0X0D};
	public static final byte[] CANCEL = new byte[] {0X18};

	/**
	 * <p>
	 * Print mode
	 */
	public static final byte[] PRINT_IN_PAGE_MODE = new byte[] {0X1B, 0X0C};
	/**
	 * This is only a two-byte prefix; the mode byte follows it, built by OR-ing the four flags
	 * below, which use distinct bits. Emphasized plus double height gives 0x08|0x10 = 0x18, and
	 * 0x00 selects none of them.
	 */
	public static final byte[] PRINT_MODE = new byte[] {0X1B, 0X21};
	public static final byte   PRINT_MODE_FONT_B = (byte)0X01;
	public static final byte   PRINT_MODE_EMPHASIZED = (byte)0X08;
	public static final byte   PRINT_MODE_DOUBLE_HEIGHT = (byte)0X10;
	public static final byte   PRINT_MODE_DOUBLE_WIDTH = (byte)0X20;

	/**
	 * <p>
	 * Printing position
	 */
	public static final byte[] ABSOLUTE_POSITION = new byte[] {0X1B, 0X24};
	
	/**
	 * <p>
	 * Bit image
	 */
	public static final byte[] SPECIFY_BIT_IMAGE_8DOT_SINGLE_DENSITY = new byte[] {0X1B, 0X2A, (byte)0X00};
	/**
	 * The four variants share their first two bytes and differ only in the mode byte: 0x00 and
	 * 0x01 for 8-dot, 0x20 and 0x21 for 24-dot. Bit 0 therefore switches density and bit 5
	 * switches dot height.
	 */
	public static final byte[] SPECIFY_BIT_IMAGE_8DOT_DOUBLE_DENSITY = new byte[] {0X1B, 0X2A, (byte)0X01};
	public static final byte[] SPECIFY_BIT_IMAGE_24DOT_SINGLE_DENSITY = new byte[] {0X1B, 0X2A, (byte)0X20};
	public static final byte[] SPECIFY_BIT_IMAGE_24DOT_DOUBLE_DENSITY = new byte[] {0X1B, 0X2A, (byte)0X21};

	/**
	 * <p>
	 * Print and feed
	 */
	public static final byte[] PRINT_AND_FEED = new byte[] {0X1B, 0X4A};

	/**
	 * <p>
	 * Underline
	 */
	public static final byte[] UNDERLINE_OFF = new byte[] {0X1B, 0X2D, (byte)0X30};
	/**
	 * The trailing byte here runs 0x30 to 0x32, while the emphasized, reverse and upside-down
	 * pairs end in 0x00 and 0x01. A thickness value cannot be borrowed from those groups.
	 */
	public static final byte[] UNDERLINE_1DOT_THICK = new byte[] {0X1B, 0X2D, (byte)0X31};
	public static final byte[] UNDERLINE_2DOT_THICK = new byte[] {0X1B, 0X2D, (byte)0X32};

	/**
	 * <p>
	 * Emphasized
	 */
	public static final byte[] EMPHASIZED_OFF = new byte[] {0X1B, 0X45, (byte)0X00};
	public static final byte[] EMPHASIZED_ON = new byte[] {0X1B, 0X45, (byte)0X01};
	
	/**
	 * <p>
	 * Reverse print
	 */
	public static final byte[] REVERSE_OFF = new byte[] {0X1D, 0X42, (byte)0X00};
	/**
	 * Reverse starts with 0x1D while emphasized starts with 0x1B, so the two toggles are separate
	 * commands, not variants of one.
	 */
	public static final byte[] REVERSE_ON = new byte[] {0X1D, 0X42, (byte)0X01};

	/**
	 * <p>
	 * Fonts
	 */
	public static final byte[] DEVICE_FONT_A = new byte[] {0X08, 0X4D, (byte)0X00, 0X41};
	/**
	 * The three font selectors are identical except for the last byte, which is 0x41, 0x42 or
	 * 0x43. That byte alone decides the font.
	 */
	public static final byte[] DEVICE_FONT_B = new byte[] {0X08, 0X4D, (byte)0X00, 0X42};
	public static final byte[] DEVICE_FONT_C = new byte[] {0X08, 0X4D, (byte)0X00, 0X43};

	/**
	 * <p>
	 * Printer initialization
	 */
	public static final byte[] INITIALIZATION = new byte[] {0X1B, 0X40};

	/**
	 * <p>
	 * Page mode
	 */
	public static final byte[] PAGE_MODE = new byte[] {0X1B, 0X4C};
	/**
	 * PAGE_MODE and STANDARD_MODE are complete and differ only in their second byte. The four
	 * direction arrays that follow end in 0x00 to 0x03, one value per direction.
	 */
	public static final byte[] STANDARD_MODE = new byte[] {0X1B, 0X53};
	public static final byte[] PRINT_DIRECION_LEFT_TO_RIGHT = new byte[] {0X1B, 0X54, (byte)0X00};
	public static final byte[] PRINT_DIRECION_BOTTOM_TO_TOP = new byte[] {0X1B, 0X54, (byte)0X01};
	public static final byte[] PRINT_DIRECION_RIGHT_TO_LEFT = new byte[] {0X1B, 0X54, (byte)0X02};
	public static final byte[] PRINT_DIRECION_TOP_TO_BOTTOM = new byte[] {0X1B, 0X54, (byte)0X03};
	/**
	 * PRINT_AREA, like ABSOLUTE_POSITION and ABSOLUTE_VERTICAL_POSITION, holds only a prefix. Its
	 * parameter bytes must be appended before the command is complete.
	 */
	public static final byte[] PRINT_AREA = new byte[] {0X1B, 0X57};
	/**
	 * Unlike the prefix-only arrays, this one is already four bytes long and ends in two 0x00
	 * bytes. Sent as is, it carries a zero position, and supplying a value means writing those
	 * slots rather than appending.
	 */
	public static final byte[] RELATIVE_PRINT_POSITION = new byte[] {0X1B, 0X5C, 0X00, 0X00};
	public static final byte[] ABSOLUTE_VERTICAL_POSITION = new byte[] {0X1D, 0X24};

	/**
	 * <p>
	 * MSR command
	 */
	public static final byte[] MSR_SET_123TRACK_READER_MODE = new byte[] {0X1B, 0X4D, (byte)0X42};
	/**
	 * The three reader commands share 0x1B 0x4D and differ in their third byte. MSR_SETTING_VALUE
	 * writes 0x1B in lowercase hex, which is the same value.
	 */
	public static final byte[] MSR_CANCEL_READER_MODE = new byte[] {0X1B, 0X4D, (byte)0X63};
	public static final byte[] MSR_SETTING_VALUE = new byte[] {0x1B, 0x4D, (byte)0X49};

	/**
	 * <p>
	 * International character set
	 */
	public static final byte[] INTERNATIONAL_CHARACTER_SET = new byte[] {0X1B, 0X52, (byte)0X00};
	/**
	 * These values are meant for the third byte of INTERNATIONAL_CHARACTER_SET, which already ends
	 * in 0x00, the USA value, so the unmodified array selects that set. The values are not a
	 * continuous range: 0x08 is absent, so a loop from USA to KOREA would also produce an unnamed
	 * value.
	 */
	public static final byte   INTERNATIONAL_CHARACTER_SET_USA = (byte)0X00;
	public static final byte   INTERNATIONAL_CHARACTER_SET_FRANCE = (byte)0X01;
	public static final byte   INTERNATIONAL_CHARACTER_SET_GERMANY = (byte)0X02;
	public static final byte   INTERNATIONAL_CHARACTER_SET_UK = (byte)0X03;
	public static final byte   INTERNATIONAL_CHARACTER_SET_DENMARK1 = (byte)0X04;
	public static final byte   INTERNATIONAL_CHARACTER_SET_SWEDEN = (byte)0X05;
	public static final byte   INTERNATIONAL_CHARACTER_SET_ITALY = (byte)0X06;
	public static final byte   INTERNATIONAL_CHARACTER_SET_SPAIN1 = (byte)0X07;
	public static final byte   INTERNATIONAL_CHARACTER_SET_NORWAY = (byte)0X09;
	public static final byte   INTERNATIONAL_CHARACTER_SET_DENMARK2 = (byte)0X0A;
	public static final byte   INTERNATIONAL_CHARACTER_SET_SPAIN2 = (byte)0X0B;
	public static final byte   INTERNATIONAL_CHARACTER_SET_LATIN_AMERICA = (byte)0X0C;
	public static final byte   INTERNATIONAL_CHARACTER_SET_KOREA = (byte)0X0D;

	/**
	 * <p>
	 * Alignment
	 */
	public static final byte[] ALIGNMENT_LEFT = new byte[] {0X1B, 0X61, (byte)0X00};
	public static final byte[] ALIGNMENT_CENTER = new byte[] {0X1B, 0X61, (byte)0X01};
	public static final byte[] ALIGNMENT_RIGHT = new byte[] {0X1B, 0X61, (byte)0X02};

	/**
	 * <p>
	 * Print and feed n lines
	 */
	public static final byte[] FEED_N = new byte[] {0X1B, 0X64, (byte)0X00};

	/**
	 * <p>
	 * Code pages
	 */
	public static final byte CHARACTER_CODE_PAGE[] = new byte[] {0x1B, 0x74};
	/**
	 * These values follow the two-byte CHARACTER_CODE_PAGE prefix. The sequence has gaps (0x06 to
	 * 0x0F, 0x14, 0x20, 0x2B to 0x2E), so a value must be checked against these names, not against
	 * a range. USER_CODE_PAGE is 0xFF cast to byte, which is -1 in Java, so comparing it with an
	 * int from 0 to 255 needs & 0xFF on the byte side.
	 */
	public static final byte CP_437_USA = (byte)0X00;
	public static final byte CP_KATAKANA = (byte)0X01;
	public static final byte CP_850_MULTILINGUAL = (byte)0X02;
	public static final byte CP_860_PORTUGUESE = (byte)0X03;
	public static final byte CP_863_CANADIAN_FRENCH = (byte)0X04;
	public static final byte CP_865_NORDIC = (byte)0X05;
	public static final byte CP_1252_LATIN1 = (byte)0X10;
	public static final byte CP_866_CYRILLIC2 = (byte)0X11;
	public static final byte CP_852_LATIN2 = (byte)0X12;
	public static final byte CP_858_EURO = (byte)0X13;
	public static final byte CP_862_HEBREW_DOS_CODE = (byte)0X15;
	public static final byte CP_864_ARABIC = (byte)0X16;
	public static final byte CP_THAI42 = (byte)0X17;
	public static final byte CP_1253_GREEK = (byte)0X18;
	public static final byte CP_1254_TURKISH = (byte)0X19;
	public static final byte CP_1257_BALTIC = (byte)0X1A;
	public static final byte CP_FARSI = (byte)0X1B;
	public static final byte CP_1251_CYRILLIC = (byte)0X1C;
	public static final byte CP_737_GREEK = (byte)0X1D;
	public static final byte CP_775_BALTIC = (byte)0X1E;
	public static final byte CP_THAI14 = (byte)0X1F;
	public static final byte CP_1255_HEBREW_NEW_CODE = (byte)0X21;
	public static final byte CP_THAI11 = (byte)0X22;
	public static final byte CP_THAI18 = (byte)0X23;
	public static final byte CP_855_CYRILLIC = (byte)0X24;
	public static final byte CP_857_TURKISH = (byte)0X25;
	public static final byte CP_928_GREEK = (byte)0X26;
	public static final byte CP_THAI16 = (byte)0X27;
	public static final byte CP_1256_ARABIC = (byte)0X28;
	public static final byte CP_1258_VIETNAM = (byte)0X29;
	public static final byte CP_KHMER_CAMBODIA = (byte)0X2A;
	public static final byte CP_1250_CZECH = (byte)0X2F;
	public static final byte CP_LATIN9 = (byte)0X30;
	public static final byte USER_CODE_PAGE = (byte)0XFF;

	/**
	 * <p>
	 * Up side down
	 */
	public static final byte[] UPSIDE_DOWN_OFF = new byte[] {0X1B, 0X7B, (byte)0X00};
	public static final byte[] UPSIDE_DOWN_ON = new byte[] {0X1B, 0X7B, (byte)0X01};

	/**
	 * <p>
	 * Kanji character
	 */
	public static final byte[] KANJI_CHATACTER_ON = new byte[] {0X1C, 0X26};
	/**
	 * Both Kanji commands are complete two-byte sequences with no parameter byte, and they differ
	 * only in the second byte.
	 */
	public static final byte[] KANJI_CHATACTER_OFF = new byte[] {0X1C, 0X2E};

	/**
	 * <p>
	 * Character size
	 */
	public static final byte[] CHARACTER_SIZE = new byte[] {0X1D, 0X21};
	/**
	 * Width factors sit in the high nibble (0x00 to 0x70) and the VERTICCAL height factors in the
	 * low nibble (0x00 to 0x07), so one size byte is their OR. For example, HORIZONTAL_2TIMES |
	 * VERTICCAL_3TIMES is 0x10|0x02 = 0x12. Each stored value is the factor minus one, which is
	 * why 1TIME is zero in both nibbles.
	 */
	public static final byte HORIZONTAL_1TIME = (byte)0X00;
	public static final byte HORIZONTAL_2TIMES = (byte)0X10;
	public static final byte HORIZONTAL_3TIMES = (byte)0X20;
	public static final byte HORIZONTAL_4TIMES = (byte)0X30;
	public static final byte HORIZONTAL_5TIMES = (byte)0X40;
	public static final byte HORIZONTAL_6TIMES = (byte)0X50;
	public static final byte HORIZONTAL_7TIMES = (byte)0X60;
	public static final byte HORIZONTAL_8TIMES = (byte)0X70;
	public static final byte VERTICCAL_1TIME = (byte)0X00;
	public static final byte VERTICCAL_2TIMES = (byte)0X01;
	public static final byte VERTICCAL_3TIMES = (byte)0X02;
	public static final byte VERTICCAL_4TIMES = (byte)0X03;
	public static final byte VERTICCAL_5TIMES = (byte)0X04;
	public static final byte VERTICCAL_6TIMES = (byte)0X05;
	public static final byte VERTICCAL_7TIMES = (byte)0X06;
	public static final byte VERTICCAL_8TIMES = (byte)0X07;
	
	/**
	 * <p>
	 * Self test and paper adjustment
	 */
	public static final byte[] SELF_TEST = new byte[] {0X1D, 0X28, 0X41, 02, 0X00, 0X01, 0X02};
	/**
	 * For SELF_TEST and the two adjustment commands, the fourth and fifth bytes count the bytes
	 * that follow, low byte first. So 02 00 precedes two bytes, and 04 00 precedes four (0x01 0x00
	 * 0x00 0x00). The literals 02, 04 and 05 are octal because of the leading zero; this equals
	 * decimal for digits below 8, but 08 or 09 would not compile.
	 */
	public static final byte[] ADJUSTMENT_STARTING_POSITION = new byte[] {0X1D, 0X28, 0X46, 04, 0X00, 0X01, 0X00, 0X00, 0X00};
	public static final byte[] ADJUSTMENT_CUTTING_POSITION = new byte[] {0X1D, 0X28, 0X46, 04, 0X00, 0X02, 0X00, 0X00, 0X00};
	public static final byte[] BLACK_MARK_PAPER_FORMAT = new byte[] {0X1D, 0X28, 0X46, 05, 0X00, 0X70, 0X00, 0X00, 0X00};

	/**
	 * <p>
	 * Printer ID
	 */
	public static final byte[] PRINTER_ID_MODEL_ID = new byte[] {0X1D, 0X49, 0X01};
	/**
	 * Every ID request shares 0x1D 0x49 and differs only in its selector byte. PRODUCT_SERIAL uses
	 * 0x44 although it is listed after CODE_PAGE, which uses 0x45.
	 */
	public static final byte[] PRINTER_ID_TYPE_ID = new byte[] {0X1D, 0X49, 0X02};
	public static final byte[] PRINTER_ID_FEATURE_ID = new byte[] {0X1D, 0X49, 0X03};
	public static final byte[] PRINTER_ID_FIRMWARE_VERSION = new byte[] {0X1D, 0X49, 0X41};
	public static final byte[] PRINTER_ID_MANUFACTURER = new byte[] {0X1D, 0X49, 0X42};
	public static final byte[] PRINTER_ID_PRINTER_MODEL = new byte[] {0X1D, 0X49, 0X43};
	public static final byte[] PRINTER_ID_CODE_PAGE = new byte[] {0X1D, 0X49, 0X45};
	public static final byte[] PRINTER_ID_PRODUCT_SERIAL = new byte[] {0X1D, 0X49, 0X44};
	
	/**
	 * <p>
	 * Battery status
	 */
	public static final byte[] BATTERY_STATUS = new byte[] {0X1D, 0X49, 0X62};
	/**
	 * The battery levels are consecutive values 0x30 to 0x33, not separate bits, so a reply byte
	 * must be compared for equality. Masking with HIGH (0x31) would also match LOW (0x33).
	 */
	public static final byte FULL = (byte)0X30;
	public static final byte HIGH = (byte)0X31;
	public static final byte MIDDLE = (byte)0X32;
	public static final byte LOW = (byte)0X33;

	/**
	 * <p>
	 * Enable ASB
	 */
	public static final byte[] ENABLE_ASB = new byte[] {0X1D, 0X61, 0X01};

	/**
	 * <p>
	 * Disable ASB
	 */
	public static final byte[] DISABLE_ASB = new byte[] {0X1D, 0X61, 0X00};

	/**
	 * <p>
	 * ASB(Automatic Status Back)
	 */
	public static final byte ASB_OFF_LINE = (byte)0X08;
	/**
	 * ASB_COVER_OPEN and ASB_UNRECOVERABLE_ERROR are both 0x20, and ASB_PAPER_FED and
	 * ASB_AUTOMATICALLY_RECOVERABLE_ERROR are both 0x40. These masks only mean something together
	 * with the byte of the status reply they are tested against.
	 */
	public static final byte ASB_COVER_OPEN = (byte)0X20;
	public static final byte ASB_PAPER_FED = (byte)0X40;
	public static final byte ASB_UNRECOVERABLE_ERROR = (byte)0X20;
	public static final byte ASB_AUTOMATICALLY_RECOVERABLE_ERROR = (byte)0X40;
	/**
	 * ASB_NO_PAPER covers two bits (0x04|0x08) and ASB_FIXED covers four (0x0F), unlike the
	 * single-bit masks above it.
	 */
	public static final byte ASB_NO_PAPER = (byte)0X0C;
	public static final byte ASB_FIXED = (byte)0X0F;

	/**
	 * <p>
	 * Bar code
	 */
	public static final byte[] BAR_CODE_HEIGHT = new byte[] {0X1D, 0X68};
	/**
	 * BAR_CODE_HEIGHT and BAR_CODE_WIDTH are two-byte prefixes that need a value byte appended.
	 * The symbology arrays that follow end in selectors 0x41 to 0x49, in order.
	 */
	public static final byte[] BAR_CODE_WIDTH = new byte[] {0X1D, 0X77};
	public static final byte[] BAR_CODE_UPC_A = new byte[] {0X1D, 0X6B, 0X41};
	public static final byte[] BAR_CODE_UPC_E = new byte[] {0X1D, 0X6B, 0X42};
	public static final byte[] BAR_CODE_EAN13 = new byte[] {0X1D, 0X6B, 0X43};
	public static final byte[] BAR_CODE_EAN8 = new byte[] {0X1D, 0X6B, 0X44};
	public static final byte[] BAR_CODE_CODE39 = new byte[] {0X1D, 0X6B, 0X45};
	public static final byte[] BAR_CODE_ITF = new byte[] {0X1D, 0X6B, 0X46};
	public static final byte[] BAR_CODE_CODABAR = new byte[] {0X1D, 0X6B, 0X47};
	public static final byte[] BAR_CODE_CODE93 = new byte[] {0X1D, 0X6B, 0X48};
	public static final byte[] BAR_CODE_CODE128 = new byte[] {0X1D, 0X6B, 0X49};
	public static final byte[] HRI_CHARACTERS_NOT_PRINTED = new byte[] {0X1D, 0X48, 0X00};
	public static final byte[] HRI_CHARACTERS_ABOVE_BAR_CODE = new byte[] {0X1D, 0X48, 0X01};
	public static final byte[] HRI_CHARACTERS_BELOW_BAR_CODE = new byte[] {0X1D, 0X48, 0X02};
	public static final byte[] HRI_CHARACTERS_ABOVE_AND_BELOW_BAR_CODE = new byte[] {0X1D, 0X48, 0X03};

	/**
	 * <p>
	 * PDF417
	 */
	public static final byte[] PDF417_COLUMN_NUMBER_AUTO = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X30, 0X41, 0X00};
	/**
	 * Each array below that starts 0x1D 0x28 0x6B and goes past those three bytes has the same
	 * layout. A two-byte count comes first, low byte first, then a symbology byte (0x30 PDF417,
	 * 0x31 QR, 0x32 Maxi, 0x33 Data Matrix, 0x34 GS1 DataBar, 0x35 Aztec), then a function byte.
	 * Here, 03 00 counts 0x30 0x42 0x00.
	 */
	public static final byte[] PDF417_ROW_NUMBER_AUTO = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X30, 0X42, 0X00};
	/**
	 * PDF417_WIDTH and PDF417_HEIGHT stop one byte short of their count: 03 00 announces three
	 * bytes, but only 0x30 and 0x43 follow. Exactly one value byte must be appended. QR_CODE_SIZE,
	 * QR_CODE_ERROR_CORRECTION_LEVEL, DATA_MATRIX_SIZE, GS1_DATABAR_SIZE and AZTEC_SIZE follow the
	 * same rule.
	 */
	public static final byte[] PDF417_WIDTH = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X30, 0X43};
	public static final byte[] PDF417_HEIGHT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X30, 0X44};
	/**
	 * The store command comes in pieces: this prefix, two count bytes, PDF417_STORE_PARAMETER,
	 * then the data. The count covers the three parameter bytes plus the data. So 20 data bytes
	 * give 23, written 0x17 0x00, and 300 data bytes give 303, written 0x2F 0x01.
	 */
	public static final byte[] PDF417_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] PDF417_STORE_PARAMETER = new byte[] {0X30, 0X50, 0X30};
	/**
	 * Printing is a separate complete command, so data is stored with the pieces above before this
	 * one is sent.
	 */
	public static final byte[] PDF417_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X30, 0X51, 0X30};

	/**
	 * <p>
	 * QR Code
	 */
	public static final byte[] QR_CODE_MODEL1 = new byte[] {0X1D, 0X28, 0X6B, 0X04, 0X00, 0X31, 0X41, 0X31, 0X00};
	/**
	 * The two model commands differ only in their eighth byte, 0x31 or 0x32. Their 04 00 counts
	 * four bytes, including the trailing 0x00.
	 */
	public static final byte[] QR_CODE_MODEL2 = new byte[] {0X1D, 0X28, 0X6B, 0X04, 0X00, 0X31, 0X41, 0X32, 0X00};
	public static final byte[] QR_CODE_SIZE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X31, 0X43};
	public static final byte[] QR_CODE_ERROR_CORRECTION_LEVEL = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X31, 0X45};
	/**
	 * QR storing uses the same prefix, count, parameter and data layout as PDF417.
	 * QR_CODE_STORE_PARAMETER differs from the PDF417 piece only in its first byte, 0x31 instead
	 * of 0x30.
	 */
	public static final byte[] QR_CODE_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] QR_CODE_STORE_PARAMETER = new byte[] {0X31, 0X50, 0X30};
	public static final byte[] QR_CODE_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X31, 0X51, 0X30};
	/**
	 * QR_CODE_VERSION is the only QR array that does not start 0x1D 0x28 0x6B, and it has no count
	 * field.
	 */
	public static final byte[] QR_CODE_VERSION = new byte[] {0X1F, 0X1F, 0X62};
	
	/**
	 * <p>
	 * Maxi Code
	 */
	public static final byte[] MAXI_CODE_MODE2 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X32, 0X41, 0X32};
	public static final byte[] MAXI_CODE_MODE3 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X32, 0X41, 0X33};
	public static final byte[] MAXI_CODE_MODE4 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X32, 0X41, 0X34};
	public static final byte[] MAXI_CODE_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] MAXI_CODE_STORE_PARAMETER = new byte[] {0X32, 0X50, 0X30};
	public static final byte[] MAXI_CODE_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X32, 0X51, 0X30};
	
	/**
	 * <p>
	 * Data Matrix
	 */
	public static final byte[] DATA_MATRIX_SIZE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X33, 0X43};
	/**
	 * Data Matrix storing follows the same prefix, count, parameter and data order as
	 * PDF417_STORE, with 0x33 as the first parameter byte.
	 */
	public static final byte[] DATA_MATRIX_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] DATA_MATRIX_STORE_PARAMETER = new byte[] {0X33, 0X50, 0X30};
	public static final byte[] DATA_MATRIX_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X33, 0X51, 0X30};
	
	/**
	 * <p>
	 * GS1 DataBar
	 */
	public static final byte[] GS1_DATABAR_RSS14 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X32};
	/**
	 * The GS1 DataBar type is the eighth byte, ranging from 0x32 to 0x3D. The values 0x36 and 0x37
	 * have no name here.
	 */
	public static final byte[] GS1_DATABAR_RSS14_TRUNCATED = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X33};
	public static final byte[] GS1_DATABAR_RSS14_STACKED = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X34};
	public static final byte[] GS1_DATABAR_RSS14_STACKED_OMNIDIRECTIONAL = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X35};
	public static final byte[] GS1_DATABAR_UPC_A = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X38};
	public static final byte[] GS1_DATABAR_UPC_E = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X39};
	public static final byte[] GS1_DATABAR_EAN13 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X3A};
	public static final byte[] GS1_DATABAR_EAN8 = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X3B};
	public static final byte[] GS1_DATABAR_UCC_EAN128_CC_A_B = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X3C};
	public static final byte[] GS1_DATABAR_UCC_EAN128_CC_C = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X41, 0X3D};
	public static final byte[] GS1_DATABAR_SIZE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X42};
	public static final byte[] GS1_DATABAR_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] GS1_DATABAR_STORE_PARAMETER = new byte[] {0X34, 0X50, 0X30};
	public static final byte[] GS1_DATABAR_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X34, 0X51, 0X30};

	/**
	 * <p>
	 * Aztec Code
	 */
	public static final byte[] AZTEC_SIZE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X35, 0X41};
	/**
	 * The three Aztec mode arrays are complete, ending in 0x00, 0x01 or 0x02 after function byte
	 * 0x43. AZTEC_SIZE, by contrast, needs one byte appended.
	 */
	public static final byte[] AZTEC_DATA_MODE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X35, 0X43, 0X00};
	public static final byte[] AZTEC_GS1_MODE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X35, 0X43, 0X01};
	public static final byte[] AZTEC_UNICODE_MODE = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X35, 0X43, 0X02};
	public static final byte[] AZTEC_STORE = new byte[] {0X1D, 0X28, 0X6B};
	public static final byte[] AZTEC_STORE_PARAMETER = new byte[] {0X35, 0X50, 0X30};
	public static final byte[] AZTEC_PRINT = new byte[] {0X1D, 0X28, 0X6B, 0X03, 0X00, 0X35, 0X51, 0X30};

	/**
	 * <p>
	 * Raster Bit Image
	 */
	public static final byte[] RASTER_BIT_IMAGE_NORMAL = new byte[] {0X1D, 0X76, 0X30, 0X00};
	/**
	 * The four raster variants differ only in the last byte, 0x00 to 0x03. Double width is 0x01,
	 * double height is 0x02, and QUADRUPLE is their OR, 0x03.
	 */
	public static final byte[] RASTER_BIT_IMAGE_DOUBLE_WIDTH = new byte[] {0X1D, 0X76, 0X30, 0X01};
	public static final byte[] RASTER_BIT_IMAGE_DOUBLE_HEIGHT = new byte[] {0X1D, 0X76, 0X30, 0X02};
	public static final byte[] RASTER_BIT_IMAGE_QUADRUPLE = new byte[] {0X1D, 0X76, 0X30, 0X03};

	/**
	 * <p>
	 * Calibration and paper mode
	 */
	public static final byte[] AUTOMATIC_CALIBRATION = new byte[] {0X08, 0X4C, 0X41};
	/**
	 * The calibration and paper-mode commands share 0x08 0x4C and differ only in their third byte.
	 * The font, power saving and sentinel groups also start with 0x08.
	 */
	public static final byte[] BLACK_MARK_MODE = new byte[] {0X08, 0X4C, 0X4C};
	public static final byte[] RECEIPT_MODE = new byte[] {0X08, 0X4C, 0X52};

	/**
	 * <p>
	 * Enable printer
	 */
	public static final byte[] ENABLE_PRINTER = new byte[] {0X1B, 0X3D, 0X01};
	
	/**
	 * <p>
	 * Disable printer
	 */
	public static final byte[] DISABLE_PRINTER = new byte[] {0X1B, 0X3D, 0X02};

	/**
	 * <p>
	 * Nonvolatile image
	 */
	public static final byte[] NV_IMAGE_REMAINING_CAPACITY = new byte[] {0X1D, 0X28, 0X4C, 0X02, 0X00, 0X30, 0X33};
	/**
	 * The nonvolatile image commands start 0x1D 0x28 0x4C and use the same low-byte-first count as
	 * the 2D code commands. Here, 04 00 counts 0x30 0x40 and the two bytes after them.
	 */
	public static final byte[] NV_IMAGE_KEY_CODE_LIST = new byte[] {0X1D, 0X28, 0X4C, 0X04, 0X00, 0X30, 0X40, 0X4B, 0X43};
	public static final byte NV_IMAGE_KEY_CODE_LIST_ACK = (byte)0X06;
	public static final byte[] NV_IMAGE_ALL_REMOVAL = new byte[] {0X1D, 0X28, 0X4C, 0X05, 0X00, 0X30, 0X41, 0X43, 0X4C, 0X52};
	/**
	 * NV_IMAGE_REMOVAL counts four bytes but holds only 0x30 0x42 after the count. Two more bytes
	 * must be appended to match.
	 */
	public static final byte[] NV_IMAGE_REMOVAL = new byte[] {0X1D, 0X28, 0X4C, 0X04, 0X00, 0X30, 0X42};
	/**
	 * NV_IMAGE_PRINT counts six bytes: 0x30 0x45 here, two appended bytes, then
	 * NV_IMAGE_PRINT_FOOTER's 0x01 0x01. The pieces must go in that order so that 2 + 2 + 2 = 6.
	 */
	public static final byte[] NV_IMAGE_PRINT = new byte[] {0X1D, 0X28, 0X4C, 0X06, 0X00, 0X30, 0X45};
	public static final byte[] NV_IMAGE_PRINT_FOOTER = new byte[] {0X01, 0X01};
	/**
	 * A definition is built in pieces: this prefix, a count, then NV_IMAGE_DEFINITION_FUNCTION and
	 * whatever follows it. The count must include every byte after the count itself.
	 */
	public static final byte[] NV_IMAGE_DEFINITION = new byte[] {0X1D, 0X28, 0X4C};
	public static final byte[] NV_IMAGE_DEFINITION_FUNCTION = new byte[] {0X30, 0X43, 0X30};
	public static final byte NV_IMAGE_DEFINITION_COLORS_NUMBER = 0X01;
	public static final byte NV_IMAGE_DEFINITION_COLOR1 = 0X31;

	/**
	 * <p>
	 * Power saving time
	 */
	public static final byte[] DISABLE_POWER_SAVING_TIME = new byte[] {0X08, 0X5E, 0X50, 0X30, 0X00, 0X00};
	/**
	 * ENABLE_POWER_SAVING_TIME is one byte shorter than DISABLE_POWER_SAVING_TIME. Both start with
	 * 0x08 0x5E 0x50 0x30, but ENABLE ends with 0x01 where DISABLE ends with 0x00 0x00. The status
	 * request stops after 0x31.
	 */
	public static final byte[] ENABLE_POWER_SAVING_TIME = new byte[] {0X08, 0X5E, 0X50, 0X30, 0X01};
	public static final byte[] GET_POWER_SAVING_TIME_STATUS = new byte[] {0X08, 0X5E, 0X50, 0X31};
	
	/**
	 * <p>
	 * MSR sentinel character
	 */
	public static final byte[] SENTINEL_CHARACTER_TRACK1 = new byte[] {0X08, 0X4D, 0X53, 0X02, 0X00, 0X34, 0X31};
	/**
	 * Each sentinel command counts two bytes with 02 00, and those two are 0x34 and a track
	 * selector. The selector is 0x31 to 0x33 for tracks one to three.
	 */
	public static final byte[] SENTINEL_CHARACTER_TRACK2 = new byte[] {0X08, 0X4D, 0X53, 0X02, 0X00, 0X34, 0X32};
	public static final byte[] SENTINEL_CHARACTER_TRACK3 = new byte[] {0X08, 0X4D, 0X53, 0X02, 0X00, 0X34, 0X33};
}
