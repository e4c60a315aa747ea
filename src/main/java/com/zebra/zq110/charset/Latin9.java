package com.zebra.zq110.charset;

public final class Latin9 extends CodePageCharset {
	public Latin9() {
		super("ISO-8859-15");
	}
}
