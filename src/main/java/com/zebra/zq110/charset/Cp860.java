package com.zebra.zq110.charset;

public final class Cp860 extends CodePageCharset {
	public Cp860() {
		super("IBM860");
	}
}
