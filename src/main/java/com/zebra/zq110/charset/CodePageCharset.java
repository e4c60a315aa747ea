package com.zebra.zq110.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A printer code page that encodes and decodes through the platform's charset of the same table.
 */
abstract class CodePageCharset extends Charset {
	private final Charset mPlatformCharset;

	CodePageCharset(String platformName) {
		super("ZQ110-" + platformName, null);
		mPlatformCharset = Charset.forName(platformName);
	}

	@Override
	public boolean contains(Charset cs) {
		return mPlatformCharset.contains(cs);
	}

	@Override
	public CharsetDecoder newDecoder() {
		return mPlatformCharset.newDecoder();
	}

	@Override
	public CharsetEncoder newEncoder() {
		return mPlatformCharset.newEncoder();
	}
}
