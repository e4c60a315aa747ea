package com.zebra.zq110.charset;

public final class Cp862 extends CodePageCharset {
	public Cp862() {
		super("IBM862");
	}
}
