package com.zebra.zq110.charset;

public final class Cp928 extends CodePageCharset {
	public Cp928() {
		super("ISO-8859-7");
	}
}
