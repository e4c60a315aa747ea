/*
 * Converts a String into the bytes a printer expects for a chosen code page. getBytes maps each
 * code-page constant listed in its switch to a charset class and encodes the text with it. Any
 * other value falls back to an encoding picked from the device's default locale language and
 * country, and finally to the platform default charset. The class holds no state apart from debug
 * constants, so calls do not affect one another.
 */
package com.zebra.zq110.property;

import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.charset.Cp437;
import com.zebra.zq110.charset.Cp737;
import com.zebra.zq110.charset.Cp775;
import com.zebra.zq110.charset.Cp850;
import com.zebra.zq110.charset.Cp852;
import com.zebra.zq110.charset.Cp855;
import com.zebra.zq110.charset.Cp857;
import com.zebra.zq110.charset.Cp858;
import com.zebra.zq110.charset.Cp860;
import com.zebra.zq110.charset.Cp862;
import com.zebra.zq110.charset.Cp863;
import com.zebra.zq110.charset.Cp864;
import com.zebra.zq110.charset.Cp865;
import com.zebra.zq110.charset.Cp866;
import com.zebra.zq110.charset.Cp928;
import com.zebra.zq110.charset.Farsi;
import com.zebra.zq110.charset.Katakana;
import com.zebra.zq110.charset.KhmerCambodia;
import com.zebra.zq110.charset.Latin9;
import com.zebra.zq110.charset.Thai11;
import com.zebra.zq110.charset.Thai14;
import com.zebra.zq110.charset.Thai16;
import com.zebra.zq110.charset.Thai18;
import com.zebra.zq110.charset.Thai42;
import com.zebra.zq110.charset.Windows1250;
import com.zebra.zq110.charset.Windows1251;
import com.zebra.zq110.charset.Windows1252;
import com.zebra.zq110.charset.Windows1253;
import com.zebra.zq110.charset.Windows1254;
import com.zebra.zq110.charset.Windows1255;
import com.zebra.zq110.charset.Windows1256;
import com.zebra.zq110.charset.Windows1257;
import com.zebra.zq110.charset.Windows1258;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public final class CodePageManager {

	/** Debug */
	private static final String TAG = CodePageManager.class.getSimpleName();
	/**
	 * Copied from ZQ110.D once at class initialization; every Log.d call below is guarded by it,
	 * so the log strings are only built when debugging is on.
	 */
	private static final boolean D = ZQ110.D;

	/**
	 * Byte codes 124 to 127 identify the four double-byte fonts; 127 is the largest value a Java
	 * byte can hold.
	 */
	public static final byte DOUBLE_BYTE_FONT_KOREAN = 124;
	public static final byte DOUBLE_BYTE_FONT_CHINESE_BIG5 = 125;
	public static final byte DOUBLE_BYTE_FONT_CHINESE_GB2312 = 126;
	public static final byte DOUBLE_BYTE_FONT_JAPANESE = 127;

	/**
	 * Returns the encoded bytes of text for codePage. A null text throws NullPointerException at
	 * the first encoding call, before the null check in the logging block is reached.
	 */
	public static byte[] getBytes(String text, int codePage) {
		byte[] bytes = null;

		switch (codePage) {
		case ZQ110.CODE_PAGE_437_USA:
			// A fresh charset object is built on every call. String.getBytes(Charset) replaces
			// characters the code page cannot represent with that charset's replacement bytes
			// instead of throwing.
			bytes = text.getBytes(new Cp437());
			break;

		case ZQ110.CODE_PAGE_KATAKANA:
			bytes = text.getBytes(new Katakana());
			break;
			
		case ZQ110.CODE_PAGE_850_MULTILINGUAL:
			bytes = text.getBytes(new Cp850());
			break;

		case ZQ110.CODE_PAGE_860_PORTUGUESE:
			bytes = text.getBytes(new Cp860());
			break;
			
		case ZQ110.CODE_PAGE_863_CANADIAN_FRENCH:
			bytes = text.getBytes(new Cp863());
			break;
			
		case ZQ110.CODE_PAGE_865_NORDIC:
			bytes = text.getBytes(new Cp865());
			break;

		case ZQ110.CODE_PAGE_1252_LATIN1:
			bytes = text.getBytes(new Windows1252());
			break;

		case ZQ110.CODE_PAGE_866_CYRILLIC2:
			bytes = text.getBytes(new Cp866());
			break;

		case ZQ110.CODE_PAGE_852_LATIN2:
			bytes = text.getBytes(new Cp852());
			break;
			
		case ZQ110.CODE_PAGE_858_EURO:
			bytes = text.getBytes(new Cp858());
			break;
			
		case ZQ110.CODE_PAGE_862_HEBREW_DOS_CODE:
			bytes = text.getBytes(new Cp862());
			break;

		case ZQ110.CODE_PAGE_864_ARABIC:
			bytes = text.getBytes(new Cp864());
			break;

		case ZQ110.CODE_PAGE_THAI42:
			bytes = text.getBytes(new Thai42());
			break;

		case ZQ110.CODE_PAGE_1253_GREEK:
			bytes = text.getBytes(new Windows1253());
			break;

		case ZQ110.CODE_PAGE_1254_TURKISH:
			bytes = text.getBytes(new Windows1254());
			break;

		case ZQ110.CODE_PAGE_1257_BALTIC:
			bytes = text.getBytes(new Windows1257());
			break;

		case ZQ110.CODE_PAGE_FARSI:
			bytes = text.getBytes(new Farsi());
			break;
			
		case ZQ110.CODE_PAGE_1251_CYRILLIC:
			bytes = text.getBytes(new Windows1251());
			break;
			
		case ZQ110.CODE_PAGE_737_GREEK:
			bytes = text.getBytes(new Cp737());
			break;
			
		case ZQ110.CODE_PAGE_775_BALTIC:
			bytes = text.getBytes(new Cp775());
			break;

		case ZQ110.CODE_PAGE_THAI14:
			bytes = text.getBytes(new Thai14());
			break;
			
		case ZQ110.CODE_PAGE_1255_HEBREW_NEW_CODE:
			bytes = text.getBytes(new Windows1255());
			break;

		case ZQ110.CODE_PAGE_THAI11:
			bytes = text.getBytes(new Thai11());
			break;

		case ZQ110.CODE_PAGE_THAI18:
			bytes = text.getBytes(new Thai18());
			break;

		case ZQ110.CODE_PAGE_855_CYRILLIC:
			bytes = text.getBytes(new Cp855());
			break;

		case ZQ110.CODE_PAGE_857_TURKISH:
			bytes = text.getBytes(new Cp857());
			break;

		case ZQ110.CODE_PAGE_928_GREEK:
			bytes = text.getBytes(new Cp928());
			break;

		case ZQ110.CODE_PAGE_THAI16:
			bytes = text.getBytes(new Thai16());
			break;

		case ZQ110.CODE_PAGE_1256_ARABIC:
			bytes = text.getBytes(new Windows1256());
			break;

		case ZQ110.CODE_PAGE_1258_VIETNAM:
			bytes = text.getBytes(new Windows1258());
			break;

		case ZQ110.CODE_PAGE_KHMER_CAMBODIA:
			bytes = text.getBytes(new KhmerCambodia());
			break;

		case ZQ110.CODE_PAGE_1250_CZECH:
			bytes = text.getBytes(new Windows1250());
			break;

		case ZQ110.CODE_PAGE_LATIN9:
			bytes = text.getBytes(new Latin9());
			break;

		// Code-page values not matched above, including unknown numbers, are encoded according to
		// the device's default locale instead of a printer code page.
		default:
			Locale locale = Locale.getDefault();

			String language = locale.getLanguage();
			String country = locale.getCountry();

			if (D)
				Log.d(TAG, "Default Locale: " + locale + ", Language: " + language + ", Country: " + country);

			try {
				// The branches are tested in order, and the first one whose language matches
				// decides the encoding.
				if (language.equals(new Locale("").getLanguage())) {
					// getBytes(String) throws UnsupportedEncodingException when the runtime lacks
					// the named charset; that exception is caught below.
					bytes = text.getBytes("");

					if (D)
						Log.d(TAG, "" + new String(bytes, ""));

				} else if (language.equals(new Locale("").getLanguage())) {
					bytes = text.getBytes("SHIFT_JIS");

					if (D)
						Log.d(TAG, "SHIFT_JIS: " + new String(bytes, "SHIFT_JIS"));

				} else if (language.equals(new Locale("").getLanguage())) {
					// Within this language, the country code chooses between two encodings.
					if (country.equals("")) {
						bytes = text.getBytes("");

						if (D)
							Log.d(TAG, "" + new String(bytes, ""));

					} else {
						bytes = text.getBytes("");

						if (D)
							Log.d(TAG, "" + new String(bytes, ""));
					}
				} else {
					// Any other language uses the platform default charset, which cannot throw
					// UnsupportedEncodingException.
					bytes = text.getBytes();
				}
			} catch (UnsupportedEncodingException e) {
				// The stack trace is printed and the text is re-encoded with the platform default,
				// so the method still returns bytes when a named charset is unavailable.
				e.printStackTrace();

				bytes = text.getBytes();
			}
		}

		// Logs the character count against the byte count. A single-byte code page such as Cp437
		// turns five characters into five bytes, while a multibyte encoding yields more bytes than
		// characters.
		if (D) {
			if (text != null) {
				Log.d(TAG, "Text length: " + text.length() + ", Bytes Length: " + bytes.length);
			}
		}

		return bytes;
	}
}
