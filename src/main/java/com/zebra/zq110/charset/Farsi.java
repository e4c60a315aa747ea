package com.zebra.zq110.charset;

public final class Farsi extends CodePageCharset {
	public Farsi() {
		super("x-IBM1098");
	}
}
