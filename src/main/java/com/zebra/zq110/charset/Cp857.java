package com.zebra.zq110.charset;

public final class Cp857 extends CodePageCharset {
	public Cp857() {
		super("IBM857");
	}
}
