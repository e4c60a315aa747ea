package com.zebra.zq110.charset;

public final class Cp863 extends CodePageCharset {
	public Cp863() {
		super("IBM863");
	}
}
