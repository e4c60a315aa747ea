package com.zebra.zq110.charset;

public final class Katakana extends CodePageCharset {
	public Katakana() {
		super("JIS_X0201");
	}
}
